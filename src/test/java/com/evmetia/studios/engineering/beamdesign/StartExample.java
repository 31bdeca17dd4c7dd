/*
 * Starts ActivityMain as the launcher activity with a full setup, sends a connectivity broadcast
 * with an extra, and idles the main looper so posted work runs. It then walks the visible view
 * tree and prints one line per text or per value container. Last it draws the whole window into a
 * bitmap and writes it as a PNG file.
 */
package com.evmetia.studios.engineering.beamdesign;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evmetia.studios.engineering.beamdesign.customviews.TextValueContainerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a device does (Application and launcher activity from the manifest, then the
 * connectivity broadcast), prints the texts of the first screen and saves it to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1600dp")
public class StartExample {
    @Test
    public void start() throws Exception {
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // The extra matters because a broadcast without extras notifies no listener.
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra("networkType", 1));
        shadowOf(Looper.getMainLooper()).idle();

        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println(texts);

        // The tall screen qualifier gives the decor view a nonzero size after layout; a zero width
        // or height would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Try-with-resources closes the file even if compress fails; the target directory must
        // already exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** One line a text, or a line a TextValueContainerView (symbol = value unit). */
    private static void collect(View view, StringBuilder texts) {
        // A view that is not VISIBLE hides its whole subtree, so nothing under it is printed.
        if (view.getVisibility() != View.VISIBLE) return;
        // A value container becomes one line, so its symbol, value and unit stay together instead
        // of splitting into separate lines.
        if (view instanceof TextView || view instanceof TextValueContainerView) {
            StringBuilder row = new StringBuilder();
            join(view, row);
            // Rows empty after trimming are dropped, so blank labels add no lines.
            if (row.toString().trim().length() > 0) texts.append(row.toString().trim()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static void join(View view, StringBuilder row) {
        if (view.getVisibility() != View.VISIBLE) return;
        // Texts are appended with no separator, so the container's own texts must carry any
        // spacing between parts.
        if (view instanceof TextView) row.append(((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) join(((ViewGroup) view).getChildAt(i), row);
        }
    }
}
