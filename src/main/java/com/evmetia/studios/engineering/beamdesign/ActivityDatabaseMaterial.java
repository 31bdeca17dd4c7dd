/*
 * A minimal activity on BaseActivity. It returns itself as the host context for toasts and ignores
 * confirmed message dialogs.
 */
package com.evmetia.studios.engineering.beamdesign;

import android.content.Context;

import com.evmetia.studios.engineering.beamdesign.dialogs.MessageDialog;

public class ActivityDatabaseMaterial extends BaseActivity
{
    @Override
    protected Context getHostContext()
    {
        return this;
    }

    @Override
    public void onMessageConfirmed(MessageDialog dialog)
    {

    }
}
