/*
 * Turns connectivity broadcasts into onConnected or onDisconnected calls for registered listeners.
 * onReceive derives a three-state connected flag from the active network and the broadcast extras,
 * then notifies every listener. A listener added later gets the last known state straight away.
 */
package com.evmetia.studios.engineering.beamdesign;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

public class NetworkStateReceiver
    extends BroadcastReceiver
{
    public interface ConnectivityListener
    {
        void onConnected();

        void onDisconnected();
    }

    protected List<ConnectivityListener> listeners;
    /**
     * Stays null until a broadcast settles the state; while it is null, no listener is called.
     */
    protected Boolean connected;

    public NetworkStateReceiver()
    {
        listeners = new ArrayList<>();
        connected = null;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // A broadcast without extras is ignored and leaves the state as it was.
        if (intent == null || intent.getExtras() == null) return;

        final ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo networkInfo = manager.getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED)
        {
            connected = true;
        }
        else if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false))
        {
            connected = false;
        }

        notifyAllListeners();
    }

    private void notifyListener(final ConnectivityListener listener)
    {
        if (connected != null && listener != null)
        {
            if (connected) listener.onConnected();

            else listener.onDisconnected();
        }
    }

    private void notifyAllListeners()
    {
        for (final ConnectivityListener listener : listeners)
            notifyListener(listener);
    }

    public void addListener(ConnectivityListener listener)
    {
        listeners.add(listener);
        notifyListener(listener);
    }

    public void removeListener(ConnectivityListener listener)
    {
        listeners.remove(listener);
    }
}
