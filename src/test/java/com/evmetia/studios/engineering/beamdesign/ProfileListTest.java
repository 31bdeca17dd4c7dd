/*
 * Drives the beam profile list through ActivityMain and checks it against the profiles stored
 * through BeamDao. It covers select mode, the menu-mode details and context menu, the add dialog's
 * saving and refusals, the built-in protection and the 34-row cap. The static helpers in the first
 * section wait for the list loader, scroll to or search for rows, run context menu actions and
 * press dialog buttons. MaterialListTest imports them, so their signatures and the action
 * constants are shared. Tests start from 29 built-in profiles, so each new custom row appears as
 * id 30.
 */
package com.evmetia.studios.engineering.beamdesign;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evmetia.studios.engineering.beamdesign.data.BeamContract;
import com.evmetia.studios.engineering.beamdesign.data.BeamDao;
import com.evmetia.studios.engineering.beamdesign.ui.ProfileAdapter;
import com.google.android.material.navigation.NavigationView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.Predicate;

import static com.evmetia.studios.engineering.beamdesign.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 8-11: the profile list in select and menu mode, the add dialog, and edit / delete /
 * duplicate through the context menu, with the rules they rest on. The list helpers here are
 * shared with MaterialListTest.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileListTest {
    /**
     * EDIT, DELETE and DUPLICATE are item indexes in the context menu's order; OK and CANCEL are
     * the dialog button ids that press expects.
     */
    static final int EDIT = 0, DELETE = 1, DUPLICATE = 2, OK = DialogInterface.BUTTON_POSITIVE,
            CANCEL = DialogInterface.BUTTON_NEGATIVE;

    /** A phone is in touch mode once tapped: rows then take no focus (focus would scroll the list). */
    @Before
    public void touchMode() {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
    }

    // ---- helpers, also used by MaterialListTest ----

    /** Reports a drawer item tap as NavigationView does. */
    static void openFromDrawer(ActivityMain activity, int itemId) {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        // Calls the activity's listener directly rather than tapping the menu, so the drawer need
        // not be opened or settled.
        activity.onNavigationItemSelected(nav.getMenu().findItem(itemId));
        idle();
    }

    /** The shown list once its loader has delivered the given number of rows. */
    static RecyclerView list(ActivityMain activity, int listId, int rows) {
        // The view is looked up on every pass because the list fragment may not exist yet.
        // Requiring an exact row count means a stale count from before an add or delete keeps
        // waiting, and the child check waits for a first layout.
        idleUntil(() -> {
            RecyclerView list = activity.findViewById(listId);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == rows
                    && list.getChildCount() > 0;
        });
        return activity.findViewById(listId);
    }

    /** Scrolls the list to the position and returns its row. */
    static View row(RecyclerView list, int position) {
        // scrollToPosition only requests a layout; idle runs it before the layout manager is
        // asked, which returns null for a position still off screen.
        list.scrollToPosition(position);
        idle();
        View row = list.getLayoutManager().findViewByPosition(position);
        assertNotNull("row " + position, row);
        return row;
    }

    /** Waits until the list itself shows (no scrolling here) the row whose holder matches. */
    static View shown(RecyclerView list, Predicate<RecyclerView.ViewHolder> match) {
        idleUntil(() -> shownRow(list, match) != null);
        return shownRow(list, match);
    }

    /** The row on screen (no scrolling here) whose holder matches, or null. */
    static View shownRow(RecyclerView list, Predicate<RecyclerView.ViewHolder> match) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            // A child counts as shown when any part of it lies between the list's top and bottom;
            // children laid out past either edge are skipped.
            if (child.getBottom() > 0 && child.getTop() < list.getHeight()
                    && match.test(list.getChildViewHolder(child))) return child;
        }
        return null;
    }

    /** Scrolls until the row whose holder matches is found. */
    static View findRow(RecyclerView list, Predicate<RecyclerView.ViewHolder> match) {
        // Scrolls to every adapter position in turn, so rows off screen are found at the cost of
        // one layout per position; it fails if none matches.
        for (int p = 0; p < list.getAdapter().getItemCount(); p++) {
            View row = row(list, p);
            if (match.test(list.getChildViewHolder(row))) return row;
        }
        throw new AssertionError("row not found");
    }

    /** Long-presses the row and picks the context menu item (EDIT, DELETE, DUPLICATE). */
    static void contextAction(View row, int item) {
        // The long press must be handled or the assertion fails; the context menu is the latest
        // AlertDialog, and clickOnItem picks by index.
        assertTrue(row.performLongClick());
        idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        idle();
    }

    /** The showing dialog of the DialogFragment under this tag. */
    static AlertDialog dialog(ActivityMain activity, String tag) {
        // Fails with the tag in its message when the fragment is missing or its dialog is no
        // longer showing.
        DialogFragment fragment = (DialogFragment) fragment(activity, tag);
        assertNotNull("dialog " + tag, fragment);
        AlertDialog dialog = (AlertDialog) fragment.getDialog();
        assertTrue("dialog " + tag + " showing", dialog.isShowing());
        return dialog;
    }

    /** Taps the list's add button and returns the dialog it opens under the tag. */
    static AlertDialog add(ActivityMain activity, int fabId, String tag) {
        // Asserts that a dialog shows, so the row-cap tests click the button themselves when no
        // add dialog is expected.
        activity.findViewById(fabId).performClick();
        idle();
        return dialog(activity, tag);
    }

    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // idle lets the click's work, such as saving and reloading the list, finish before the
        // next assertion.
        idle();
    }

    static int color(View view) {
        // Expects the view's background to be a plain ColorDrawable; any other drawable fails the
        // cast.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    static SQLiteDatabase db() {
        // Uses the database ActivityMain.database holds, so checks see the rows the app wrote in
        // the same test.
        return ActivityMain.database.getReadableDatabase();
    }

    private static Predicate<RecyclerView.ViewHolder> id(int id) {
        // Matches by stored profile index, whatever the row's sort position.
        return h -> ((ProfileAdapter.ProfileViewHolder) h).profile.getIndex() == id;
    }

    private static Predicate<RecyclerView.ViewHolder> label(String label) {
        return h -> ((ProfileAdapter.ProfileViewHolder) h).labelView.getText().toString().equals(label);
    }

    private static int profiles() {
        // Counts the rows returned by BeamContract.profileQuery.
        return BeamDao.count(db(), BeamContract.profileQuery);
    }

    private static Object[] profile(int id) {
        // Returns id, label, h, b, tw, tf; after a delete the first element is null.
        return BeamDao.loadProfile(db(), id);
    }

    /**
     * Values are strings, so empty or non-numeric input can be tried; fields are found by id, not
     * by order.
     */
    private static void fill(AlertDialog dialog, String h, String b, String tw, String tf) {
        ((EditText) dialog.findViewById(R.id.input_height)).setText(h);
        ((EditText) dialog.findViewById(R.id.input_width)).setText(b);
        ((EditText) dialog.findViewById(R.id.input_web_thickness)).setText(tw);
        ((EditText) dialog.findViewById(R.id.input_flange_thickness)).setText(tf);
    }

    private static String field(AlertDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    // ---- jobs ----

    /** Job 8. */
    @Test
    public void selectProfileButtonHighlightsCurrentAndTapReturnsWithThatProfile() {
        ActivityMain activity = start(true).get();
        View calc = fragment(activity, "CalculationFragment").getView();
        // Ix before the change shows that the calculation is redone with the new section.
        String ixBefore = text(calc, R.id.info_Ix);

        activity.findViewById(R.id.btn_input_profile).performClick();
        idle();
        RecyclerView list = list(activity, R.id.profile_list, 29);
        assertEquals("Select profile", activity.getSupportActionBar().getTitle());
        // Sorted by h, b, tw, tf: "IWF 150 x 75 x 5 x 7" (id 1) is row 3, scrolled into view.
        View current = shown(list, id(1));
        assertEquals(activity.getColor(R.color.blue_light_1), color(current.findViewById(R.id.profile_item_numberframe)));
        // Position 4 is the row after the current one in h, b, tw, tf order.
        View other = row(list, 4);
        assertEquals("HWF 150 x 150 x 7 x 10", text(other, R.id.profile_label));
        assertEquals(activity.getColor(R.color.blue_docs), color(other.findViewById(R.id.profile_item_numberframe)));

        // Select mode closes the list and fills the calculation with the picked section; the
        // current profile then holds profile id 23.
        other.performClick();
        idle();
        assertNull(fragment(activity, "BeamListFragment"));
        calc = fragment(activity, "CalculationFragment").getView();
        assertEquals("HWF 150 x 150 x 7 x 10", text(calc.findViewById(R.id.btn_input_profile), R.id.cardview_text));
        assertEquals("150.0", text(calc, R.id.displayvalue_b));
        assertEquals("10.0", text(calc, R.id.displayvalue_tf));
        assertNotEquals(ixBefore, text(calc, R.id.info_Ix));
        assertEquals(23, activity.getCurrentProfile().getProfileId());
    }

    /** Job 9. */
    @Test
    public void profilesMenuTapShowsDetailsAndLongPressOpensEditDeleteDuplicate() {
        ActivityMain activity = start(true).get();
        openFromDrawer(activity, R.id.beam_profile);
        RecyclerView list = list(activity, R.id.profile_list, 29);
        assertEquals("Profiles", activity.getSupportActionBar().getTitle());

        // In menu mode a tap opens the details dialog, titled with the row's label.
        row(list, 0).performClick();
        idle();
        AlertDialog details = dialog(activity, "details");
        assertEquals("HWF 100 x 100 x 6 x 8",
                ((TextView) details.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertNotNull("a tap here does not select", fragment(activity, "BeamListFragment"));
        press(details, OK);

        assertTrue(row(list, 0).performLongClick());
        idle();
        // The long-press menu is read from the latest AlertDialog's list, to check its three
        // bullet labels in the EDIT, DELETE, DUPLICATE order.
        ListView menu = ShadowAlertDialog.getLatestAlertDialog().getListView();
        String[] items = new String[menu.getAdapter().getCount()];
        for (int i = 0; i < items.length; i++) items[i] = menu.getAdapter().getItem(i).toString();
        assertArrayEquals(new String[]{"\u2022 Edit", "\u2022 Delete", "\u2022 Duplicate"}, items);
    }

    /**
     * Job 10: add through the list's button, auto label, the typed values kept for the next add
     * and over a trip to another app.
     */
    @Test
    public void addSavesProfileWithAutoLabelShowsItAndKeepsTheValues() {
        // The controller is kept to send the activity to the background while the add dialog is
        // open.
        ActivityController<ActivityMain> controller = start(true);
        ActivityMain activity = controller.get();
        openFromDrawer(activity, R.id.beam_profile);
        RecyclerView list = list(activity, R.id.profile_list, 29);

        AlertDialog add = add(activity, R.id.fab_profile, "AddProfile");
        fill(add, "1000", "300", "15", "30");
        // Pausing, stopping and resuming with the dialog up checks that the typed values outlast
        // the trip before Ok is pressed.
        controller.pause().stop().start().resume();
        idle();
        press(add, OK);

        assertFalse(add.isShowing());
        // The auto label is built as IWF h x b x tw x tf from the typed text, and the row takes id
        // 30.
        assertArrayEquals(new Object[]{30, "IWF 1000 x 300 x 15 x 30", 1000.0, 300.0, 15.0, 30.0}, profile(30));
        list = list(activity, R.id.profile_list, 30);
        // The deepest profile sorts last; the list scrolled down from the top to show it.
        View added = shown(list, id(30));
        assertEquals("30", text(added, R.id.profile_item_number));
        assertEquals("IWF 1000 x 300 x 15 x 30", text(added, R.id.profile_label));

        // The next add dialog shows the last values and the auto label built from them.
        AlertDialog next = add(activity, R.id.fab_profile, "AddProfile");
        assertEquals("1000", field(next, R.id.input_height));
        assertEquals("30", field(next, R.id.input_flange_thickness));
        assertEquals("IWF 1000 x 300 x 15 x 30", field(next, R.id.label_auto));
    }

    /** Job 11: duplicate, edit and delete (after confirming) a custom profile. */
    @Test
    public void customProfileIsDuplicatedEditedAndDeletedInListAndDatabase() {
        ActivityMain activity = start(true).get();
        openFromDrawer(activity, R.id.beam_profile);
        RecyclerView list = list(activity, R.id.profile_list, 29);

        // Row 28 is the deepest of the 29 built-in rows; duplicate copies it to id 30, since
        // built-in rows may be duplicated.
        contextAction(row(list, 28), DUPLICATE); // built-in "IWF 900 x 300 x 16 x 28"
        assertArrayEquals(new Object[]{30, "IWF 900 x 300 x 16 x 28", 900.0, 300.0, 16.0, 28.0}, profile(30));
        list = list(activity, R.id.profile_list, 30);
        list.scrollToPosition(0);
        idle();

        // Edit opens the profile dialog under the edit tag, filled from the row; changing only h
        // to 120 also rebuilds the auto label.
        contextAction(findRow(list, id(30)), EDIT);
        AlertDialog edit = dialog(activity, "edit");
        assertEquals("EDIT PROFILE", field(edit, R.id.dialog_title));
        assertEquals("900", field(edit, R.id.input_height));
        ((EditText) edit.findViewById(R.id.input_height)).setText("120");
        press(edit, OK);
        assertArrayEquals(new Object[]{30, "IWF 120 x 300 x 16 x 28", 120.0, 300.0, 16.0, 28.0}, profile(30));
        // The edited row moves up to row 2 of the h-sorted list; the list scrolls to it.
        assertEquals("2", text(shown(list, label("IWF 120 x 300 x 16 x 28")), R.id.profile_item_number));
        // Edit updates the row in place, so the count stays at 30.
        assertEquals(30, profiles());

        // Cancel on the confirmation keeps the row; Ok then deletes it from both the database and
        // the list.
        contextAction(shownRow(list, id(30)), DELETE);
        press(dialog(activity, "del"), CANCEL);
        assertEquals("cancel keeps it", 30, profiles());

        contextAction(shownRow(list, id(30)), DELETE);
        press(dialog(activity, "del"), OK);
        assertNull(profile(30)[0]);
        list = list(activity, R.id.profile_list, 29);
        assertNull(shownRow(list, label("IWF 120 x 300 x 16 x 28")));
        assertEquals("HWF 100 x 100 x 6 x 8", text(row(list, 0), R.id.profile_label));
    }

    // ---- rules ----

    /** Built-in rows (ids up to 29) can't be edited or deleted: the message instead. */
    @Test
    public void builtInProfileEditAndDeleteGetTheMessage() {
        ActivityMain activity = start(true).get();
        openFromDrawer(activity, R.id.beam_profile);
        RecyclerView list = list(activity, R.id.profile_list, 29);

        for (int action : new int[]{EDIT, DELETE}) {
            contextAction(findRow(list, id(29)), action); // the last built-in one
            AlertDialog message = dialog(activity, "default_item");
            assertTrue(((TextView) message.findViewById(android.R.id.message)).getText().toString()
                    .startsWith("You can't edit/delete built-in profiles."));
            press(message, OK);
            assertNull(fragment(activity, "edit"));
            assertNull(fragment(activity, "del"));
        }
        // No edit or delete went through, so all 29 rows and the label of id 29 are unchanged.
        assertEquals(29, profiles());
        assertEquals("HWF 400 x 400 x 13 x 21", profile(29)[1]);
    }

    /** The free version stops at 34 profiles, for the add button and for duplicate. */
    @Test
    public void profileListStopsAt34() {
        ActivityMain activity = start(true).get();
        SQLiteDatabase db = ActivityMain.database.getWritableDatabase();
        // Four rows written straight to the database make 33 before the list opens.
        for (int i = 0; i < 4; i++) BeamDao.insertProfile(db, "P" + i, 300, 150, 6, 9);
        openFromDrawer(activity, R.id.beam_profile);
        RecyclerView list = list(activity, R.id.profile_list, 33);

        AlertDialog add = add(activity, R.id.fab_profile, "AddProfile"); // 33: still allowed
        fill(add, "500", "200", "10", "16");
        press(add, OK);
        list = list(activity, R.id.profile_list, 34);

        // At 34 the button shows MaxReached in place of the add dialog, and duplicate is refused
        // the same way.
        activity.findViewById(R.id.fab_profile).performClick();
        idle();
        assertNull(fragment(activity, "AddProfile"));
        press(dialog(activity, "MaxReached"), OK);

        contextAction(row(list, 0), DUPLICATE);
        dialog(activity, "MaxReached");
        assertEquals(34, profiles());
        assertEquals(34, list.getAdapter().getItemCount());
    }

    /** Saving needs the app online (adsEnabled); the flag is read when Ok is pressed. */
    @Test
    public void addDialogSavesOnlyWhileOnline() {
        // Started offline: Ok shows NoInternet, the add dialog stays open and nothing is saved.
        ActivityMain activity = start(false).get();
        openFromDrawer(activity, R.id.beam_profile);
        list(activity, R.id.profile_list, 29);
        AlertDialog add = add(activity, R.id.fab_profile, "AddProfile");
        fill(add, "500", "200", "10", "16");

        press(add, OK);
        press(dialog(activity, "NoInternet"), OK);
        assertTrue(add.isShowing());
        assertEquals(29, profiles());

        // network(true) goes online without reopening the dialog; the next Ok saves the same typed
        // values as id 30.
        network(true);
        press(add, OK);
        assertFalse(add.isShowing());
        assertEquals("IWF 500 x 200 x 10 x 16", profile(30)[1]);
    }

    /**
     * The add dialog refuses numbers not above 0, text that is no number, a flange too thick for
     * the height, a web not thinner than the flange width and a height over 2000 mm; it stays open
     * each time. Cancel keeps the typed values; 2000 mm with a typed label is saved.
     */
    @Test
    public void addDialogRefusesBadDimensionsAndKeepsTypedValuesOnCancel() {
        ActivityMain activity = start(true).get();
        openFromDrawer(activity, R.id.beam_profile);
        list(activity, R.id.profile_list, 29);
        AlertDialog add = add(activity, R.id.fab_profile, "AddProfile");
        EditText h = add.findViewById(R.id.input_height), tw = add.findViewById(R.id.input_web_thickness);

        // Field errors are set with setError on the offending field: height for 0, web thickness
        // for the empty entry.
        fill(add, "0", "200", "10", "16");
        press(add, OK);
        assertEquals("Please enter a number greater than 0", String.valueOf(h.getError()));
        fill(add, "500", "200", "", "16");
        press(add, OK);
        assertEquals("Please enter a number.", String.valueOf(tw.getError()));

        // Each case sits exactly on a limit: 2 x 50 equals h of 100, a web of 100 equals the width
        // of 100, and 2001 is one over the height limit. Equality is therefore already refused.
        String[][] refused = {{"100", "200", "10", "50", "FlangeDimError"}, // 2 tf = h
                {"500", "100", "100", "16", "WebDimError"},                // tw = b
                {"2001", "200", "10", "16", "BeamHeight"}};
        for (String[] c : refused) {
            fill(add, c[0], c[1], c[2], c[3]);
            press(add, OK);
            // Each refusal is a message dialog under its own tag, which is dismissed before the
            // next Ok.
            press(dialog(activity, c[4]), OK);
            assertTrue(c[4], add.isShowing());
        }
        assertEquals(29, profiles());

        // Cancel keeps the last rejected values, so the reopened dialog shows h 2001 and b 200.
        press(add, CANCEL);
        assertFalse(add.isShowing());
        add = add(activity, R.id.fab_profile, "AddProfile");
        assertEquals("2001", field(add, R.id.input_height));
        assertEquals("200", field(add, R.id.input_width));

        ((EditText) add.findViewById(R.id.input_height)).setText("2000");
        ((TextView) add.findViewById(R.id.switch_autolabel)).performClick(); // auto label off
        ((EditText) add.findViewById(R.id.input_label)).setText("Plate girder");
        // 2000 is accepted. With the auto label off, the typed label is stored, and b, tw and tf
        // stay as left by the last case.
        press(add, OK);
        assertArrayEquals(new Object[]{30, "Plate girder", 2000.0, 200.0, 10.0, 16.0}, profile(30));
    }
}
