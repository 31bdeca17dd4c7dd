/*
 * Lets the user type a label, a yield strength and an ultimate strength, builds a Steel from them
 * on Ok, and reports Ok or Cancel to the target fragment cast to MaterialEditListener in onAttach.
 * onCreate seeds the fields array either from a parcelable Steel (edit mode) or from three string
 * keys with defaults. onCreateDialog builds the inputs from that array. submit validates both
 * strengths before it creates newMaterial, and every cancel path copies the typed text back into
 * fields. The listener then reads getMaterial or getMaterialFields.
 */
package com.evmetia.studios.engineering.beamdesign.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.evmetia.studios.engineering.beamdesign.UiUtils;
import com.evmetia.studios.engineering.beamdesign.capacity.Steel;

/**
 * Creates or edits a steel material from a label, a yield strength Fy and an ultimate strength Fu
 * in MPa. Results and cancels are reported to the target fragment through MaterialEditListener.
 */
public class MaterialEditDialog extends DialogFragment {

    public interface MaterialEditListener {
        void onMaterialSubmitted(MaterialEditDialog dialog);

        void onMaterialCancelled(MaterialEditDialog dialog);
    }

    private MaterialEditListener listener;
    private Steel material;
    private Steel newMaterial;

    /** Order is label, Fy, Fu: seeds the fields, then holds the typed text after Ok or Cancel. */
    private String[] fields;
    private EditText labelInput, yieldInput, ultimateInput;
    private AlertDialog dialog;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A null target leaves listener null, so reports go nowhere. A target of another type
        // throws ClassCastException here.
        listener = (MaterialEditListener) getTargetFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A parcelable material means edit mode; otherwise the fields come from the string keys.
        Bundle args = requireArguments();
        material = (Steel) args.getParcelable(Steel.TAG);
        // With no parcelable and an empty bundle, fields becomes {"LABEL HERE", "0", "0"}, and
        // both zero strengths fail validateField until the user changes them.
        if (material != null) {
            fields = new String[]{material.getName(),
                    UiUtils.formatNumber(material.getYieldStrength()),
                    UiUtils.formatNumber(material.getUltimateStrength())};
        } else {
            fields = new String[]{args.getString("KEY_BEAM_MATERIAL_LABEL", "LABEL HERE"),
                    args.getString("KEY_BEAM_MATERIAL_FY", "0"),
                    args.getString("KEY_BEAM_MATERIAL_FU", "0")};
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(requireContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        // The sides get 24 dp, the top gets half of that and the bottom gets none.
        int padding = UiUtils.dpToPx(requireContext(), 24);
        layout.setPadding(padding, padding / 2, padding, 0);

        labelInput = addField(layout, "Label", fields[0], InputType.TYPE_CLASS_TEXT);
        // Decimal digits with no sign flag, so the keyboard offers no minus. validateField still
        // rejects zero or negative text.
        int number = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
        yieldInput = addField(layout, "Fy (MPa)", fields[1], number);
        ultimateInput = addField(layout, "Fu (MPa)", fields[2], number);

        dialog = new AlertDialog.Builder(requireActivity())
                .setTitle(material != null ? "EDIT MATERIAL" : "NEW MATERIAL")
                .setView(layout)
                .setPositiveButton("Ok", null)
                .setNegativeButton("Cancel", (d, which) -> reportCancel())
                .create();

        // Shown here so the positive button exists; its own listener keeps the dialog open on
        // invalid input.
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(view -> submit());
        return dialog;
    }

    /**
     * Adds a caption above a single-line input seeded with text and returns the input, so the
     * caller can read it later in readFields.
     */
    private EditText addField(LinearLayout layout, String caption, String text, int inputType) {
        TextView captionView = new TextView(requireContext());
        captionView.setText(caption);
        EditText input = new EditText(requireContext());
        input.setInputType(inputType);
        input.setSingleLine(true);
        input.setText(text);
        layout.addView(captionView);
        layout.addView(input);
        return input;
    }

    /** Both strengths are checked, so each invalid one shows its own error. */
    void submit() {
        boolean yieldValid = validateField(yieldInput);
        boolean ultimateValid = validateField(ultimateInput);
        if (yieldValid && ultimateValid) {
            // fields is refreshed before the material is built, so getMaterialFields matches the
            // new material. The label is taken exactly as typed, including an empty one.
            fields = readFields();
            // parseDouble cannot throw here because both strings just passed validateField; for
            // example, "250" and "400" give a Steel with 250.0 and 400.0.
            newMaterial = new Steel(fields[0], Double.parseDouble(fields[1]), Double.parseDouble(fields[2]));
            if (listener != null) {
                listener.onMaterialSubmitted(this);
            }
            // The dialog is dismissed only after the listener returns, so the listener can still
            // read getMaterial and getMaterialFields from this fragment.
            dialog.dismiss();
        }
    }

    /**
     * Returns true only for a parseable number above zero. "0" or "-1" get the greater-than-0
     * error, while "", "abc" or "." throw NumberFormatException and get the number error. "NaN"
     * parses but fails the comparison.
     */
    boolean validateField(EditText input) {
        try {
            if (Double.parseDouble(input.getText().toString()) > 0) {
                return true;
            }
            input.setError("Please enter a number greater than 0");
        } catch (NumberFormatException e) {
            input.setError("Please enter a number.");
        }
        return false;
    }

    String[] readFields() {
        return new String[]{labelInput.getText().toString(),
                yieldInput.getText().toString(),
                ultimateInput.getText().toString()};
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        reportCancel();
    }

    private void reportCancel() {
        // The typed text is kept even on cancel, so getMaterialFields returns what was entered
        // rather than the seeds. newMaterial is left as it was.
        fields = readFields();
        if (listener != null) {
            listener.onMaterialCancelled(this);
        }
    }

    /** The material built on Ok, with index -1; null before that. */
    public Steel getMaterial() {
        return newMaterial;
    }

    /** Label, Fy and Fu as typed. */
    public String[] getMaterialFields() {
        // Returns the array itself, not a copy. Before any Ok or Cancel it holds the seeded values
        // from onCreate.
        return fields;
    }
}
