/*
 * Reads a WideFlangeSection from the arguments and writes its plate dimensions and section
 * properties into one multi-line text with units. It shows that text in a padded TextView inside
 * an alert titled with the section name. Plate sizes go through UiUtils.formatNumber and derived
 * properties through UiUtils.formatValue, with a blank line between the two groups.
 */
package com.evmetia.studios.engineering.beamdesign.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.evmetia.studios.engineering.beamdesign.UiUtils;
import com.evmetia.studios.engineering.beamdesign.capacity.WideFlangeSection;

/**
 * Shows the dimensions and section properties of the profile under the argument key
 * WideFlangeSection.TAG, titled with its name. Lengths are in mm.
 */
public class ProfileDetailsDialog extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Callers must always put a section under this tag. If it is missing, the value is null
        // and the first getter call throws NullPointerException.
        WideFlangeSection p = (WideFlangeSection) requireArguments().getParcelable(WideFlangeSection.TAG);

        // The escapes are the superscript digits 2, 3, 4 and 6, giving mm² for area, mm³ for the
        // moduli, mm⁴ for inertia and torsion, and mm⁶ for warping.
        String text = "h = " + UiUtils.formatNumber(p.getDepth()) + " mm\n"
                + "b = " + UiUtils.formatNumber(p.getFlangeWidth()) + " mm\n"
                + "tw = " + UiUtils.formatNumber(p.getWebThickness()) + " mm\n"
                + "tf = " + UiUtils.formatNumber(p.getFlangeThickness()) + " mm\n\n"
                + "A = " + UiUtils.formatValue(p.getArea()) + " mm\u00b2\n"
                + "Ix = " + UiUtils.formatValue(p.getInertiaX()) + " mm\u2074\n"
                + "Iy = " + UiUtils.formatValue(p.getInertiaY()) + " mm\u2074\n"
                + "Sx = " + UiUtils.formatValue(p.getSectionModulusX()) + " mm\u00b3\n"
                + "Sy = " + UiUtils.formatValue(p.getSectionModulusY()) + " mm\u00b3\n"
                + "Zx = " + UiUtils.formatValue(p.getPlasticModulusX()) + " mm\u00b3\n"
                + "rx = " + UiUtils.formatValue(p.getRadiusX()) + " mm\n"
                + "ry = " + UiUtils.formatValue(p.getRadiusY()) + " mm\n"
                + "J = " + UiUtils.formatValue(p.getTorsionConstant()) + " mm\u2074\n"
                + "Cw = " + UiUtils.formatValue(p.getWarpingConstant()) + " mm\u2076";

        TextView details = new TextView(requireContext());
        int padding = UiUtils.dpToPx(requireContext(), 24);
        details.setPadding(padding, padding, padding, 0);
        details.setText(text);

        return new AlertDialog.Builder(requireActivity())
                .setTitle(p.getName())
                .setView(details)
                .setPositiveButton("Ok", null)
                .create();
    }
}
