/*
 * Exercises ActivityMain's navigation: drawer items and their overlays, the toolbar button
 * switching between menu icon and back arrow, drawer locking, the Rate/Share intents, the order in
 * which back acts, and the settings restored after the activity is destroyed and rebuilt. Tests
 * work the drawer through the NavigationView menu and the toolbar's ImageButton. They run the
 * drawer's slide frame by frame with settle, so the open or closed state is final before
 * assertions. The static helpers below open lists and dialogs and read their EditTexts; the
 * package-visible ones are shared with other tests.
 */
package com.evmetia.studios.engineering.beamdesign;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 14 (drawer, titles, overlays, back) and 15 (settings kept across a restart), through
 * ActivityMain as the host starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
    /**
     * The action bar title of the calculation screen, which every return from an overlay must
     * restore.
     */
    private static final String CALC_TITLE = "Steel Beam Design";

    /** Job 14: each drawer item shows its screen and title, locks the drawer, and the arrow returns. */
    @Test
    public void drawerItemsOpenTheirScreensAndTheBackArrowReturnsToTheCalculation() {
        ActivityMain activity = AppTestSupport.start(true).get();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Each row holds a drawer item id, the title it should show and the tag of the fragment it
        // opens.
        Object[][] screens = {
                {R.id.beam_profile, "Profiles", "BeamListFragment"},
                {R.id.material_strength, "Materials", MaterialListFragment.TAG},
                {R.id.menu_glossary, "Notations", GlossaryFragment.TAG},
                {R.id.menu_about, "About", AboutFragment.TAG}};

        for (Object[] screen : screens) {
            // Each pass opens the drawer, picks an item and checks that the overlay locks the
            // drawer closed and shows the arrow. It then presses the arrow and checks that all of
            // this is undone, so the next row starts from the calculation screen.
            navButton(activity).performClick();
            settle(drawer);
            assertTrue("menu icon opens the drawer", drawer.isDrawerOpen(GravityCompat.START));

            tap(activity, (int) screen[0]);
            settle(drawer);
            assertEquals(screen[1], title(activity));
            assertNotNull(AppTestSupport.fragment(activity, (String) screen[2]));
            assertFalse(drawer.isDrawerOpen(GravityCompat.START));
            // Locked closed means a swipe cannot pull the drawer over the overlay.
            assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(GravityCompat.START));
            assertEquals(R.drawable.ic_baseline_arrow_back_24, iconRes(activity));

            navButton(activity).performClick();
            settle(drawer);
            assertFalse("the arrow does not open the drawer", drawer.isDrawerOpen(GravityCompat.START));
            assertEquals(CALC_TITLE, title(activity));
            assertNull(AppTestSupport.fragment(activity, (String) screen[2]));
            assertTrue(AppTestSupport.fragment(activity, "CalculationFragment").isVisible());
            assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(GravityCompat.START));
            assertEquals(R.drawable.ic_baseline_dehaze_24, iconRes(activity));
        }
    }

    /** Job 14: Rate/Share opens the store app, and the store web page when no app handles market:. */
    @Test
    public void rateShareOpensTheStoreAndFallsBackToTheWebPage() {
        ActivityMain activity = AppTestSupport.start(true).get();

        tap(activity, R.id.menu_rateShare);
        // Before checkActivities is turned on, Robolectric records a started intent without
        // resolving it, so this is the market: intent the activity asked for.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.evmetia.studios.engineering.beamdesign", store.getDataString());

        // From here an intent nobody resolves throws ActivityNotFoundException; only the web page resolves.
        String web = "https://play.google.com/store/apps/details?id=com.evmetia.studios.engineering.beamdesign";
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(web)), new ResolveInfo());
        tap(activity, R.id.menu_rateShare);
        // getNextStartedActivity consumed the first intent, so the next one read is the web
        // fallback.
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /** Job 14: back closes an open drawer first; from an overlay it returns and unlocks; then it leaves. */
    @Test
    public void backClosesTheDrawerFirstThenLeavesOverlaysThenTheApp() {
        ActivityMain activity = AppTestSupport.start(true).get();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);

        navButton(activity).performClick();
        settle(drawer);
        // Back with the drawer open only closes it; the activity keeps running.
        activity.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());

        // The menu item is run with the drawer closed and still opens the Notations overlay.
        tap(activity, R.id.menu_glossary);
        settle(drawer);
        activity.onBackPressed();
        settle(drawer);
        assertNull(AppTestSupport.fragment(activity, GlossaryFragment.TAG));
        assertEquals(CALC_TITLE, title(activity));
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(GravityCompat.START));
        assertEquals(R.drawable.ic_baseline_dehaze_24, iconRes(activity));
        assertFalse(activity.isFinishing());

        // With no drawer and no overlay left, back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /**
     * Job 15: profile, material, Lb, Cb, stiffener spacing, methods, stiffener and both add
     * dialogs' last fields survive destroying the activity and starting a new one.
     */
    @Test
    public void settingsSurviveClosingAndStartingTheAppAgain() {
        // The controller is kept so this same activity can later be paused, stopped and destroyed.
        ActivityController<ActivityMain> first = AppTestSupport.start(true);
        ActivityMain activity = first.get();

        // pick returns the label of the tapped row, so the restored buttons are compared without
        // fixed names.
        String profile = pick(activity, R.id.btn_input_profile, R.id.profile_list, R.id.profile_label, 5);
        String material = pick(activity, R.id.btn_input_material, R.id.material_list, R.id.material_label, 3);
        enterNumber(activity, R.id.btn_unbrace_length, "UnbrLength", "3.5");
        enterNumber(activity, R.id.btn_cb, "cb", "1.25");
        // Spacing typed as 750 is expected back as 750.0, while Lb and Cb come back as typed.
        enterNumber(activity, R.id.btn_stiffener_spacing, "StiffSpacing", "750");
        ((Spinner) calcView(activity).findViewById(R.id.spinner_moment_designmethod)).setSelection(1);
        ((Spinner) calcView(activity).findViewById(R.id.spinner_use_stiffener)).setSelection(1);
        AppTestSupport.idle();

        // Four values fill h, b, tw and tf, and typeAndCancel uses this size to tell the profile
        // dialog from the material one.
        List<String> profileFields = List.of("320", "160", "7.5", "11");
        typeAndCancel(activity, openAddDialog(activity, R.id.beam_profile, R.id.fab_profile, "AddProfile"), profileFields);
        List<String> materialFields = List.of("S355 test", "355", "490");
        typeAndCancel(activity, openAddDialog(activity, R.id.material_strength, R.id.fab_material, "AddMaterial"), materialFields);

        // A full teardown, then a new activity built directly with Robolectric, so only what the
        // app stored can reach it.
        first.pause().stop().destroy();
        activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        AppTestSupport.idle();

        View calc = calcView(activity);
        assertEquals(profile, buttonText(calc, R.id.btn_input_profile));
        assertEquals(material, buttonText(calc, R.id.btn_input_material));
        assertEquals("3.5", text(calc, R.id.btn_unbrace_length));
        assertEquals("1.25", text(calc, R.id.btn_cb));
        assertEquals("750.0", text(calc, R.id.btn_stiffener_spacing));
        // Index 1 on the moment method spinner must also show LRFD on the shear spinner, and index
        // 1 of the stiffener spinner reads NO.
        assertEquals("LRFD", ((Spinner) calc.findViewById(R.id.spinner_moment_designmethod)).getSelectedItem());
        assertEquals("LRFD", ((Spinner) calc.findViewById(R.id.spinner_shear_designmethod)).getSelectedItem());
        assertEquals("NO", ((Spinner) calc.findViewById(R.id.spinner_use_stiffener)).getSelectedItem());
        AlertDialog addProfile = openAddDialog(activity, R.id.beam_profile, R.id.fab_profile, "AddProfile");
        assertEquals(profileFields, fields(addProfile, true));
        // The profile dialog must be closed and its list left before the material list can be
        // opened from the drawer.
        cancelAndLeave(activity, addProfile);
        assertEquals(materialFields, fields(openAddDialog(activity, R.id.material_strength, R.id.fab_material, "AddMaterial"), false));
    }

    // ---- helpers, also used by ServicesTest ----

    static void tap(ActivityMain activity, int itemId) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(itemId, 0);
        // performIdentifierAction runs the item's handler without the drawer being open; idle lets
        // the fragment work it starts finish.
        AppTestSupport.idle();
    }

    /** The toolbar's navigation button: the menu icon or, on an overlay, the back arrow. */
    static View navButton(ActivityMain activity) {
        // The first ImageButton child of the toolbar is taken as its navigation button; if there
        // is none, the test fails.
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) return toolbar.getChildAt(i);
        }
        throw new AssertionError("no navigation button");
    }

    /** Opens the list from the drawer and its add dialog from the list's button. */
    static AlertDialog openAddDialog(ActivityMain activity, int itemId, int fabId, String tag) {
        // Expects the calculation screen to be showing, so the drawer item opens the list; the
        // dialog is taken from the DialogFragment under tag.
        tap(activity, itemId);
        activity.findViewById(fabId).performClick();
        AppTestSupport.idle();
        return (AlertDialog) ((DialogFragment) AppTestSupport.fragment(activity, tag)).getDialog();
    }

    /**
     * Pre-order walk, so fields come in layout order; it returns the list it was given so calls
     * can chain.
     */
    static List<EditText> editTexts(View view, List<EditText> found) {
        if (view instanceof EditText) found.add((EditText) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) editTexts(((ViewGroup) view).getChildAt(i), found);
        }
        return found;
    }

    /** Runs the drawer's slide to its end, as frames would on a device. */
    private static void settle(DrawerLayout drawer) {
        // Forty 16 ms frames, about 640 ms in all. Each calls computeScroll to advance the slide,
        // then lets posted work run.
        for (int i = 0; i < 40; i++) {
            drawer.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    private static int iconRes(ActivityMain activity) {
        // Robolectric records the resource a drawable was created from, so the icon is compared by
        // resource id.
        return shadowOf(((Toolbar) activity.findViewById(R.id.toolbar)).getNavigationIcon()).getCreatedFromResId();
    }

    private static String title(ActivityMain activity) {
        // String.valueOf gives the text "null" for a missing title instead of throwing.
        return String.valueOf(activity.getSupportActionBar().getTitle());
    }

    private static View calcView(ActivityMain activity) {
        // requireView throws when the calculation fragment has no view, so the test fails at the
        // call.
        return AppTestSupport.fragment(activity, "CalculationFragment").requireView();
    }

    private static String buttonText(View calc, int buttonId) {
        // Calculation buttons are cards whose text sits in an inner cardview_text view.
        return ((TextView) calc.findViewById(buttonId).findViewById(R.id.cardview_text)).getText().toString();
    }

    private static String text(View calc, int id) {
        return ((TextView) calc.findViewById(id)).getText().toString();
    }

    /** Opens a select list from its calculation button and taps the row at position; returns its label. */
    private static String pick(ActivityMain activity, int buttonId, int listId, int labelId, int position) {
        calcView(activity).findViewById(buttonId).performClick();
        AppTestSupport.idle();
        RecyclerView list = activity.findViewById(listId);
        // Waits until the loader has more rows than position, scrolls there, then waits again,
        // because the row's holder exists only after layout.
        AppTestSupport.idleUntil(() -> list.getAdapter().getItemCount() > position);
        list.scrollToPosition(position);
        AppTestSupport.idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        String label = ((TextView) row.findViewById(labelId)).getText().toString();
        row.performClick();
        AppTestSupport.idle();
        return label;
    }

    private static void enterNumber(ActivityMain activity, int buttonId, String tag, String value) {
        calcView(activity).findViewById(buttonId).performClick();
        AppTestSupport.idle();
        AlertDialog dialog = (AlertDialog) ((DialogFragment) AppTestSupport.fragment(activity, tag)).getDialog();
        // The value dialog's first EditText takes the value; Ok commits it and idle lets the
        // calculation update.
        editTexts(dialog.getWindow().getDecorView(), new ArrayList<>()).get(0).setText(value);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle();
    }

    /** Types the values, cancels the dialog and goes back to the calculation. */
    private static void typeAndCancel(ActivityMain activity, AlertDialog dialog, List<String> values) {
        // A list of four values means the profile dialog; any other size is read as the material
        // dialog.
        List<EditText> inputs = inputs(dialog, values.size() == 4);
        for (int i = 0; i < values.size(); i++) inputs.get(i).setText(values.get(i));
        cancelAndLeave(activity, dialog);
    }

    private static void cancelAndLeave(ActivityMain activity, AlertDialog dialog) {
        // Cancel keeps the typed fields for next time; back then leaves the list overlay for the
        // calculation screen.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppTestSupport.idle();
        activity.onBackPressed();
        AppTestSupport.idle();
    }

    private static List<String> fields(AlertDialog dialog, boolean profile) {
        List<String> texts = new ArrayList<>();
        // Reads the same inputs typeAndCancel filled, in the same order, so the lists compare
        // directly.
        for (EditText input : inputs(dialog, profile)) texts.add(input.getText().toString());
        return texts;
    }

    /** Profile dialog: h, b, tw, tf (its label is made from them); material dialog: label, Fy, Fu. */
    private static List<EditText> inputs(AlertDialog dialog, boolean profile) {
        View root = dialog.getWindow().getDecorView();
        // Profile inputs are found by id rather than by walking the tree, so the dialog's other
        // EditTexts are left out.
        if (!profile) return editTexts(root, new ArrayList<>());
        return List.of(root.findViewById(R.id.input_height), root.findViewById(R.id.input_width),
                root.findViewById(R.id.input_web_thickness), root.findViewById(R.id.input_flange_thickness));
    }
}
