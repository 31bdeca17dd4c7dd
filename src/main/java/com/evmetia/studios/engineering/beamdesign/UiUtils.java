/*
 * Stateless static helpers: dp and sp to pixel conversion, two number formatters for display, and
 * two launchers that put a message into a new dialog's arguments under the key "message", attach
 * the listener and show the dialog with the given FragmentManager and tag.
 */
package com.evmetia.studios.engineering.beamdesign;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;

import com.evmetia.studios.engineering.beamdesign.dialogs.ConfirmDialog;
import com.evmetia.studios.engineering.beamdesign.dialogs.MessageDialog;

public class UiUtils {

    public static String formatNumber(double num){
        double floor = Math.floor(num);
        // Whole values print without a fraction, so 3.0 gives "3" while 2.5 gives "2.5".
        if (num == floor){
            return Long.toString((long)floor);
        }else{
            return Double.toString(num);
        }
    }

    public static int dpToPx(Context context, int dp)
    {
        // Logical density dpi over the 160 dpi baseline gives the scale. For example, a densityDpi
        // of 320 gives scale 2, so 12 dp becomes 24 px.
        float densityDpi = context.getResources().getDisplayMetrics().densityDpi;
        float scale      = densityDpi / 160f;
        // Half rounds up: 3 dp at scale 1.5 is 4.5, which gives 5 px.
        int pixel = Math.round(dp * scale);
        return pixel;
    }

    public static String formatValue(Double value){
        double absvalue = Math.abs(value);
        // Two decimals for 1 to 99999 (1234.5 gives "1234.50"), three for 0.001 up to 1, otherwise
        // scientific notation, so 123456 gives "1.235e+05" and 0 gives "0.000e+00"; a null
        // argument fails on unboxing, and the default locale sets the decimal separator.
        if (absvalue >= 1){
            if (absvalue <= 99999)
                return String.format("%.2f", value);
            else
                return String.format("%.3e", value);
        } else if(absvalue < 1 && absvalue >= 1e-3) {
            return String.format("%.3f", value);
        } else{
            return String.format("%.3e", value);
        }
    }

    public static void showMessageDialog(androidx.fragment.app.FragmentManager manager, String tag, String message, MessageDialog.MessageDialogListener listener){
        MessageDialog dialog = new MessageDialog();
        Bundle args = new Bundle();
        args.putString("message", message);
        dialog.setArguments(args);
        dialog.setListener(listener);
        dialog.show(manager, tag);
    }

    public static void showConfirmDialog(androidx.fragment.app.FragmentManager manager, String tag, String message, ConfirmDialog.ConfirmDialogListener listener){
        ConfirmDialog dialog = new ConfirmDialog();
        Bundle args = new Bundle();
        args.putString("message", message);
        dialog.setArguments(args);
        dialog.setListener(listener);
        dialog.show(manager, tag);
    }

    public static int spToPx(Context context, float sp){
        // Scales by the display's text scale, which includes the user's font size setting, and the
        // cast truncates instead of rounding.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics()));
    }

}
