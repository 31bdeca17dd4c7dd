/*
 * Shows a steel wide-flange beam's dimensions, section properties and allowable moment and shear,
 * and lets the user change the section, the steel and the design inputs. The section and steel
 * arrive as arguments or through setBeamData, which builds a BeamCheck and from it a FlexuralCheck
 * and a ShearCheck, then refreshes every result view. Design inputs (unbraced length, Cb,
 * stiffener use and spacing, ASD or LRFD) are not kept here but read from and written to the
 * host's current profile through designHost; each change rebuilds only the calculator it feeds and
 * redraws its results. Number dialogs report back through onValueConfirmed, keyed by a caller
 * string, and the add button's option dialog reports through onOptionSelected. The host activity
 * must implement the four listener interfaces cast in onAttach, and views must be bound before any
 * update method runs.
 */
package com.evmetia.studios.engineering.beamdesign;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.github.aakira.expandablelayout.ExpandableLayoutListener;
import com.github.aakira.expandablelayout.ExpandableRelativeLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.evmetia.studios.engineering.beamdesign.BeamProfileListFragment.ProfileSelectionListener;
import com.evmetia.studios.engineering.beamdesign.customviews.CardViewButtonWithText;
import com.evmetia.studios.engineering.beamdesign.customviews.TextValueContainerView;
import com.evmetia.studios.engineering.beamdesign.data.BeamContract;
import com.evmetia.studios.engineering.beamdesign.data.BeamDao;
import com.evmetia.studios.engineering.beamdesign.data.DatabaseHelper;
import com.evmetia.studios.engineering.beamdesign.dialogs.NumberInputDialog;
import com.evmetia.studios.engineering.beamdesign.dialogs.OptionListDialog;
import com.evmetia.studios.engineering.beamdesign.capacity.BeamCheck;
import com.evmetia.studios.engineering.beamdesign.capacity.BracingConditions;
import com.evmetia.studios.engineering.beamdesign.capacity.FlexuralCheck;
import com.evmetia.studios.engineering.beamdesign.capacity.LoadCase;
import com.evmetia.studios.engineering.beamdesign.capacity.ShearCheck;
import com.evmetia.studios.engineering.beamdesign.capacity.Steel;
import com.evmetia.studios.engineering.beamdesign.capacity.WideFlangeSection;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the target of its own number and option dialogs, which is why it implements both
 * callbacks; each dialog is given this fragment with setTargetFragment and reports into
 * onValueConfirmed or onOptionSelected.
 */
public class BeamDesignFragment extends Fragment implements NumberInputDialog.ValueCallback, OptionListDialog.OptionListListener {

    /**
     * Public, so other code can reach the method and stiffener spinners; they are filled by
     * bindViews and stay null until the view exists.
     */
    public Spinner momentMethodSpinner, shearMethodSpinner, stiffenerSpinner;
    /**
     * Raised by the profile and material buttons and by the add dialog; onOptionSelected wraps it
     * to 0 when it reaches 3, while the buttons only raise it.
     */
    private int clickCount;
    private WideFlangeSection beamProfile;
    private Steel beamMaterial;
    /**
     * Section and steel pair built by setBeamData; momentCalc and shearCalc are built from it, so
     * both must be rebuilt whenever it is replaced, as setBeamData does.
     */
    private BeamCheck analysis;
    /**
     * Rebuilt by rebuildMomentCalc when the section, steel, unbraced length or Cb change; every
     * moment display reads from it, so it must exist before any of them runs.
     */
    private FlexuralCheck momentCalc;
    /**
     * Rebuilt by rebuildShearCalc when the section, steel, stiffener use or stiffener spacing
     * change; the stiffener rows and shear results read from it.
     */
    private ShearCheck shearCalc;
    private ProfileSelectionListener profileListener;
    private MaterialListFragment.MaterialPickListener materialListener;
    private FloatingActionButton sendFab, addFab;
    private Snackbar snackbar;
    /**
     * Kept for building the label rows in updateResultLists.
     */
    private Context context;
    private EventTracker eventLogger;
    /**
     * Host that owns the current profile, where the design inputs live; this class only reads and
     * writes them through it and keeps no copy.
     */
    private ProfileProvider designHost;
    private SwitchCompat showAxisSwitch;
    private View xyAxisView, stiffenerSpacingLayout, useStiffenerLayout;
    private Button unbracedLengthButton, cbButton, stiffenerSpacingButton;
    private LinearLayout deformationXLayout, deformationYLayout, shearContentLayout;
    private TextView webClassification, flangeClassification, flangeCondition, webCondition, lbComparison, appliedProvision, stiffenerRequired, stiffenerComparison;
    private TextValueContainerView vwValue, vfValue, momentXResult, momentYResult, shearXResult, shearYResult, omegaShear, omegaMoment, cvX, kvX, cvY, kvY;
    private TextValueContainerView sxValue, syValue, zxValue, zyValue, jValue, rxValue, ryValue, ixValue, iyValue, vpwValue, vrwValue, vpfValue, vrfValue;
    private TextValueContainerView widthValue, depthValue, flangeThicknessValue, webThicknessValue, fyValue, fuValue, cwValue, areaValue, weightValue, lpValue, lrValue;
    private ImageView dimensionsImage;
    private CardViewButtonWithText profileButton, materialButton, beamInputToggle, beamDetailsToggle, momentToggle, shearToggle;
    private ExpandableRelativeLayout beamInputExpandable, beamDetailsExpandable, momentExpandable, shearExpandable;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the section and steel before any view exists, so onViewCreated can hand them to
        // setBeamData.
        readArguments();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.content_main, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must come first: every later step here writes to the fields it fills, and they are null
        // until it runs.
        bindViews();

        // Built once and shown by the send button; anchoring it on sendFab lets the snackbar find
        // a parent layout to show in.
        snackbar = Snackbar.make(sendFab, "Can't share results. This feature is available only in full-version.", Snackbar.LENGTH_LONG);
        // Looked up by the material library's own text id so only the message color changes, to
        // white.
        TextView tv = snackbar.getView().findViewById(R.id.snackbar_text);
        tv.setTextColor(Color.WHITE);

        // This fills views that bindViews has just looked up. It also builds momentCalc and
        // shearCalc, which the spinner listeners read, so it runs before any spinner is set.
        setBeamData(beamProfile, beamMaterial);

        setupFabListeners();
        setupClickListeners();
        setupExpandableListeners();

        // Adapters start each spinner at position 0 (ASD and YES); the sync calls below then move
        // them to the values stored in the host's profile.
        setupSpinners();

        // These read the host's current profile rather than the section passed in, so the buttons
        // show the stored inputs, which setBeamData never changes.
        updateUnbracedLengthText();
        updateCbDisplay();
        updateStiffenerSpacingText();
        updateStiffenerSpinner();
        // Each method listener copies its position to the other spinner, so both spinners, and
        // with them the two stored methods, end up on the same choice.
        syncMomentSpinner();
        syncShearSpinner();
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        // Runs after onViewCreated, so on a first view creation setBeamData runs twice; the second
        // pass redraws the same section and steel.
        super.onViewStateRestored(savedInstanceState);

        // Returning from a list restores the texts saved when the view left, which still show the
        // previous selection, so the selection made in the list is shown again.
        setBeamData(beamProfile, beamMaterial);
    }

    @Override
    public void onAttach(@NonNull Context context_) {
        super.onAttach(context_);

        context = context_;
        // The host activity must implement all four interfaces; if it misses one, the cast throws
        // ClassCastException here at attach time.
        profileListener = (ProfileSelectionListener) context;
        materialListener = (MaterialListFragment.MaterialPickListener) context;
        eventLogger = (EventTracker) context;
        designHost = (ProfileProvider) context;

        // A new DatabaseHelper is stored in a static field of ActivityMain on every attach;
        // onOptionSelected opens its database to count saved profiles and materials.
        ActivityMain.database = new DatabaseHelper(context_);
    }

    /**
     * The section and steel travel in the arguments bundle, which the framework keeps when it
     * recreates the fragment; readArguments reads them back under the same two keys, so the keys
     * must match.
     */
    public static BeamDesignFragment newInstance(WideFlangeSection beam, Steel material) {
        BeamDesignFragment fragment = new BeamDesignFragment();

        Bundle args = new Bundle();
        args.putParcelable("KEY_BEAM_PROFILE", beam);
        args.putParcelable("KEY_BEAM_MATERIAL", material);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Replaces the section and steel and redraws everything that depends on them; it writes to
     * bound views, so it must not run before onViewCreated.
     */
    public void setBeamData(WideFlangeSection beam, Steel material) {
        // Kept so that a view recreated on returning from a list shows this selection.
        beamProfile = beam;
        beamMaterial = material;

        // A fresh BeamCheck is made on each call, so no state from the previous section carries
        // into the new results.
        analysis = new BeamCheck();
        analysis.setSection(beam);
        analysis.setMaterial(material);

        updateProfileDimensions();
        updateMaterialInfo();
        updateSectionProperties();

        //Rebuild runtime calculators
        rebuildMomentCalc();
        // updateResultLists reads momentCalc, so it must follow rebuildMomentCalc; likewise
        // updateStiffenerDisplay and updateShearResults need the shearCalc built just before them.
        updateResultLists();

        rebuildShearCalc();
        updateStiffenerDisplay();
        updateMomentResults();
        updateShearResults();
    }

    /**
     * Looks up each view once from the inflated layout; getView returns the view only after
     * onCreateView has returned, which is why this is called from onViewCreated.
     */
    void bindViews() {
        View root = getView();

        sendFab = root.findViewById(R.id.fab_send);
        addFab = root.findViewById(R.id.fab_add);
        ScrollView mainScrollView = root.findViewById(R.id.scrollview_main);

        depthValue = root.findViewById(R.id.displayvalue_h);
        widthValue = root.findViewById(R.id.displayvalue_b);
        webThicknessValue = root.findViewById(R.id.displayvalue_tw);
        flangeThicknessValue = root.findViewById(R.id.displayvalue_tf);
        dimensionsImage = root.findViewById(R.id.imageBeamDimensions);
        showAxisSwitch = root.findViewById(R.id.switch_showaxis);
        xyAxisView = root.findViewById(R.id.xy_axis);

        fyValue = root.findViewById(R.id.info_material_Fy);
        fuValue = root.findViewById(R.id.info_material_Fu);

        areaValue = root.findViewById(R.id.info_area);
        weightValue = root.findViewById(R.id.info_weight);
        ixValue = root.findViewById(R.id.info_Ix);
        iyValue = root.findViewById(R.id.info_Iy);
        sxValue = root.findViewById(R.id.info_Sx);
        syValue = root.findViewById(R.id.info_Sy);
        rxValue = root.findViewById(R.id.info_rx);
        ryValue = root.findViewById(R.id.info_ry);
        zxValue = root.findViewById(R.id.info_Zx);
        zyValue = root.findViewById(R.id.info_Zy);
        jValue = root.findViewById(R.id.info_J);
        cwValue = root.findViewById(R.id.info_Cw);
        vpwValue = root.findViewById(R.id.info_vpw);
        vrwValue = root.findViewById(R.id.info_vrw);
        vpfValue = root.findViewById(R.id.info_vpf);
        vrfValue = root.findViewById(R.id.info_vrf);
        vwValue = root.findViewById(R.id.tv_vw);
        vfValue = root.findViewById(R.id.tv_vf);

        webClassification = root.findViewById(R.id.info_web_classif);
        webCondition = root.findViewById(R.id.info_web_condition);
        flangeClassification = root.findViewById(R.id.info_flange_classif);
        flangeCondition = root.findViewById(R.id.info_flange_condition);

        momentXResult = root.findViewById(R.id.result_OMnx);
        momentYResult = root.findViewById(R.id.result_OMny);
        shearXResult = root.findViewById(R.id.result_OVnx);
        shearYResult = root.findViewById(R.id.result_OVny);
        omegaShear = root.findViewById(R.id.tv_OmegaShear);
        omegaMoment = root.findViewById(R.id.tv_OmegaMoment);
        cvX = root.findViewById(R.id.tv_cv_x);
        kvX = root.findViewById(R.id.tv_kv_x);
        cvY = root.findViewById(R.id.tv_cv_y);
        kvY = root.findViewById(R.id.tv_kv_y);

        appliedProvision = root.findViewById(R.id.applied_provision);
        deformationXLayout = root.findViewById(R.id.deformationX_mode);
        deformationYLayout = root.findViewById(R.id.deformationY_mode);

        lpValue = root.findViewById(R.id.tv_Lp);
        lrValue = root.findViewById(R.id.tv_Lr2);
        lbComparison = root.findViewById(R.id.tv_LbvsLpLr);

        stiffenerRequired = root.findViewById(R.id.stiffener_required);
        stiffenerComparison = root.findViewById(R.id.stiffener_gt_or_lt);

        profileButton = root.findViewById(R.id.btn_input_profile);
        materialButton = root.findViewById(R.id.btn_input_material);
        unbracedLengthButton = root.findViewById(R.id.btn_unbrace_length);
        cbButton = root.findViewById(R.id.btn_cb);
        stiffenerSpacingButton = root.findViewById(R.id.btn_stiffener_spacing);
        momentMethodSpinner = root.findViewById(R.id.spinner_moment_designmethod);
        shearMethodSpinner = root.findViewById(R.id.spinner_shear_designmethod);
        stiffenerSpinner = root.findViewById(R.id.spinner_use_stiffener);

        beamInputExpandable = root.findViewById(R.id.expandLayoutBeamInput);
        beamDetailsExpandable = root.findViewById(R.id.expandLayoutBeamDetails);
        momentExpandable = root.findViewById(R.id.expandLayoutAllowableMoment);
        shearExpandable = root.findViewById(R.id.expandLayoutAllowableShear);

        beamInputToggle = root.findViewById(R.id.btnExpandBeamInput);
        beamDetailsToggle = root.findViewById(R.id.btnExpandBeamDetails);
        momentToggle = root.findViewById(R.id.btnExpandAllowableMoment);
        shearToggle = root.findViewById(R.id.btnExpandAllowableShear);

        stiffenerSpacingLayout = root.findViewById(R.id.layout_stiffenerspacing);
        useStiffenerLayout = root.findViewById(R.id.layout_useStiffener);

        shearContentLayout = root.findViewById(R.id.content_beam_shear);
    }

    /**
     * The send button only shows the snackbar; the add button opens a two-entry option dialog
     * whose chosen index goes to onOptionSelected.
     */
    void setupFabListeners() {
        sendFab.setOnClickListener(v -> snackbar.show());

        addFab.setOnClickListener(view -> {
            OptionListDialog dlg = new OptionListDialog();
            Bundle bundled = new Bundle();
            bundled.putString("key_title", "Select the type of item you want to add:");

            // Order matters: onOptionSelected treats index 0 as Profile and any other index as
            // Material.
            bundled.putStringArray("key_options", new String[]{
                    "\u2022 Profile",
                    "\u2022 Material",
            });

            dlg.setArguments(bundled);

            dlg.setTargetFragment(BeamDesignFragment.this, 0);
            dlg.show(getParentFragmentManager(), "add_options");

            //Log event
            eventLogger.trackEvent("FRB_ACT_FAB1_CLICKED");
        });
    }

    /**
     * Wires the input buttons, the section toggles and the axis switch; the three number buttons
     * each put a distinct caller string in the dialog arguments, which onValueConfirmed uses to
     * tell the values apart.
     */
    void setupClickListeners() {
        profileButton.setOnClickListener(v -> {
            clickCount++;

            // The current section from analysis goes to the host with a tag naming which button
            // asked.
            profileListener.onProfileSelected(analysis.getSection(), "VAL_OFC_BEAMLIST_BUTTON_SELECT_PROFILE");
            //Log event
            eventLogger.trackEvent("FRB_ACT_BTN1_CLICKED_SELECT_PROFILE");
        });

        materialButton.setOnClickListener(v -> {
            clickCount++;
            materialListener.onMaterialPicked(analysis.getMaterial(), "VAL_OFC_MATLIST_BUTTON_SELECT_MATERIAL");
            //Log event
            eventLogger.trackEvent("FRB_ACT_BTN1_CLICKED_SELECT_MATERIAL");
        });

        unbracedLengthButton.setOnClickListener(view -> {
            NumberInputDialog dlg = new NumberInputDialog();
            Bundle bundled = new Bundle();
            bundled.putString(NumberInputDialog.ARG_CALLER, "INPUT_NUMBER_DLG_CALLER_LB");
            // Unbraced length is stored in millimetres and shown in metres: a stored 3500 opens
            // the dialog at 3.5, and onValueConfirmed multiplies the entered value back by 1000.
            float currentValue = (float) designHost.getCurrentProfile().getUnbracedLength() / 1000.0F;

            bundled.putString(NumberInputDialog.ARG_INITIAL_VALUE, Float.toString(currentValue));
            bundled.putString(NumberInputDialog.ARG_TITLE, "Enter unbraced length");
            bundled.putString(NumberInputDialog.ARG_UNIT, "m");

            dlg.setArguments(bundled);

            dlg.setTargetFragment(BeamDesignFragment.this, 0);
            dlg.show(getFragmentManager(), "UnbrLength");
            //Log event
            eventLogger.trackEvent("FRB_ACT_BTN1_CLICKED_LB");
        });

        cbButton.setOnClickListener(view -> {
            NumberInputDialog dlg = new NumberInputDialog();
            Bundle bundled = new Bundle();
            bundled.putString(NumberInputDialog.ARG_CALLER, "INPUT_NUMBER_DLG_CALLER_CB");
            // Cb has no unit and is passed through unchanged.
            float currentValue = (float) designHost.getCurrentProfile().getMomentGradientFactor();

            bundled.putString(NumberInputDialog.ARG_INITIAL_VALUE, Float.toString(currentValue));
            bundled.putString(NumberInputDialog.ARG_TITLE, "Enter Cb");
            bundled.putString(NumberInputDialog.ARG_UNIT, "");

            dlg.setArguments(bundled);

            dlg.setTargetFragment(BeamDesignFragment.this, 0);
            dlg.show(getFragmentManager(), "cb");
            //Log event
            eventLogger.trackEvent("FRB_ACT_BTN1_CLICKED_CB");
        });

        stiffenerSpacingButton.setOnClickListener(view -> {

            NumberInputDialog dlg = new NumberInputDialog();
            Bundle bundled = new Bundle();
            bundled.putString(NumberInputDialog.ARG_CALLER, "INPUT_NUMBER_DLG_CALLER_STIFF");
            // Spacing is stored and shown in millimetres with no conversion, unlike the unbraced
            // length.
            float currentValue = (float) ((designHost.getCurrentProfile().getStiffenerSpacing()));

            bundled.putString(NumberInputDialog.ARG_INITIAL_VALUE, Float.toString(currentValue));
            bundled.putString(NumberInputDialog.ARG_TITLE, "Enter stiffener spacing");
            bundled.putString(NumberInputDialog.ARG_UNIT, "mm");

            dlg.setArguments(bundled);

            dlg.setTargetFragment(BeamDesignFragment.this, 0);
            dlg.show(getFragmentManager(), "StiffSpacing");
            //Log event
            eventLogger.trackEvent("FRB_ACT_BTN1_CLICKED_STIFFENER_SPACING");
        });

        beamInputToggle.setOnClickListener(view -> {
            // toggle runs before isExpanded is read, so the logged event names the state after the
            // click; the other three toggles follow the same order.
            beamInputToggle.toggle();

            if (beamInputToggle.isExpanded()) {
                //Log expanding
                eventLogger.trackEvent("FRB_EV_CRDVW_BEAM_INPUT_EXPANDED");
            } else {
                //Log collapsing
                eventLogger.trackEvent("FRB_EV_CRDVW_BEAM_INPUT_COLLAPSED");
            }

        });

        beamDetailsToggle.setOnClickListener(view -> {
            beamDetailsToggle.toggle();

            if (beamDetailsToggle.isExpanded()) {
                //Log expanding
                eventLogger.trackEvent("FRB_EV_CRDVW_BEAM_DETAILS_EXPANDED");
            } else {
                //Log collapsing
                eventLogger.trackEvent("FRB_EV_CRDVW_BEAM_DETAILS_COLLAPSED");
            }
        });

        momentToggle.setOnClickListener(view -> {
            momentToggle.toggle();

            if (momentToggle.isExpanded()) {
                //Log expanding
                eventLogger.trackEvent("FRB_EV_CRDVW_BEAM_MOMENT_EXPANDED");
            } else {
                //Log collapsing
                eventLogger.trackEvent("FRB_EV_CRDVW_BEAM_MOMENT_COLLAPSED");
            }
        });

        shearToggle.setOnClickListener(view -> {
            shearToggle.toggle();

            if (shearToggle.isExpanded()) {
                //Log expanding
                eventLogger.trackEvent("FRB_EV_CRDVW_BEAM_SHEAR_EXPANDED");
            } else {
                //Log collapsing
                eventLogger.trackEvent("FRB_EV_CRDVW_BEAM_SHEAR_COLLAPSED");
            }
        });

        // INVISIBLE rather than GONE keeps each view's space, so switching between the axis view
        // and the dimensioned drawing does not shift the layout.
        showAxisSwitch.setOnCheckedChangeListener((compoundButton, aBoolean) -> {
            if (aBoolean) {
                xyAxisView.setVisibility(View.VISIBLE);
                dimensionsImage.setVisibility(View.INVISIBLE);
                depthValue.setVisibility(View.INVISIBLE);
                widthValue.setVisibility(View.INVISIBLE);
                flangeThicknessValue.setVisibility(View.INVISIBLE);
                webThicknessValue.setVisibility(View.INVISIBLE);
            } else {
                xyAxisView.setVisibility(View.INVISIBLE);
                dimensionsImage.setVisibility(View.VISIBLE);
                depthValue.setVisibility(View.VISIBLE);
                widthValue.setVisibility(View.VISIBLE);
                flangeThicknessValue.setVisibility(View.VISIBLE);
                webThicknessValue.setVisibility(View.VISIBLE);
            }

        });
    }

    /**
     * Attaches a listener to each of the four expandable sections; every callback body is empty,
     * so opening and closing run with no extra work from this class.
     */
    void setupExpandableListeners() {
        beamInputExpandable.setListener(new ExpandableLayoutListener() {
            @Override
            public void onAnimationStart() {

            }

            @Override
            public void onAnimationEnd() {

            }

            @Override
            public void onPreOpen() {

            }

            @Override
            public void onPreClose() {

            }

            @Override
            public void onOpened() {

            }

            @Override
            public void onClosed() {

            }
        });

        beamDetailsExpandable.setListener(new ExpandableLayoutListener() {
            @Override
            public void onAnimationStart() {

            }

            @Override
            public void onAnimationEnd() {

            }

            @Override
            public void onPreOpen() {

            }

            @Override
            public void onPreClose() {

            }

            @Override
            public void onOpened() {

            }

            @Override
            public void onClosed() {

            }
        });

        momentExpandable.setListener(new ExpandableLayoutListener() {
            @Override
            public void onAnimationStart() {

            }

            @Override
            public void onAnimationEnd() {

            }

            @Override
            public void onPreOpen() {

            }

            @Override
            public void onPreClose() {

            }

            @Override
            public void onOpened() {

            }

            @Override
            public void onClosed() {

            }
        });

        shearExpandable.setListener(new ExpandableLayoutListener() {
            @Override
            public void onAnimationStart() {

            }

            @Override
            public void onAnimationEnd() {

            }

            @Override
            public void onPreOpen() {

            }

            @Override
            public void onPreClose() {

            }

            @Override
            public void onOpened() {

            }

            @Override
            public void onClosed() {

            }
        });
    }

    /**
     * Both method spinners share one adapter with ASD at position 0 and LRFD at 1, the positions
     * syncMomentSpinner and syncShearSpinner use; the stiffener spinner has YES at 0 and NO at 1,
     * matching updateStiffenerSpinner.
     */
    void setupSpinners() {
        //------   Moment Spinner   ---------
        List<String> methodsasListString = new ArrayList<>();
        methodsasListString.add("ASD");
        methodsasListString.add("LRFD");

        ArrayAdapter<String> methodAdapter = new ArrayAdapter<>(getActivity(), R.layout.myspinner_item, methodsasListString);
        methodAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        momentMethodSpinner.setAdapter(methodAdapter);
        shearMethodSpinner.setAdapter(methodAdapter);

        momentMethodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Any entry other than ASD is treated as LRFD, so the stored moment method is
                // always one of those two strings.
                if (parent.getItemAtPosition(position).toString().contentEquals("ASD")) {
                    designHost.getCurrentProfile().setDesignMethodMoment("ASD");
                    eventLogger.trackEvent("FRB_EV_DESIGN_METHOD_ASD_SELECTED");
                } else {
                    designHost.getCurrentProfile().setDesignMethodMoment("LRFD");
                    eventLogger.trackEvent("FRB_EV_DESIGN_METHOD_LRFD_SELECTED");
                }

                // Only the results are redrawn; momentCalc is not rebuilt because the method is
                // passed to it on each read.
                updateMomentResults();

                // getSelectedItemId can be compared to position because an ArrayAdapter returns
                // the position as the item id. Copying the position fires the shear listener,
                // which finds both positions already equal and stops, so the two listeners do not
                // call each other in a loop.
                if (shearMethodSpinner.getSelectedItemId() != position) {
                    shearMethodSpinner.setSelection(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //------   Shear Spinner   ---------
        shearMethodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (parent.getItemAtPosition(position).toString().contentEquals("ASD")) {
                    designHost.getCurrentProfile().setDesignMethodShear("ASD");
                    eventLogger.trackEvent("FRB_EV_DESIGN_METHOD_ASD_SELECTED");
                } else {
                    designHost.getCurrentProfile().setDesignMethodShear("LRFD");
                    eventLogger.trackEvent("FRB_EV_DESIGN_METHOD_LRFD_SELECTED");
                }

                // The method is passed to shearCalc on each read, so the calculator is kept as it
                // is.
                updateShearResults();

                // Mirror of the moment listener: the moment spinner follows this one, and the
                // equality check ends the exchange after one round.
                if (momentMethodSpinner.getSelectedItemId() != position) {
                    momentMethodSpinner.setSelection(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //------   Use Stiffener Spinner   ---------
        List<String> yesNoStrings = new ArrayList<>();
        yesNoStrings.add("YES");
        yesNoStrings.add("NO");

        ArrayAdapter<String> stiffenerAdapter = new ArrayAdapter<>(getActivity(), R.layout.myspinner_item, yesNoStrings);
        stiffenerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        stiffenerSpinner.setAdapter(stiffenerAdapter);

        stiffenerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // NO, or any text other than YES, turns stiffeners off.
                boolean useStiffener = parent.getItemAtPosition(position).toString().contentEquals("YES");
                designHost.getCurrentProfile().setUseStiffener(useStiffener);

                // Stiffener use changes the LoadCase, so the shear calculator is rebuilt before
                // the stiffener rows and results are redrawn from it.
                rebuildShearCalc();
                updateStiffenerDisplay();
                updateShearResults();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    void updateUnbracedLengthText() {
        double lb = designHost.getCurrentProfile().getUnbracedLength();
        // Shown in metres: a stored 4500 reads 4.5. The cast to float happens before the division.
        unbracedLengthButton.setText(Float.toString((float) lb / 1000));
    }

    void updateCbDisplay() {
        double cb = designHost.getCurrentProfile().getMomentGradientFactor();
        cbButton.setText(Float.toString((float) cb));
    }

    void updateStiffenerSpacingText() {
        double lv = designHost.getCurrentProfile().getStiffenerSpacing();
        stiffenerSpacingButton.setText(Float.toString((float) lv));
    }

    /**
     * Fills the section name on the profile button and the four dimensions on the drawing, all
     * taken from the section held by analysis.
     */
    void updateProfileDimensions() {
        profileButton.setTextString(analysis.getSection().getName());

        widthValue.setValue(Double.toString(analysis.getSection().getFlangeWidth()));
        depthValue.setValue(Double.toString(analysis.getSection().getDepth()));
        webThicknessValue.setValue(Double.toString(analysis.getSection().getWebThickness()));
        flangeThicknessValue.setValue(Double.toString(analysis.getSection().getFlangeThickness()));
    }

    void updateMaterialInfo() {
        materialButton.setTextString(analysis.getMaterial().getName());

        fyValue.setValue(Double.toString(analysis.getMaterial().getYieldStrength()));
        fuValue.setValue(Double.toString(analysis.getMaterial().getUltimateStrength()));
    }

    /**
     * All values come from analysis, so this must follow the analysis update in setBeamData.
     */
    void updateSectionProperties() {
        areaValue.setValue(UiUtils.formatValue(analysis.getSection().getArea()));
        weightValue.setValue(UiUtils.formatValue(analysis.getWeight() / 1E08));

        ixValue.setValue(UiUtils.formatValue(analysis.getSection().getInertiaX()));
        iyValue.setValue(UiUtils.formatValue(analysis.getSection().getInertiaY()));
        rxValue.setValue(UiUtils.formatValue(analysis.getSection().getRadiusX()));
        ryValue.setValue(UiUtils.formatValue(analysis.getSection().getRadiusY()));

        sxValue.setValue(UiUtils.formatValue(analysis.getSection().getSectionModulusX()));
        syValue.setValue(UiUtils.formatValue(analysis.getSection().getSectionModulusY()));

        zxValue.setValue(UiUtils.formatValue(analysis.getSection().getPlasticModulusX()));
        zyValue.setValue(UiUtils.formatValue(analysis.getSection().getPlasticModulusY()));

        jValue.setValue(UiUtils.formatValue(analysis.getSection().getTorsionConstant()));
        cwValue.setValue(UiUtils.formatValue(analysis.getSection().getWarpingConstant()));

        // Compact and slender limits are shown beside the section's own ratio, first for the web
        // and then for the flange.
        vpwValue.setValue(UiUtils.formatValue(analysis.getWebCompactLimit()));
        vrwValue.setValue(UiUtils.formatValue(analysis.getWebSlenderLimit()));

        vpfValue.setValue(UiUtils.formatValue(analysis.getFlangeCompactLimit()));
        vrfValue.setValue(UiUtils.formatValue(analysis.getFlangeSlenderLimit()));

        vwValue.setValue(UiUtils.formatValue(analysis.getWebRatio()));
        vfValue.setValue(UiUtils.formatValue(analysis.getFlangeRatio()));
    }

    /**
     * Any stored text other than ASD selects LRFD at position 1. When the position changes, the
     * listener fires, writes the method back to the profile and copies the position to the shear
     * spinner.
     */
    void syncMomentSpinner() {
        if (designHost.getCurrentProfile().getDesignMethodMoment().contentEquals("ASD")) {
            momentMethodSpinner.setSelection(0);
        } else {
            momentMethodSpinner.setSelection(1);
        }
    }

    void syncShearSpinner() {
        if (designHost.getCurrentProfile().getDesignMethodShear().contentEquals("ASD")) {
            shearMethodSpinner.setSelection(0);
        } else {
            shearMethodSpinner.setSelection(1);
        }
    }

    /**
     * Position 0 is YES and 1 is NO; when the selection changes, the listener rebuilds shearCalc
     * from the stored choice.
     */
    void updateStiffenerSpinner() {
        boolean useStiffener = designHost.getCurrentProfile().isUseStiffener();

        if (useStiffener) {
            stiffenerSpinner.setSelection(0);
        } else {
            stiffenerSpinner.setSelection(1);
        }
    }

    /**
     * BracingConditions takes the stored unbraced length and Cb, so this must run after either
     * changes or after a new analysis; the previous momentCalc is dropped.
     */
    void rebuildMomentCalc() {
        BracingConditions bracing = new BracingConditions(designHost.getCurrentProfile().getUnbracedLength(), designHost.getCurrentProfile().getMomentGradientFactor());
        momentCalc = new FlexuralCheck(analysis, bracing);
    }

    /**
     * Reads the method on each call, so a spinner change needs only this redraw. With LRFD the
     * labels show Φ Mn and no suffix; with ASD, or any other stored text, they show Mn followed by
     * /Ω. Both strengths and the factor are asked of momentCalc for that method.
     */
    void updateMomentResults() {
        String method = designHost.getCurrentProfile().getDesignMethodMoment();

        String omegaSymbol;
        String mnSymbol;
        String omegaText;

        if (method.contentEquals("LRFD")) {
            omegaSymbol = "\u03A6";
            mnSymbol = "\u03A6" + " Mn";
            omegaText = "";
        } else {
            omegaSymbol = "\u03A9";
            mnSymbol = "Mn";
            omegaText = "/" + "\u03A9";
        }

        // Major-axis strength goes to the x row and minor-axis strength to the y row.
        String valueX = UiUtils.formatValue(momentCalc.getDesignStrength(method));
        String valueY = UiUtils.formatValue(momentCalc.getMinorAxisDesignStrength(method));

        momentXResult.setVarNameTexts(mnSymbol, "x", omegaText);
        momentXResult.setValue(valueX);

        momentYResult.setVarNameTexts(mnSymbol, "y", omegaText);
        momentYResult.setValue(valueY);

        omegaMoment.setVarNameTexts(omegaSymbol, "", "");
        omegaMoment.setValue(Double.toString(momentCalc.getSafetyFactor(method)));
    }

    /**
     * When stiffeners are off, the stored spacing stays in the host untouched, so turning them on
     * again brings back the earlier spacing.
     */
    void rebuildShearCalc() {
        boolean useStiffener = designHost.getCurrentProfile().isUseStiffener();
        double a = designHost.getCurrentProfile().getStiffenerSpacing();

        LoadCase loads;
        if (designHost.getCurrentProfile().isUseStiffener()) {
            loads = new LoadCase(useStiffener, a);
        } else {
            //Stiffener off: use an effectively infinite spacing
            loads = new LoadCase(useStiffener, 1E99);
        }

        // ShearCheck is built from the current analysis, so it must be rebuilt after analysis is
        // replaced, as setBeamData does.
        shearCalc = new ShearCheck(analysis, loads);
    }

    /**
     * Same label scheme as updateMomentResults, with Vn: LRFD gives Φ Vn and no suffix, ASD gives
     * Vn followed by /Ω.
     */
    void updateShearResults() {
        String method = designHost.getCurrentProfile().getDesignMethodShear();

        String omegaSymbol;
        String vnSymbol;
        String omegaText;

        if (method.contentEquals("LRFD")) {
            omegaSymbol = "\u03A6";
            vnSymbol = "\u03A6" + " Vn";
            omegaText = "";
        } else {
            omegaSymbol = "\u03A9";
            vnSymbol = "Vn";
            omegaText = "/" + "\u03A9";
        }

        // The x row takes the flange shear and the y row the web shear.
        String valueX = UiUtils.formatValue(shearCalc.getFlangeDesignShear(method));
        String valueY = UiUtils.formatValue(shearCalc.getWebDesignShear(method));

        shearXResult.setVarNameTexts(vnSymbol, "x", omegaText);
        shearXResult.setValue(valueX);

        shearYResult.setVarNameTexts(vnSymbol, "y", omegaText);
        shearYResult.setValue(valueY);

        omegaShear.setVarNameTexts(omegaSymbol, "", "");
        omegaShear.setValue(Double.toString(shearCalc.getShearSafetyFactor(method)));
    }

    /**
     * Redraws the classification, the bracing comparison, the provision title and the
     * deformation-mode lists from momentCalc and analysis; it must run after rebuildMomentCalc.
     */
    void updateResultLists() {
        updateClassification();
        updateLateralBracing();
        appliedProvision.setText(momentCalc.getCaseCode() + " Provision");

        // Old rows are removed first, so each call shows only the current lists instead of adding
        // to the previous ones.
        deformationXLayout.removeAllViewsInLayout();
        deformationYLayout.removeAllViewsInLayout();

        for (String phrase : momentCalc.getMajorAxisLabels()) {
            // Rows are built in code with the context kept in onAttach, one centered black bullet
            // line per label; an empty list leaves the layout empty.
            TextView tv = new TextView(context);
            tv.setText("\u2022 " + phrase);
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(Color.BLACK);
            deformationXLayout.addView(tv);
        }

        for (String phrase : momentCalc.getMinorAxisLabels()) {
            TextView tv = new TextView(context);
            tv.setText("\u2022 " + phrase);
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(Color.BLACK);
            deformationYLayout.addView(tv);
        }
    }

    /**
     * Maps each class name to a color and an inequality: Compact is green with λ ≤ λp, NonCompact
     * is orange with λp < λ < λr, and Slender is red with λ ≥ λr. A name matching none of the
     * three keeps an empty phrase and color 0.
     */
    void updateClassification() {
        String flangeClass = analysis.getFlangeClass().toString();
        String webClass = analysis.getWebClass().toString();

        webClassification.setText(webClass);
        flangeClassification.setText(flangeClass);

        int flangeConditionColor = 0;
        String flangeConditionPhrase = "";

        int webConditionColor = 0;
        String webConditionPhrase = "";

        switch (flangeClass) {
            case "Compact":
                flangeConditionColor = Color.parseColor("#077c1a");
                flangeConditionPhrase = "\u03BB \u2264 \u03BBp";
                break;

            case "NonCompact":
                flangeConditionColor = Color.parseColor("#FFA500");
                flangeConditionPhrase = "\u03BBp < \u03BB < \u03BBr";
                break;

            case "Slender":
                flangeConditionColor = Color.RED;
                flangeConditionPhrase = "\u03BB \u2265 \u03BBr";
                break;
        }

        switch (webClass) {
            case "Compact":
                webConditionColor = Color.parseColor("#077c1a");
                webConditionPhrase = "\u03BB \u2264 \u03BBp";
                break;

            case "NonCompact":
                webConditionColor = Color.parseColor("#FFA500");
                webConditionPhrase = "\u03BBp < \u03BB < \u03BBr";
                break;

            case "Slender":
                webConditionColor = Color.RED;
                webConditionPhrase = "\u03BB \u2265 \u03BBr";
                break;
        }

        flangeCondition.setText(flangeConditionPhrase);
        webCondition.setText(webConditionPhrase);

        webClassification.setTextColor(webConditionColor);
        flangeClassification.setTextColor(flangeConditionColor);
    }

    /**
     * Places the stored unbraced length against Lp and Lr from momentCalc. With Lp = 2000, Lr =
     * 6000 and Lb = 3500, the first test fails, 3500 > 6000 fails, and the else branch shows
     * orange Lp < Lb ≤ Lr. Lb equal to Lr also lands there; Lb equal to Lp is green.
     */
    void updateLateralBracing() {
        double Lb = designHost.getCurrentProfile().getUnbracedLength();

        double Lp = momentCalc.getLp();
        double Lr = momentCalc.getLr();

        // Lp and Lr are divided by 1000, the same metres scale as the unbraced length button.
        lpValue.setValue(UiUtils.formatValue(Lp / 1000));
        lrValue.setValue(UiUtils.formatValue(Lr / 1000));

        int compColor = Color.BLACK;
        String compPhrase = "";

        if (Lb <= Lp) {
            compColor = Color.parseColor("#077c1a");
            compPhrase = "Lb \u2264 Lp";
        } else if (Lb > momentCalc.getLr()) {
            compColor = Color.RED;
            compPhrase = "Lb > Lr";
        } else {
            compColor = Color.parseColor("#FFA500");
            compPhrase = "Lp < Lb \u2264 Lr";
        }

        lbComparison.setText(compPhrase);
        lbComparison.setTextColor(compColor);
    }

    /**
     * Shows whether web stiffeners are needed, hides or shows the stiffener rows to match, and
     * fills the four shear coefficients; it reads shearCalc, so it must follow rebuildShearCalc.
     */
    private void updateStiffenerDisplay() {

        // The stiffener choice and the spacing row are shown only when isWebCompact is false. The
        // spacing row additionally requires the profile to use a stiffener.
        if (shearCalc.isWebCompact()) {
            stiffenerComparison.setText(" \u2264 ");
            stiffenerRequired.setText("not required");
            stiffenerRequired.setTextColor(Color.parseColor("#077c1a")); // green

            useStiffenerLayout.setVisibility(View.GONE);
            stiffenerSpacingLayout.setVisibility(View.GONE);

        } else {
            boolean usingStiffener = designHost.getCurrentProfile().isUseStiffener();

            stiffenerComparison.setText(" > ");
            stiffenerRequired.setText("required");
            stiffenerRequired.setTextColor(Color.RED);

            useStiffenerLayout.setVisibility(View.VISIBLE);

            if (usingStiffener) {
                stiffenerSpacingLayout.setVisibility(View.VISIBLE);
            } else {
                stiffenerSpacingLayout.setVisibility(View.GONE);
            }
        }

        // Rows were just shown or hidden, so both containers are set to wrap their content and
        // take the height of the rows now visible.
        shearExpandable.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        shearContentLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

        // Derive VALUES from shear calculators
        double cvx_val = shearCalc.getFlangeShearLimit();
        double kvx_val = shearCalc.getFlangeShearCapacity();

        double cvy_val;
        double kvy_val = shearCalc.getWebShearCapacity();

        cvy_val = shearCalc.getWebShearLimit();


        // The flange limit and capacity go to the x pair and the web's to the y pair, as in
        // updateShearResults.
        cvX.setValue(UiUtils.formatValue(cvx_val));
        kvX.setValue(UiUtils.formatValue(kvx_val));
        cvY.setValue(UiUtils.formatValue(cvy_val));
        kvY.setValue(UiUtils.formatValue(kvy_val));
    }

    /**
     * Routes a confirmed value by the caller string the button put in the dialog arguments; an
     * unknown caller is ignored. Each branch stores the value in the host's profile, refreshes its
     * button text, rebuilds the one calculator it feeds and redraws that calculator's results.
     */
    @Override
    public void onValueConfirmed(NumberInputDialog dlg) {

        if (dlg.getCaller().contentEquals("INPUT_NUMBER_DLG_CALLER_CB")) {
            //retrieve Cb
            double cb = dlg.getValue();

            designHost.getCurrentProfile().setMomentGradientFactor(cb);
            updateCbDisplay();
            // Cb changes the bracing conditions, so momentCalc is rebuilt before the lists and
            // results that read it.
            rebuildMomentCalc();
            updateResultLists();
            updateMomentResults();

            //Log event
            eventLogger.trackEvent("FRB_EV_SET_CB");
        } else if (dlg.getCaller().contentEquals("INPUT_NUMBER_DLG_CALLER_LB")) {
            //retrieve unbraced length
            double Lb = dlg.getValue() * 1000.0F;

            // The entered metres were multiplied by 1000 just above, so 2.5 is stored as 2500, the
            // scale the button and dialog divide back.
            designHost.getCurrentProfile().setUnbracedLength(Lb);
            updateUnbracedLengthText();
            rebuildMomentCalc();
            updateResultLists();
            updateMomentResults();

            //Log event
            eventLogger.trackEvent("FRB_EV_SET_LB");
        } else if (dlg.getCaller().contentEquals("INPUT_NUMBER_DLG_CALLER_STIFF")) {
            //retrieve stiffener spacing
            double a = dlg.getValue();

            // Stored as entered, in millimetres; rebuildShearCalc uses it only while stiffeners
            // are on.
            designHost.getCurrentProfile().setStiffenerSpacing(a);
            updateStiffenerSpacingText();
            rebuildShearCalc();
            updateStiffenerDisplay();
            updateShearResults();

            //Log event
            eventLogger.trackEvent("FRB_EV_SET_STIFFENER_SPACING");
        }
    }

    /**
     * Runs when an entry of the add dialog is chosen. Counts saved rows of the chosen kind and
     * opens the matching list only while the count is under its limit, otherwise shows a message;
     * the click is logged either way.
     */
    @Override
    public void onOptionSelected(OptionListDialog dlg, int index, String value) {
        // 0 = Profile
        // 1 = Material
        SQLiteDatabase db = ActivityMain.database.getReadableDatabase();
        if (index == 0) {
            int profileCount = BeamDao.count(db, BeamContract.profileQuery);
            // Below 34 the list opens; at 34 or more the message is shown. A count of 33 opens the
            // list and 34 does not.
            if (profileCount < 34) {   //Maximum profile list size is 34
                // Pre-increment then compare: a count of 2 becomes 3 and is reset to 0, so this
                // path cycles 1, 2, 0.
                if (++clickCount == 3) {
                    clickCount = 0;
                }
                //start profile list
                profileListener.onProfileSelected(null, "VAL_OFC_BEAMLIST_BUTTON_FAB");
            } else {
                UiUtils.showMessageDialog(getParentFragmentManager(), "MaxReached",
                        "Can't add new profiles. The list's maximum size for the " +
                                "free-version of this app has been reached." +
                                "To add new profile, delete the old one first.", null);
                //Log event
                eventLogger.trackEvent("FRB_EV_PROFILE_MAX_LIST_SIZE_REACHED");
            }
            //Log event
            eventLogger.trackEvent("FRB_ACT_FAB1_THEN_ADD_PROFILE_CLICKED");
        } else {
            int materialCount = BeamDao.count(db, BeamContract.strengthQuery);
            // Same rule with a limit of 25: a count of 24 opens the material list and 25 shows the
            // message.
            if (materialCount < 25) {  //Maximum material list size is 25
                if (++clickCount == 3) {
                    clickCount = 0;
                }
                //start material list
                materialListener.onMaterialPicked(null, "VAL_OFC_MATLIST_BUTTON_FAB");
            } else {
                UiUtils.showMessageDialog(getParentFragmentManager(), "MaxReached",
                        "Can't add new material. The list's maximum size for the " +
                                "free-version of this app has been reached." +
                                "To add new material, delete the old one first.", null);
                //Log event
                eventLogger.trackEvent("FRB_EV_MATERIAL_MAX_LIST_SIZE_REACHED");
            }
            //Log event
            eventLogger.trackEvent("FRB_ACT_FAB1_THEN_ADD_MATERIAL_CLICKED");
        }
        // Closed after both branches, once the count has been read.
        db.close();
    }

    /**
     * Leaves the fields as they are when there are no arguments, as when the fragment is made
     * without newInstance; setBeamData then receives null.
     */
    void readArguments() {
        if (getArguments() != null) {
            beamProfile = getArguments().getParcelable("KEY_BEAM_PROFILE");
            beamMaterial = getArguments().getParcelable("KEY_BEAM_MATERIAL");
        }
    }

    /**
     * Reports a chosen section and steel together in one call.
     */
    public interface BeamSelectionListener {
        void onBeamSelected(WideFlangeSection beam, Steel material);
    }
}
