/*
 * Shows a static about screen. The fragment only inflates one layout and keeps no state.
 */
package com.evmetia.studios.engineering.beamdesign;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class AboutFragment extends Fragment
{
    /**
     * The class's toString gives "class " plus the full class name. ActivityMain uses this as both
     * the fragment tag and the back stack entry name.
     */
    public static final String TAG = AboutFragment.class.toString();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.activity_about, container, false);
    }
}
