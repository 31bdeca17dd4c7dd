package com.evmetia.studios.engineering.beamdesign.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;

import com.evmetia.studios.engineering.beamdesign.MyApplication;
import com.evmetia.studios.engineering.beamdesign.R;
import com.evmetia.studios.engineering.beamdesign.UiUtils;
import com.evmetia.studios.engineering.beamdesign.capacity.WideFlangeSection;

/**
 * Results go out through listener callbacks instead of return values: the target fragment reads
 * getValues or getNewProfile when onSaveRequested or onDismissed arrives.
 */
public class BeamProfileDialog extends DialogFragment implements MessageDialog.MessageDialogListener {


    /**
     * Both listeners refer to the same target fragment, cast in onAttach.
     */
    private BeamProfileListener profileListener;
    private HeightLimitListener heightListener;

    private AlertDialog.Builder builder;
    private AlertDialog dialog;
    /**
     * Section being edited; null means a new section is entered, which selects the values-based
     * path in populateFields and keeps the layout's title.
     */
    private WideFlangeSection profile;

    private EditText heightInput, widthInput, webThicknessInput, flangeThicknessInput, labelInput;
    private SwitchCompat autoLabelSwitch;
    private TextView titleView;

    /**
     * Built only by saveProfile, so it stays null until a save passes every check.
     */
    private WideFlangeSection newProfile;

    /**
     * Raw field text in the order label, height, width, web thickness, flange thickness, matching
     * readValues and the argument keys read in onCreate.
     */
    private String[] values = new String[]{"", "", "", "", ""};
    private TextView autoLabelView;
    private View autoLabelLayout;
    private boolean fieldsPopulated;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments must be non-null here; a parcelable under WideFlangeSection.TAG selects
        // edit mode and the five string keys are then ignored.
        WideFlangeSection pro = getArguments().getParcelable(WideFlangeSection.TAG);

        if (pro !=null) {
            profile = pro;
        } else {
            // Each missing key falls back to a default, so a new-section dialog without keys shows
            // a placeholder label and "0" for every dimension.
            values[0] = getArguments().getString("KEY_BEAM_PROFILE_LABEL", "LABEL HERE");
            values[1] = getArguments().getString("KEY_BEAM_PROFILE_H", "0");
            values[2] = getArguments().getString("KEY_BEAM_PROFILE_B", "0");
            values[3] = getArguments().getString("KEY_BEAM_PROFILE_TW", "0");
            values[4] = getArguments().getString("KEY_BEAM_PROFILE_TF", "0");


        }

    }


      /**
       * Copies either the edited section or the stored values into the five inputs; it needs the
       * views found in onCreateDialog, which runs before onStart.
       */
      void populateFields() {
        if (profile != null) {


            labelInput.setText(profile.getName());
            heightInput.setText(UiUtils.formatNumber(profile.getDepth()));
            widthInput.setText(UiUtils.formatNumber(profile.getFlangeWidth()));
            webThicknessInput.setText(UiUtils.formatNumber(profile.getWebThickness()));
            flangeThicknessInput.setText(UiUtils.formatNumber(profile.getFlangeThickness()));

              // The switch starts on only when the stored name equals the generated description,
              // ignoring case; a name typed by hand starts with the switch off and the custom
              // label field visible.
              String autoLabel =  WideFlangeSection.describe(profile.getDepth(), profile.getFlangeWidth(),
                      profile.getWebThickness(), profile.getFlangeThickness());

              if (profile.getName().toLowerCase().contentEquals(autoLabel.toLowerCase())) {
                  // setAutoLabelEnabled is called directly because setChecked does not fire the
                  // change listener when the switch already has that state, which would leave the
                  // label views unset.
                  autoLabelSwitch.setChecked(true);
                  setAutoLabelEnabled(true);
              } else {
                  autoLabelSwitch.setChecked(false);
                  setAutoLabelEnabled(false);
              }


        } else {

            labelInput.setText(values[0]);
            heightInput.setText(values[1]);
            widthInput.setText(values[2]);
            webThicknessInput.setText(values[3]);
            flangeThicknessInput.setText(values[4]);
            // A new section always starts with the generated label; with the default "0"
            // dimensions zero fails validation, so the label reads "Invalid input." until real
            // values are typed.
            autoLabelSwitch.setChecked(true);
            setAutoLabelEnabled(true);

        }
    }

    /**
     * Recomputes the generated label only while the switch is on, writing the result into both the
     * visible auto label and the hidden labelInput.
     */
    void updateAutoLabel() {
        if (autoLabelSwitch.isChecked()) {

            //prevent update if form has invalid values
            if (validateAll(false, false)) {
                // Zero is rejected in this check, so a form that passed the zero-tolerant checks
                // in the field listeners still shows "Invalid input." while any dimension is 0;
                // parsing cannot throw here because every field has just passed.
                double[] dimensions = parseDimensions();
                String autoLabel = WideFlangeSection.describe(dimensions[0], dimensions[1], dimensions[2], dimensions[3]);
                labelInput.setText(autoLabel);
                autoLabelView.setTextColor(getResources().getColor(R.color.text_default));
                autoLabelView.setText(autoLabel);
            } else {
                // labelInput also receives the error text; while the switch stays on buildProfile
                // does not use that text.
                labelInput.setText("Invalid input.");
                autoLabelView.setText("Invalid input.");
                autoLabelView.setTextColor(Color.RED);
            }
        }
    }

    /**
     * Switches between the read-only generated label and the editable custom label field; turning
     * it on recomputes the label at once, turning it off moves focus to the custom field.
     */
    public void setAutoLabelEnabled(boolean enabled) {
        if (enabled) {
            autoLabelLayout.setVisibility(View.VISIBLE);
            labelInput.setVisibility(View.GONE);
            updateAutoLabel();

        } else {
            autoLabelLayout.setVisibility(View.GONE);
            labelInput.setVisibility(View.VISIBLE);
            labelInput.requestFocus();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Filled on the first start only, so text typed before the app went to the background
        // stays.
        if (!fieldsPopulated) {
            populateFields();
            fieldsPopulated = true;
        }
        // Runs on every start so the generated label reflects the current field text.
        updateAutoLabel();
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {


        //set Layout from xml
        builder = new AlertDialog.Builder(getActivity());
        View profileDialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_new_edit_beam, null);
        builder.setView(profileDialogView);
        titleView = profileDialogView.findViewById(R.id.dialog_title);

        // Only edit mode changes the title; a new section keeps the layout's title text.
        if (profile != null) {
            titleView.setText("EDIT PROFILE");
        }


        //find views & listeners
        heightInput = profileDialogView.findViewById(R.id.input_height);
        widthInput = profileDialogView.findViewById(R.id.input_width);
        webThicknessInput = profileDialogView.findViewById(R.id.input_web_thickness);
        flangeThicknessInput = profileDialogView.findViewById(R.id.input_flange_thickness);
        labelInput = profileDialogView.findViewById(R.id.input_label);
        autoLabelSwitch = profileDialogView.findViewById(R.id.switch_autolabel);
        autoLabelView = profileDialogView.findViewById(R.id.label_auto);
        autoLabelLayout = profileDialogView.findViewById(R.id.layout_label_auto);

        // Toggling the switch swaps the label views and, when on, regenerates the label.
        autoLabelSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean autoLabelChecked) {
                setAutoLabelEnabled(autoLabelChecked);
            }
        });
        heightInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {

                // Only the Next action is handled: this field is validated with its error shown
                // and zero rejected, then all fields are checked quietly with zero allowed before
                // the label is regenerated.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {

                    if (validateField(heightInput, true, false)) {
                        if (validateAll(false, true)) {
                            updateAutoLabel();
                        }
                    } else {
                        //prevent tab to next input field by returning true
                        return true;
                    }
                }
                return false;
            }
        });
        widthInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {

                if (actionId == EditorInfo.IME_ACTION_NEXT) {

                    if (validateField(widthInput, true, false)) {
                        if (validateAll(false, true)) {
                            updateAutoLabel();
                        }
                    } else {
                        //prevent tab to next input field by returning true
                        return true;
                    }
                }
                return false;
            }
        });
        webThicknessInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {

                if (actionId == EditorInfo.IME_ACTION_NEXT) {

                    if (validateField(webThicknessInput, true, false)) {
                        if (validateAll(false, true)) {
                            updateAutoLabel();
                        }
                    } else {
                        //prevent tab to next input field by returning true
                        return true;
                    }
                }
                return false;
            }
        });
        flangeThicknessInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {

                // The last field reacts to Done instead of Next, matching its place as the final
                // input.
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    if (validateField(flangeThicknessInput, true, false)) {
                        if (validateAll(false, true)) {
                            updateAutoLabel();
                        }
                    } else {
                        //prevent dismiss by returning true
                        return true;
                    }
                }
                return false;
            }
        });

        //Custom label field itself is not validated; on focus the auto label is updated
        labelInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focused) {
                if (focused) {
                    // update auto label if the other fields are valid
                    if (validateAll(false, true)) {
                        updateAutoLabel();
                    }
                }

            }
        });


        //All other fields are validated when they lose focus
        heightInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focused) {
                // Losing focus marks this field's own error, while the quiet check over all fields
                // decides whether the label is refreshed; the width and thickness fields below
                // follow the same pattern.
                if (!focused) {
                    validateField(heightInput, true, false);
                    // update auto label if all fields are valid
                    if (validateAll(false, true)) {
                        updateAutoLabel();
                    }

                }
            }
        });

        widthInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focused) {
                if (!focused) {
                    validateField(widthInput, true, false);
                    // update auto label if all fields are valid
                    if (validateAll(false, true)) {
                        updateAutoLabel();
                    }
                }
            }
        });

        webThicknessInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focused) {
                if (!focused) {
                    validateField(webThicknessInput, true, false);
                    // update auto label if all fields are valid
                    if (validateAll(false, true)) {
                        updateAutoLabel();
                    }

                }
            }
        });

        flangeThicknessInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focused) {

                if (!focused) {
                    validateField(flangeThicknessInput, true, false);
                    // update auto label if all fields are valid
                    if (validateAll(false, true)) {
                        updateAutoLabel();
                    }

                }
            }
        });

        //set positive button (click handled after show)
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            // Left empty, but a listener is passed so the builder adds the button; its real
            // handler is set on the button below.
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });

        // set negative button (click handled after show)
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });

        dialog = builder.create();


        // The dialog is shown here because getButton returns null until an AlertDialog has been
        // shown.
        dialog.show();


        // override the positive button to prevent auto dismiss
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener
                () {
                    // Validation shows errors and rejects zero; validateAll stops at the first
                    // invalid field, so only that field gets an error mark.
                    @Override
                    public void onClick(View onClick) {
                        //validate all
                        if (validateAll(true, false)) {
                            double[] dimensions = parseDimensions();

                            // Index order from parseDimensions is h, b, tw, tf, so tf is element 3
                            // and tw element 2.
                            double h = dimensions[0];
                            double b = dimensions[1];
                            double tf = dimensions[3];
                            double tw = dimensions[2];

                            boolean widthCorrect, webCorrect, heightCorrect;
                            // Height and flange thickness go to exceedsHalf; a false result shows
                            // the flange message and moves focus to the flange thickness field
                            // without saving.
                            widthCorrect = WideFlangeSection.exceedsHalf(h, tf);
                            if (!widthCorrect) {
                                    UiUtils.showMessageDialog(getParentFragmentManager(), "FlangeDimError", "The flange dimension is unrealistic! Please check your input.", null);
                                flangeThicknessInput.requestFocus();
                                return;
                            }

                            // Width and web thickness go to isBelow; a false result shows the web
                            // message and moves focus to the web thickness field.
                            webCorrect = WideFlangeSection.isBelow(b, tw);
                            if (!webCorrect) {
                                    UiUtils.showMessageDialog(getParentFragmentManager(), "WebDimError", "The web dimension is unrealistic! Please check your input!", null);
                                webThicknessInput.requestFocus();
                                return;
                            }

                            // check free app limits.


                            heightCorrect = !(h > 2000);
                            // Heights above 2000 are rejected, so 2000 passes and 2000.5 fails;
                            // after the message the target fragment receives the entered height
                            // through HeightLimitListener.
                            if (!heightCorrect) {
                                //show height error
                                    UiUtils.showMessageDialog(getParentFragmentManager(), "BeamHeight", "You are using the free version of 'Steel Beam Design' app. Beam height is limited to 2000 mm. Please edit your input.", null);
                                heightInput.requestFocus();
                                heightListener.onHeightLimitExceeded(h);

                                return;
                            }

                            // Reached only when all three checks pass; saveProfile can still
                            // refuse.
                            saveProfile();
                        }
                    }
                }

        );
        // Cancel stores the raw text before notifying, even when fields are invalid, so the
        // listener can read it through getValues.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //SaveValues
                values = readValues();
                profileListener.onDismissed(BeamProfileDialog.this);
                // dismiss
                dialog.dismiss();
            }
        });

        //disable on screen touch outside to dismiss
        dialog.setCanceledOnTouchOutside(false);

        // catch back key press to save input values and notify the listener
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    // Storing values, notifying and dismissing are posted once, on the key's
                    // release, to run after the key event is handled; returning false leaves the
                    // key to the default handling.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            values = readValues();
                            profileListener.onDismissed(BeamProfileDialog.this);
                            // dismiss
                            dialog.dismiss();
                        }
                    });
                }
                return false;
            }
        });


        return dialog;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
    }

    /**
     * Throws NumberFormatException on text Double cannot parse, so each caller validates all
     * fields first; the result order is h, b, tw, tf.
     */
    double[] parseDimensions() {
        double h,b,tw, tf;
        h = Double.parseDouble(heightInput.getText().toString());
        b = Double.parseDouble(widthInput.getText().toString());
        tw = Double.parseDouble(webThicknessInput.getText().toString());
        tf = Double.parseDouble(flangeThicknessInput.getText().toString());
        return new double[]{h,b,tw,tf};
    }

    private void saveProfile() {

        // Saving proceeds only while the static MyApplication.adsEnabled flag is true; otherwise a
        // message dialog is shown and this dialog stays open with its input.
        if (MyApplication.adsEnabled) {
            // create new profile from user input
            newProfile = buildProfile();
            values = readValues();
            // newProfile and values are set first so the listener can read them through the
            // getters.
            profileListener.onSaveRequested(BeamProfileDialog.this);
            dialog.dismiss();
        } else {
            UiUtils.showMessageDialog(getParentFragmentManager(),"NoInternet","There is no internet connection. Please connect to the internet.",null);
        }
    }

    /**
     * Returns the field itself, holding either the argument values from onCreate or the most
     * recent readValues result.
     */
    public String[] getValues() {
        return values;
    }

    /**
     * Null until saveProfile has run.
     */
    public WideFlangeSection getNewProfile() {
        return newProfile;
    }

    /**
     * Called by a MessageDialog that has this class as its listener; it stores the text and
     * notifies onDismissed but does not dismiss this dialog.
     */
    @Override
    public void onMessageConfirmed(MessageDialog messageDialog) {
        values = readValues();
        profileListener.onDismissed(BeamProfileDialog.this);
    }

    /**
     * With the switch on, the section is built from the dimensions alone with 0 as the last
     * argument; with it off, the typed label and -1 are passed. Parsing needs valid fields, as
     * checked before saveProfile.
     */
    WideFlangeSection buildProfile() {
        double[] dimensions = parseDimensions();
        return autoLabelSwitch.isChecked()
                ? new WideFlangeSection(dimensions, 0)
                : new WideFlangeSection(labelInput.getText().toString(),
                dimensions[0], dimensions[1], dimensions[2], dimensions[3], -1);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // The target fragment must implement both listener interfaces, or a cast throws ClassCastException during
        // attach.
        profileListener = (BeamProfileListener) getTargetFragment();
        heightListener = (HeightLimitListener) getTargetFragment();
    }

    /**
     * Captures field text as it stands, without validation, in the same order as values.
     */
    String[] readValues() {

        String label, h, b, tw, tf;
        label = labelInput.getText().toString();
        h = heightInput.getText().toString();
        b = widthInput.getText().toString();
        tw = webThicknessInput.getText().toString();
        tf = flangeThicknessInput.getText().toString();

        return new String[]{label, h, b, tw, tf};
    }


    /**
     * Short-circuits at the first invalid field, checking height, width, web thickness and flange
     * thickness in that order.
     */
    boolean validateAll(boolean showError, boolean allowZero) {
        return validateField(heightInput, showError, allowZero) && validateField(widthInput, showError, allowZero) &&
                validateField(webThicknessInput, showError, allowZero) && validateField(flangeThicknessInput, showError, allowZero);
    }

    /**
     * Parses with Double.valueOf; for example "-1" always fails, "0" fails unless allowZero is
     * true, "12.5" passes, and "abc" or empty text fails through NumberFormatException.
     */
    boolean validateField(EditText inputField, boolean showError, boolean allowZero) {

        String input = inputField.getText().toString();

        try {
            Double number = Double.valueOf(input);

            //reject negative numbers, and zero unless allowed
            if (number <= 0 && (number < 0 || !allowZero)) {
                //show error
                if (showError) {
                    inputField.setError("Please enter a number greater than 0");
                }
                return false;
            }
            return true;

        } catch (NumberFormatException e) {
            //show error
            if (showError) {
                inputField.setError("Please enter a number.");
            }
            return false;
        }
    }

    /**
     * Implemented by the target fragment; onSaveRequested follows a successful save with
     * newProfile and values set, onDismissed follows cancel, back or a confirmed message with
     * values set.
     */
    public interface BeamProfileListener {
        public void onSaveRequested(BeamProfileDialog dialog);

        public void onDismissed(BeamProfileDialog dialog);
    }

    /**
     * Receives an entered height above 2000 after the error message is shown.
     */
    public interface HeightLimitListener {
        public void onHeightLimitExceeded(double height);
    }
}
