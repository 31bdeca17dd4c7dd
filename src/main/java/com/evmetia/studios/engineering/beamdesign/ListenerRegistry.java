/*
 * Abstract base holding listeners of type T in a list; duplicates may be added, and removal drops
 * the first equal entry, ignoring absent ones.
 */
package com.evmetia.studios.engineering.beamdesign;

import java.util.ArrayList;

public abstract class ListenerRegistry<T> {
    ArrayList<T> listeners;

    {
        listeners = new ArrayList<>();
    }

    public void addListener(T listener) {
        listeners.add(listener);
    }

    public void removeListener(T listener) {
        int index = listeners.indexOf(listener);
        if (index != -1) {
            listeners.remove(index);
        }
    }

}
