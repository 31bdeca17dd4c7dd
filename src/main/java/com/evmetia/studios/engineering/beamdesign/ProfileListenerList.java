/*
 * Passes a profile row's click or long click, with its view, position and WideFlangeSection, to
 * each listener in the inherited listeners collection, calling them one after another in iteration
 * order.
 */
package com.evmetia.studios.engineering.beamdesign;

import android.view.View;

import com.evmetia.studios.engineering.beamdesign.capacity.WideFlangeSection;
import com.evmetia.studios.engineering.beamdesign.ui.ProfileAdapter;

public class ProfileListenerList<T extends ProfileAdapter.ProfileListener>
        extends ListenerRegistry<T>
{
    public void dispatchProfileLongClick(View view, int position, WideFlangeSection profile)
    {
        // With no listeners registered, the event is simply dropped.
        if (listeners.size() > 0)
        {
            for (ProfileAdapter.ProfileListener listener : listeners)
            {
                listener.onProfileLongClick(view, position, profile);
            }
        }
    }

    public void dispatchProfileClick(View view, int position, WideFlangeSection profile)
    {
        if (listeners.size() > 0)
        {
            for (ProfileAdapter.ProfileListener listener : listeners)
            {
                listener.onProfileClick(view, position, profile);
            }
        }
    }
}
