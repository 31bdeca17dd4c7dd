/*
 * Starts the app online for each test, takes the calculation fragment's view and works it through
 * clicks, spinner selections and number dialogs. After each action it idles the main looper before
 * reading any value. Helpers open a number dialog from its button and tag, type into its only
 * EditText and confirm. card, label and arrow read the text and drawable inside the custom card
 * and result views. A test that needs a saved selection writes the preferences before start.
 */
package com.evmetia.studios.engineering.beamdesign;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;

import com.evmetia.studios.engineering.beamdesign.data.BeamDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.evmetia.studios.engineering.beamdesign.AppTestSupport.fragment;
import static com.evmetia.studios.engineering.beamdesign.AppTestSupport.idle;
import static com.evmetia.studios.engineering.beamdesign.AppTestSupport.idleUntil;
import static com.evmetia.studios.engineering.beamdesign.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 1-7: the calculation screen as the app shows it after a start from the manifest. Expected
 * numbers come from the AISC formulas worked out by hand in the comments (E = 200000 MPa).
 */
@RunWith(RobolectricTestRunner.class)
public class CalculationScreenTest {

    private ActivityMain activity;
    private View root;

    private void start() {
        // Starts online, and the calculation fragment is found by its tag to read its view.
        activity = AppTestSupport.start(true).get();
        root = fragment(activity, "CalculationFragment").getView();
    }

    /** Job 1: default selection (profile 1, A36) and its results, ASD by default. */
    @Test
    public void startShowsDefaultSelectionWithItsResults() {
        start();
        assertEquals("IWF 150 x 75 x 5 x 7", card(R.id.btn_input_profile));
        assertEquals("ASTM A36", card(R.id.btn_input_material));
        // The unbraced length is shown in metres, so 1.0 here is the Lb = 1000 mm used below.
        assertEquals("1.0", text(root, R.id.btn_unbrace_length));
        assertEquals("75.0", text(root, R.id.displayvalue_b));
        assertEquals("150.0", text(root, R.id.displayvalue_h));
        assertEquals("250.0", text(root, R.id.info_material_Fy));
        assertEquals("400.0", text(root, R.id.info_material_Fu));
        // A = 2·75·7 + 5·136; Ix = 5·136³/12 + 2·(75·7³/12 + 75·7·71.5²) = 6420256.7; Sx = Ix/75
        assertEquals("1730.00", text(root, R.id.info_area));
        assertEquals("85603.42", text(root, R.id.info_Sx));
        // Zx = bf·tf·(d − tf) + tw·(d − 2tf)²/4 = 75·7·143 + 5·136²/4 = 75075 + 23120 = 98195.
        assertEquals("98195.00", text(root, R.id.info_Zx));
        // Zy = tf·bf²/2 + (d − 2tf)·tw²/4 = 19687.5 + 850; W = 7850·A/1e8 kN/m
        assertEquals("20537.50", text(root, R.id.info_Zy));
        assertEquals("0.136", text(root, R.id.info_weight));
        // h/tw = 27.2 ≤ 3.76·√800; bf/2tf = 5.36 ≤ 0.38·√800
        assertEquals("Compact", text(root, R.id.info_web_classif));
        assertEquals("Compact", text(root, R.id.info_flange_classif));
        assertEquals("F2 Provision", text(root, R.id.applied_provision));
        // Lp = 1.76·ry·√(E/Fy) = 840.9 mm, Lr (F2-6) = 3149.4 mm, Lb = 1000 mm
        assertEquals("0.841", text(root, R.id.tv_Lp));
        // Lp and Lr are computed in mm but shown in metres: 840.9 mm shows as 0.841 and 3149.4 mm
        // as 3.15.
        assertEquals("3.15", text(root, R.id.tv_Lr2));
        assertEquals("Lp < Lb \u2264 Lr", text(root, R.id.tv_LbvsLpLr));
        // Mp = 250·98195/1e6 = 24.549; Mn = Mp − (Mp − 0.7·250·Sx/1e6)·(1000 − Lp)/(Lr − Lp) = 23.889
        assertEquals("14.30", text(root, R.id.result_OMnx));
        // minor axis: Fy·min(Zy, 1.6·Sy)/1e6 with 1.6·Sy = 21060.4 → 250·20537.5/1e6 = 5.134
        assertEquals("3.07", text(root, R.id.result_OMny));
        assertEquals("1.67", text(root, R.id.tv_OmegaMoment));
        // shear: flanges 0.6·250·(2·7·75)/1e3 = 157.5 kN (kv 1.2), web 0.6·250·150·5/1e3 = 112.5 kN
        assertEquals("94.31", text(root, R.id.result_OVnx));
        assertEquals("67.37", text(root, R.id.result_OVny));
        assertEquals("5.00", text(root, R.id.tv_kv_y));
        assertEquals("1.67", text(root, R.id.tv_OmegaShear));
        // h/tw = 27.2 ≤ 2.24·√800: no stiffener rows
        assertEquals("not required", text(root, R.id.stiffener_required));
        assertEquals(View.GONE, root.findViewById(R.id.layout_useStiffener).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.layout_stiffenerspacing).getVisibility());
    }

    /** Job 2: either spinner switches both, relabels and recomputes. */
    @Test
    public void designMethodSpinnersSwitchTogether() {
        start();
        Spinner moment = root.findViewById(R.id.spinner_moment_designmethod);
        Spinner shear = root.findViewById(R.id.spinner_shear_designmethod);

        // Index 1 is LRFD, as the assertion on the other spinner confirms.
        moment.setSelection(1);
        // idle runs the selection callbacks, which are delivered through the main looper.
        idle();
        assertEquals("LRFD", shear.getSelectedItem());
        // In LRFD the result names gain the Φ prefix, and the factor rows show 0.9 instead of
        // 1.67.
        assertEquals("\u03A6 Mn", label(R.id.result_OMnx));
        assertEquals("\u03A6 Vn", label(R.id.result_OVny));
        assertEquals("21.50", text(root, R.id.result_OMnx));     // 0.9·23.889
        assertEquals("141.75", text(root, R.id.result_OVnx));    // 0.9·157.5
        assertEquals("101.25", text(root, R.id.result_OVny));    // 0.9·112.5
        assertEquals("0.9", text(root, R.id.tv_OmegaMoment));
        assertEquals("0.9", text(root, R.id.tv_OmegaShear));

        // Switching back from the shear spinner has to move the moment spinner as well, which
        // shows the link works both ways.
        shear.setSelection(0);
        idle();
        assertEquals("ASD", moment.getSelectedItem());
        assertEquals("Mn", label(R.id.result_OMnx));
        assertEquals("14.30", text(root, R.id.result_OMnx));
        assertEquals("67.37", text(root, R.id.result_OVny));
        assertEquals("1.67", text(root, R.id.tv_OmegaMoment));
    }

    /** Job 3: Lb and Cb through NumberInputDialog; bad input is refused and the dialog stays. */
    @Test
    public void numberDialogsRecomputeAndRefuseBadInput() {
        start();
        AlertDialog dialog = openNumberDialog(R.id.btn_unbrace_length, "UnbrLength");
        EditText input = editText(dialog.getWindow().getDecorView());
        assertEquals("1.0", input.getText().toString());
        // Each pair holds the input and its expected error, and the input also serves as the
        // assertion message.
        String[][] refusals = {{"", "Please enter a number!"}, {"abc", "Please enter a number!"},
                {"0", "Please enter a positive number!"}, {"-2", "Please enter a positive number!"}};
        for (String[] refusal : refusals) {
            // The error is cleared first, so a message left by the previous pair cannot satisfy
            // the check.
            input.setError(null);
            input.setText(refusal[0]);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            // String.valueOf turns a missing error into "null", so it fails as a plain mismatch.
            assertEquals(refusal[0], refusal[1], String.valueOf(input.getError()));
            assertTrue(dialog.isShowing());
            assertNotNull(fragment(activity, "UnbrLength"));
            // The button still shows 1.0, proving no refused value was applied.
            assertEquals("1.0", text(root, R.id.btn_unbrace_length));
        }

        // Reuses the dialog left open by the refusals instead of opening a new one.
        confirm(dialog, "UnbrLength", "0.5");
        assertEquals("0.5", text(root, R.id.btn_unbrace_length));
        assertEquals("Lb \u2264 Lp", text(root, R.id.tv_LbvsLpLr));
        assertEquals("14.70", text(root, R.id.result_OMnx));     // Mp/1.67

        // Lb = 4000 > Lr: Fcr = π²E/(Lb/rts)²·√(1 + 0.078·J/(Sx·h0)·(Lb/rts)²), rts = 20.305
        enter(R.id.btn_unbrace_length, "UnbrLength", "4");
        assertEquals("Lb > Lr", text(root, R.id.tv_LbvsLpLr));
        // 11.282/1.67 = 6.76.
        assertEquals("6.76", text(root, R.id.result_OMnx));      // Fcr·Sx/1e6 = 11.282 kN·m

        enter(R.id.btn_cb, "cb", "2");
        assertEquals("2.0", text(root, R.id.btn_cb));
        assertEquals("13.51", text(root, R.id.result_OMnx));     // 2·11.282/1.67
    }

    /**
     * Jobs 1 and 4: a saved selection (profile 10 IWF 346 x 174 x 6 x 9, material 8 with Fy 450)
     * has a slender web for shear, h/tw = 328/6 = 54.67 > 2.24·√(E/450) = 47.22: stiffeners are
     * required and the spinner and spacing rows follow the web and the choice.
     */
    @Test
    public void slenderWebShowsStiffenerRowsThatFollowTheChoice() {
        // The saved ids are written before start, so the app restores profile 10 and material 8
        // instead of the defaults.
        RuntimeEnvironment.getApplication().getSharedPreferences("beamdesign.userpref", 0).edit()
                .putInt("keysharedpref_profile_ID", 10).putInt("keysharedpref_material_ID", 8).commit();
        start();
        assertEquals("IWF 346 x 174 x 6 x 9", card(R.id.btn_input_profile));
        assertEquals("ASTM A572 Gr:65", card(R.id.btn_input_material));
        assertEquals("450.0", text(root, R.id.info_material_Fy));
        // A = 2·174·9 + 328·6 = 5100, W = 7850·5100/1e8; Zy = 9·174²/2 + 6²·(346 − 18)/4 = 139194
        assertEquals("5100.00", text(root, R.id.info_area));
        assertEquals("0.400", text(root, R.id.info_weight));
        // 139194 appears in exponent form, while 98195 in the first test stayed plain.
        assertEquals("1.392e+05", text(root, R.id.info_Zy));
        assertEquals("required", text(root, R.id.stiffener_required));
        assertEquals(View.VISIBLE, root.findViewById(R.id.layout_useStiffener).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.layout_stiffenerspacing).getVisibility());
        // a/h = 1000/328 > 3: kv = 5; 1.1·√(5E/Fy) = 51.85 < 54.67 ≤ 1.37·√(5E/Fy):
        // Cv = 1.1·√(5E/Fy)/54.67 = 0.9486; Vn = 0.6·450·346·6·Cv/1e3 = 531.69 kN
        assertEquals("5.00", text(root, R.id.tv_kv_y));
        // The Cv of 0.9486 is shown to three decimals.
        assertEquals("0.949", text(root, R.id.tv_cv_y));
        // The stiffener rows are visible because the web is slender, and the default spacing of
        // 1000 mm gives the kv and Cv above.
        assertEquals("318.37", text(root, R.id.result_OVny));

        // a = h: kv = 5 + 5/1² = 10 and Cv = 1, Vn = 560.52 kN
        enter(R.id.btn_stiffener_spacing, "StiffSpacing", "328");
        assertEquals("328.0", text(root, R.id.btn_stiffener_spacing));
        assertEquals("10.00", text(root, R.id.tv_kv_y));
        assertEquals("1.00", text(root, R.id.tv_cv_y));
        assertEquals("335.64", text(root, R.id.result_OVny));

        Spinner stiffener = root.findViewById(R.id.spinner_use_stiffener);
        // Index 1 turns stiffeners off: the spacing row hides and kv falls back to 5, the same as
        // for a/h > 3.
        stiffener.setSelection(1);
        idle();
        assertEquals(View.GONE, root.findViewById(R.id.layout_stiffenerspacing).getVisibility());
        assertEquals("5.00", text(root, R.id.tv_kv_y));
        assertEquals("318.37", text(root, R.id.result_OVny));

        // Index 0 brings back the row and the 328 mm spacing, so kv is 10 again.
        stiffener.setSelection(0);
        idle();
        assertEquals(View.VISIBLE, root.findViewById(R.id.layout_stiffenerspacing).getVisibility());
        assertEquals("10.00", text(root, R.id.tv_kv_y));
    }

    /** Job 5: the axis switch swaps drawing and axes; each card toggles its content and arrow. */
    @Test
    public void axisSwitchAndCardsExpandAndCollapse() {
        start();
        SwitchCompat axis = root.findViewById(R.id.switch_showaxis);
        axis.performClick();
        // One click shows the axes and hides the dimension drawing together with its value labels.
        assertEquals(View.VISIBLE, root.findViewById(R.id.xy_axis).getVisibility());
        assertEquals(View.INVISIBLE, root.findViewById(R.id.imageBeamDimensions).getVisibility());
        assertEquals(View.INVISIBLE, root.findViewById(R.id.displayvalue_h).getVisibility());
        axis.performClick();
        assertEquals(View.INVISIBLE, root.findViewById(R.id.xy_axis).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.imageBeamDimensions).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.displayvalue_h).getVisibility());

        int[][] cards = {{R.id.btnExpandBeamInput, R.id.expandLayoutBeamInput},
                {R.id.btnExpandBeamDetails, R.id.expandLayoutBeamDetails},
                {R.id.btnExpandAllowableMoment, R.id.expandLayoutAllowableMoment},
                {R.id.btnExpandAllowableShear, R.id.expandLayoutAllowableShear}};
        for (int[] card : cards) {
            View button = root.findViewById(card[0]);
            ViewGroup content = root.findViewById(card[1]);
            // Each card starts expanded with the up arrow.
            assertEquals(R.drawable.ic_arrow_up, arrow(button));
            button.performClick();
            // Only the first child's visibility is checked: collapsing hides it and the arrow
            // turns down, and a second click restores both.
            assertEquals(View.GONE, content.getChildAt(0).getVisibility());
            assertEquals(R.drawable.ic_arrow_down, arrow(button));
            button.performClick();
            assertEquals(View.VISIBLE, content.getChildAt(0).getVisibility());
            assertEquals(R.drawable.ic_arrow_up, arrow(button));
        }
    }

    /** Job 6: sending is refused with a snackbar. */
    @Test
    public void sendButtonShowsFullVersionSnackbar() {
        start();
        View decor = activity.getWindow().getDecorView();
        // No snackbar exists before the click, so finding one afterwards proves the click made it.
        assertNull(decor.findViewById(com.google.android.material.R.id.snackbar_text));
        root.findViewById(R.id.fab_send).performClick();
        idle();
        TextView snack = decor.findViewById(com.google.android.material.R.id.snackbar_text);
        assertNotNull(snack);
        assertEquals("Can't share results. This feature is available only in full-version.",
                snack.getText().toString());
        assertTrue(snack.isShown());
    }

    /**
     * Job 7: the add button's option list opens the profile list or the material list with its
     * add dialog; Cancel returns to the calculation. At the profile list's limit (34) a message
     * shows instead of the list.
     */
    @Test
    public void addButtonOpensListWithAddDialogAndCancelReturns() {
        start();
        // Each row holds the tag of the list fragment and the tag of its add dialog, in option
        // order.
        String[][] paths = {{"BeamListFragment", "AddProfile"}, {MaterialListFragment.TAG, "AddMaterial"}};
        for (int option = 0; option < 2; option++) {
            String list = paths[option][0], add = paths[option][1];
            chooseAddOption(option);
            // idleUntil polls instead of a single idle, because the add dialog may appear only
            // after work done off the main thread.
            idleUntil(() -> dialogOf(add) != null && dialogOf(add).isShowing());
            assertNotNull(fragment(activity, list));
            assertEquals(option == 0 ? "Profiles" : "Materials", activity.getSupportActionBar().getTitle());

            ((AlertDialog) dialogOf(add)).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            idle();
            // Cancel removes both the list and its dialog and restores the calculation screen's
            // title and unchanged selection.
            assertNull(fragment(activity, list));
            assertNull(fragment(activity, add));
            assertEquals("Steel Beam Design", activity.getSupportActionBar().getTitle());
            assertTrue(fragment(activity, "CalculationFragment").isVisible());
            assertEquals("IWF 150 x 75 x 5 x 7", card(R.id.btn_input_profile));
        }

        for (int i = 0; i < 5; i++) {   // 29 built-in + 5 = 34
            // Writes straight to the app's database, so the next add finds the list full.
            BeamDao.insertProfile(ActivityMain.database.getWritableDatabase(), "P" + i, 200, 100, 6, 9);
        }
        chooseAddOption(0);
        idle();
        // At the limit the list never opens, and a MaxReached message shows instead.
        assertNull(fragment(activity, "BeamListFragment"));
        Dialog message = dialogOf("MaxReached");
        assertTrue(message.isShowing());
        assertTrue(((TextView) message.findViewById(android.R.id.message)).getText().toString()
                .startsWith("Can't add new profiles. The list's maximum size"));
    }

    /**
     * Opens the add options, checks that exactly two exist and taps the given position through a
     * view built by the list's adapter.
     */
    private void chooseAddOption(int option) {
        root.findViewById(R.id.fab_add).performClick();
        idle();
        ListView options = ((AlertDialog) dialogOf("add_options")).getListView();
        assertEquals(2, options.getCount());
        // The position and id passed are both the option index.
        options.performItemClick(options.getAdapter().getView(option, null, options), option, option);
        idle();
    }

    /**
     * Returns null when no fragment has the tag, which lets idleUntil poll before the dialog
     * exists.
     */
    private Dialog dialogOf(String tag) {
        DialogFragment dialog = (DialogFragment) fragment(activity, tag);
        return dialog == null ? null : dialog.getDialog();
    }

    /**
     * Clicks the button, idles, and fails unless the dialog under the tag is showing.
     */
    private AlertDialog openNumberDialog(int button, String tag) {
        root.findViewById(button).performClick();
        idle();
        AlertDialog dialog = (AlertDialog) dialogOf(tag);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** Opens a number dialog, enters the value and confirms; the dialog must close. */
    private void enter(int button, String tag, String value) {
        confirm(openNumberDialog(button, tag), tag, value);
    }

    /**
     * The closed dialog and the removed tag show that the value was accepted.
     */
    private void confirm(AlertDialog dialog, String tag, String value) {
        editText(dialog.getWindow().getDecorView()).setText(value);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertNull(fragment(activity, tag));
    }

    /**
     * A depth-first search that returns the first EditText found, or null when there is none.
     */
    private static EditText editText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * The caption of a custom card button, read from its cardview_text child.
     */
    private String card(int id) {
        return ((TextView) root.findViewById(id).findViewById(R.id.cardview_text)).getText().toString();
    }

    /** The leading part of a result's name, e.g. "Mn" or "Φ Mn". */
    private String label(int id) {
        return ((TextView) root.findViewById(id).findViewById(R.id.tvwsubs_lead)).getText().toString();
    }

    /**
     * The resource id that the arrow's drawable was created from, read through Robolectric's
     * drawable shadow.
     */
    private static int arrow(View card) {
        ImageView image = card.findViewById(R.id.cardview_right_image);
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }
}
