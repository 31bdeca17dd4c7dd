/*
 * Starts ActivityMain under Robolectric, fakes the network state and runs queued main-thread work,
 * so the tests can check what the app shows. start sets up the activity, then reports the network,
 * which ends with idle. idleUntil repeats idle with short sleeps until a condition holds. text and
 * fragment read views and fragments in the form the assertions need.
 */
package com.evmetia.studios.engineering.beamdesign;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evmetia.studios.engineering.beamdesign.customviews.TextValueContainerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the host does and waits for its work: shared by the tests.
 */
final class AppTestSupport {
    private AppTestSupport() {
    }

    /** Creates MyApplication and ActivityMain from the manifest, then reports the network. */
    static ActivityController<ActivityMain> start(boolean online) {
        // The counter is static, so it is reset before every start.
        MyApplication.resumeCount = 0;
        // setup moves the activity through create, start, resume and visible before the network is
        // reported.
        ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class).setup();
        network(online);
        return controller;
    }

    /** Sets the device's network state and sends the connectivity broadcast a device sends. */
    static void network(boolean online) {
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Online gives a connected Wi-Fi network, and offline sets the active network to null.
        shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        // The no-connectivity extra is always the opposite of online.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, !online));
        // idle delivers the broadcast to receivers before the call returns.
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, while loaders work on their threads. */
    static void idleUntil(BooleanSupplier condition) {
        // Runs at most 500 rounds of idle plus a 10 ms sleep, about five seconds, before giving
        // up.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Checked again after the loop, so a condition reached on the last round still passes.
        if (!condition.getAsBoolean()) throw new AssertionError("condition not reached");
    }

    static Fragment fragment(ActivityMain activity, String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The value shown by a TextValueContainerView, or the text of a TextView. */
    static String text(View root, int id) {
        View view = root.findViewById(id);
        if (view instanceof TextValueContainerView) {
            // The value sits in a child TextView with id tvcv_value. Any other view is cast to
            // TextView directly, so a wrong id fails with a ClassCastException or
            // NullPointerException.
            return ((TextView) view.findViewById(R.id.tvcv_value)).getText().toString();
        }
        return ((TextView) view).getText().toString();
    }
}
