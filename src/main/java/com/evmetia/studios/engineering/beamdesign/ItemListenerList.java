/*
 * Passes a material row's click or long click, with the row's view, position and Steel item, to
 * every listener in the inherited listeners collection, one after another in iteration order.
 */
package com.evmetia.studios.engineering.beamdesign;

import android.view.View;

import com.evmetia.studios.engineering.beamdesign.capacity.Steel;
import com.evmetia.studios.engineering.beamdesign.ui.MaterialAdapter;

public class ItemListenerList<T extends MaterialAdapter.MaterialListener>
        extends ListenerRegistry<T>
{
    public void dispatchItemLongClick(View view, int position, Steel material)
    {
        // With no listeners registered, the event is simply dropped.
        if (listeners.size() > 0)
        {
            for (MaterialAdapter.MaterialListener listener : listeners)
            {
                listener.onItemLongClick(view, position, material);
            }
        }
    }

    public void dispatchItemClick(View view, int position, Steel material)
    {
        if (listeners.size() > 0)
        {
            for (MaterialAdapter.MaterialListener listener : listeners)
            {
                listener.onItemClick(view, position, material);
            }
        }
    }
}
