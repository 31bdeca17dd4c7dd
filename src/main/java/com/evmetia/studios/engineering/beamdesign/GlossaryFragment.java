/*
 * Shows the notation glossary layout. When detached, it asks the host activity, which must
 * implement AnalyticsLogger, to request an ad placement with the back-from-notations event.
 */
package com.evmetia.studios.engineering.beamdesign;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class GlossaryFragment extends Fragment
{
    private AnalyticsLogger callback;
    public static final String TAG = GlossaryFragment.class.toString();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.activity_glossary, container, false);
    }

    @Override
    public void onDetach()
    {
        super.onDetach();

        callback.logEvent("YOUR_PLACEMENT_ID", "launcher_back_from_notations");
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        // Throws ClassCastException if the host activity does not implement AnalyticsLogger.
        callback = (AnalyticsLogger) context;
    }
}
