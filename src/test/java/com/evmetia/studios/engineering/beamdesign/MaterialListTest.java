/*
 * Drives the material list through ActivityMain under Robolectric and checks both the screen and
 * the rows stored through BeamDao. Each test starts the activity and opens the list from the
 * calculation button or the drawer. It then waits with the list helpers imported from
 * ProfileListTest until the loader has delivered the expected row count, and acts through taps,
 * long-press context menus and MaterialEditDialog. After each action the database is read again
 * through db(), so assertions see what the app committed. Tests start from 20 built-in materials
 * with ids 1 to 20, so the first custom row gets id 21.
 */
package com.evmetia.studios.engineering.beamdesign;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.evmetia.studios.engineering.beamdesign.data.BeamContract;
import com.evmetia.studios.engineering.beamdesign.data.BeamDao;
import com.evmetia.studios.engineering.beamdesign.ui.MaterialAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import static com.evmetia.studios.engineering.beamdesign.AppTestSupport.*;
import static com.evmetia.studios.engineering.beamdesign.ProfileListTest.*;
import static org.junit.Assert.*;

/**
 * Jobs 12-13: the material list in select and menu mode, MaterialEditDialog, edit / delete /
 * duplicate, and the rules they rest on (built-in rows, 25 rows at most, the dialog's refusals).
 */
@RunWith(RobolectricTestRunner.class)
public class MaterialListTest {

    @Before
    public void touchMode() {
        // Touch mode keeps rows from taking focus, which would scroll the list and move the rows
        // the tests look for.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
    }

    /**
     * Matches a row by the grade index of the material its holder carries, so the match does not
     * depend on position, which changes with label sorting.
     */
    private static Predicate<RecyclerView.ViewHolder> id(int id) {
        return h -> ((MaterialAdapter.MaterialViewHolder) h).material.getGradeIndex() == id;
    }

    /**
     * Matches on the shown label, for rows whose sort position moved after an edit.
     */
    private static Predicate<RecyclerView.ViewHolder> label(String label) {
        return h -> ((MaterialAdapter.MaterialViewHolder) h).labelView.getText().toString().equals(label);
    }

    /**
     * Counts the rows returned by BeamContract.strengthQuery, so 21 after an add means exactly one
     * new row.
     */
    private static int materials() {
        return BeamDao.count(db(), BeamContract.strengthQuery);
    }

    /**
     * Returns the stored row as id, label, Fy, Fu; after a delete the tests expect the first
     * element to be null.
     */
    private static Object[] material(int id) {
        return BeamDao.loadStrength(db(), id);
    }

    /** The dialog's label, Fy and Fu fields, in that order. */
    private static EditText[] fields(AlertDialog dialog) {
        // Walks the whole dialog window, so EditTexts come in layout order; the size check makes a
        // layout that adds or drops a field fail here instead of filling the wrong box.
        List<EditText> fields = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), fields);
        assertEquals(3, fields.size());
        return fields.toArray(new EditText[0]);
    }

    private static void collect(View view, List<EditText> fields) {
        // The view is added before its children, giving the pre-order that fill and texts index
        // into.
        if (view instanceof EditText) fields.add((EditText) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), fields);
        }
    }

    /**
     * Only sets text; the caller chooses which button follows.
     */
    private static void fill(AlertDialog dialog, String label, String fy, String fu) {
        EditText[] f = fields(dialog);
        f[0].setText(label);
        f[1].setText(fy);
        f[2].setText(fu);
    }

    private static String[] texts(AlertDialog dialog) {
        // Reads the fields in the order fill writes them, so the result compares directly with the
        // values passed to fill.
        EditText[] f = fields(dialog);
        return new String[]{f[0].getText().toString(), f[1].getText().toString(), f[2].getText().toString()};
    }

    private static String title(AlertDialog dialog) {
        // The title is read from AppCompat's alertTitle view, which the dialog does not expose as
        // text otherwise.
        return ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    private static AlertDialog openAdd(ActivityMain activity) {
        // ProfileListTest.add taps the list's add button and asserts that the AddMaterial dialog
        // is showing.
        return ProfileListTest.add(activity, R.id.fab_material, "AddMaterial");
    }

    /** Job 12. */
    @Test
    public void selectMaterialButtonHighlightsCurrentAndTapReturnsWithThatMaterial() {
        ActivityMain activity = start(true).get();
        View calc = fragment(activity, "CalculationFragment").getView();
        // The moment result before the change is kept to show that the calculation is redone with
        // the new strengths.
        String momentBefore = text(calc, R.id.result_OMnx);

        activity.findViewById(R.id.btn_input_material).performClick();
        idle();
        RecyclerView list = list(activity, R.id.material_list, 20);
        assertEquals("Select material", activity.getSupportActionBar().getTitle());
        // The current material's number frame is light blue; every other row uses the docs blue.
        View current = shown(list, id(1)); // "ASTM A36"
        assertEquals(activity.getColor(R.color.blue_light_1), color(current.findViewById(R.id.material_item_numberframe)));
        View other = row(list, 4); // sorted by label
        assertEquals("ASTM A572 Gr:50", text(other, R.id.material_label));
        assertEquals(activity.getColor(R.color.blue_docs), color(other.findViewById(R.id.material_item_numberframe)));

        // In select mode a tap closes the list and writes the choice back: the material button, Fy
        // 345 and Fu 450, a changed moment, and the profile left as it was.
        other.performClick();
        idle();
        assertNull(fragment(activity, MaterialListFragment.TAG));
        calc = fragment(activity, "CalculationFragment").getView();
        assertEquals("ASTM A572 Gr:50", text(calc.findViewById(R.id.btn_input_material), R.id.cardview_text));
        assertEquals("345.0", text(calc, R.id.info_material_Fy));
        assertEquals("450.0", text(calc, R.id.info_material_Fu));
        assertNotEquals(momentBefore, text(calc, R.id.result_OMnx));
        assertEquals("IWF 150 x 75 x 5 x 7", text(calc.findViewById(R.id.btn_input_profile), R.id.cardview_text));
        // The current profile keeps the picked row's grade index, 5 for ASTM A572 Gr:50.
        assertEquals(5, activity.getCurrentProfile().getMaterialId());
    }

    /** Job 13: add through MaterialEditDialog, then edit and delete (confirmed) the custom row. */
    @Test
    public void materialsMenuAddsEditsAndDeletesCustomMaterial() {
        ActivityMain activity = start(true).get();
        openFromDrawer(activity, R.id.material_strength);
        RecyclerView list = list(activity, R.id.material_list, 20);
        assertEquals("Materials", activity.getSupportActionBar().getTitle());

        AlertDialog add = openAdd(activity);
        assertEquals("NEW MATERIAL", title(add));
        fill(add, "My steel", "412.3", "420");
        press(add, OK);
        assertFalse(add.isShowing());
        // Fu typed as 420 is stored as 420.0, and the new row takes id 21, after the 20 built-in
        // rows.
        assertArrayEquals(new Object[]{21, "My steel", 412.3, 420.0}, material(21));
        list = list(activity, R.id.material_list, 21);
        View added = shown(list, id(21)); // between "JIS SS540" and "SNI BJ 34": the list scrolled to it
        // The number column shows the row's position in label order, 16, not its id.
        assertEquals("16", text(added, R.id.material_item_number));
        assertEquals("412.3", text(added, R.id.tv_fy));
        // Reopening the add dialog after a save shows the last typed values; Cancel then closes it
        // without adding a row.
        assertArrayEquals("typed values kept", new String[]{"My steel", "412.3", "420"}, texts(add = openAdd(activity)));
        press(add, CANCEL);

        // Edit opens the same dialog under the edit tag with the stored values, and Ok overwrites
        // row 21 in place, keeping its id.
        contextAction(shownRow(list, id(21)), EDIT);
        AlertDialog edit = dialog(activity, "edit");
        assertEquals("EDIT MATERIAL", title(edit));
        assertArrayEquals(new String[]{"My steel", "412.3", "420"}, texts(edit));
        fill(edit, "A steel", "310", "430");
        press(edit, OK);
        assertArrayEquals(new Object[]{21, "A steel", 310.0, 430.0}, material(21));
        View edited = shown(list, label("A steel")); // now sorted first
        // The number column follows sort position, so the renamed row now reads 1.
        assertEquals("1", text(edited, R.id.material_item_number));
        assertEquals("310.0", text(edited, R.id.tv_fy));

        // The confirmation sits under the del tag: Cancel leaves all 21 rows, and Ok removes only
        // row 21.
        contextAction(edited, DELETE);
        press(dialog(activity, "del"), CANCEL);
        assertEquals("cancel keeps it", 21, materials());
        contextAction(shownRow(list, id(21)), DELETE);
        press(dialog(activity, "del"), OK);
        assertNull(material(21)[0]);
        // After the delete the list is back to 20 rows with ASTM A36 at the top.
        list = list(activity, R.id.material_list, 20);
        assertEquals("ASTM A36", text(row(list, 0), R.id.material_label));
    }

    // ---- rules ----

    /** Built-in rows (ids up to 20) get the message on edit and delete; duplicate copies them. */
    @Test
    public void builtInMaterialRefusesEditAndDeleteButIsDuplicated() {
        ActivityMain activity = start(true).get();
        openFromDrawer(activity, R.id.material_strength);
        RecyclerView list = list(activity, R.id.material_list, 20);

        // Edit and delete both end in the default_item message and never open the edit or del
        // dialogs.
        for (int action : new int[]{EDIT, DELETE}) {
            contextAction(findRow(list, id(20)), action); // "JIS SS540", the last built-in one
            AlertDialog message = dialog(activity, "default_item");
            assertTrue(((TextView) message.findViewById(android.R.id.message)).getText().toString()
                    .startsWith("You can't edit/delete built-in materials."));
            press(message, OK);
            assertNull(fragment(activity, "edit"));
            assertNull(fragment(activity, "del"));
        }
        assertArrayEquals(new Object[]{20, "JIS SS540", 390.0, 540.0}, material(20));

        list.scrollToPosition(0);
        idle();
        // Duplicate is allowed on a built-in row and copies its label and strengths under the next
        // id, 21.
        contextAction(findRow(list, id(20)), DUPLICATE);
        assertArrayEquals(new Object[]{21, "JIS SS540", 390.0, 540.0}, material(21));
        list = list(activity, R.id.material_list, 21);
        shown(list, id(21));
    }

    /** The free version stops at 25 materials, for the add button and for duplicate. */
    @Test
    public void materialListStopsAt25() {
        ActivityMain activity = start(true).get();
        SQLiteDatabase db = ActivityMain.database.getWritableDatabase();
        // Four rows written straight to the database bring the count to 24 before the list opens.
        for (int i = 0; i < 4; i++) BeamDao.insertStrength(db, "M" + i, 300, 400);
        openFromDrawer(activity, R.id.material_strength);
        RecyclerView list = list(activity, R.id.material_list, 24);

        AlertDialog add = openAdd(activity); // 24: still allowed
        fill(add, "M4", "300", "400");
        press(add, OK);
        // The fifth custom row makes 25, the limit.
        list = list(activity, R.id.material_list, 25);

        // At 25 the add button opens only the MaxReached message, never the add dialog.
        activity.findViewById(R.id.fab_material).performClick();
        idle();
        assertNull(fragment(activity, "AddMaterial"));
        press(dialog(activity, "MaxReached"), OK);

        // Duplicate is refused the same way: the database and the adapter both stay at 25.
        contextAction(row(list, 0), DUPLICATE);
        dialog(activity, "MaxReached");
        assertEquals(25, materials());
        assertEquals(25, list.getAdapter().getItemCount());
    }

    /** Fy and Fu must be numbers above 0, each marked on its own; Cancel keeps the typed text. */
    @Test
    public void materialDialogRefusesBadStrengthsAndKeepsTypedFieldsOnCancel() {
        ActivityMain activity = start(true).get();
        openFromDrawer(activity, R.id.material_strength);
        list(activity, R.id.material_list, 20);

        AlertDialog add = openAdd(activity);
        // Fy 0 and an empty Fu fail with different messages, each set on its own field; the dialog
        // stays open and nothing is stored.
        fill(add, "Bad", "0", "");
        press(add, OK);
        EditText[] f = fields(add);
        assertEquals("Please enter a number greater than 0", String.valueOf(f[1].getError()));
        assertEquals("Please enter a number.", String.valueOf(f[2].getError()));
        assertTrue(add.isShowing());
        assertEquals(20, materials());

        // Cancel closes without saving but keeps the rejected text, which the next add dialog
        // shows.
        press(add, CANCEL);
        assertFalse(add.isShowing());
        assertEquals(20, materials());
        assertArrayEquals(new String[]{"Bad", "0", ""}, texts(openAdd(activity)));
    }
}
