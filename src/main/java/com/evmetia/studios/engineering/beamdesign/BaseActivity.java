/*
 * Base class for the app's activities. On create it fetches remote config and builds the
 * interstitial ad manager in a static field, wiring each ad outcome to an analytics event. A
 * successful fetch can show toast messages and replace the shared ad interval timer. Ads are
 * allowed only when that timer has elapsed and MyApplication.adsEnabled, which connectivity
 * changes toggle, is true. Subclasses supply getHostContext and may add listeners after calling
 * super.setupAds.
 */
package com.evmetia.studios.engineering.beamdesign;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.evmetia.studios.engineering.beamdesign.dialogs.MessageDialog;

import java.util.HashMap;
import java.util.Map;

import ads.mediation.AdManager;
import ads.mediation.facebook.FacebookInterstitialAd;
import app.lib.util.function.Callback;
import app.lib.util.function.ValueSupplier;
import lib.toolkit.core.time.IntervalTimer;

public abstract class BaseActivity
        extends AppCompatActivity
        implements MessageDialog.MessageDialogListener, EventTracker
{
    /**
     * Static, so it is shared by every activity. Each setupAds call replaces it, and onDestroy
     * releases whichever manager it holds at that moment.
     */
    protected static AdManager adManager;
    protected Map<String, String> permissionGrantedCond = new HashMap<>();

    public void fetchRemoteConfig()
    {
        MyApplication.remoteConfig
                .fetch(MyApplication.remoteFetchIntervalSeconds)
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task)
                    {
                        // Config is only activated and read on a successful fetch. On failure,
                        // nothing changes.
                        if (task.isSuccessful())
                        {
                            MyApplication.remoteConfig.activate();

                            trackEvent("FRB_EV_REMCFG_FETCHED ");

                            //start all the observed values check
                            String currMessageOnOldVer =
                                    MyApplication.remoteConfig.getString(
                                                                        "FRB_REMOTE_MESSAGE_OLD_VER");
                            if (!currMessageOnOldVer.isEmpty())
                            {
                                // The expected format is a version code, then ">>>", then the
                                // message. For example, "42>>>Please update" shows the toast on an
                                // app whose versionCode is below 42. A code that fails to parse,
                                // or a missing message part, lands in the empty catch and shows
                                // nothing.
                                String[] versionMessages = currMessageOnOldVer.split(">>>");

                                try
                                {
                                    PackageInfo pInfo =
                                            getPackageManager()
                                                    .getPackageInfo(getPackageName(), 0);

                                    if (pInfo.versionCode < Integer.parseInt(versionMessages[0]))
                                    {
                                        Toast
                                                .makeText(getHostContext(), versionMessages[1],
                                                                   Toast.LENGTH_LONG)
                                                .show();

                                        trackEvent("FRB_EV_REMCFG_MSG_SHOWN_OLD_VER");
                                    }
                                } catch (Exception e)
                                {
                                }
                            }

                            String currMessageOnAllVer =
                                    MyApplication.remoteConfig.getString(
                                                                        "FRB_REMOTE_MESSAGE_ALL_VER");
                            // An empty string (the unset case) shows nothing.
                            if (!currMessageOnAllVer.isEmpty())
                            {
                                Toast
                                        .makeText(getHostContext(), currMessageOnAllVer,
                                                           Toast.LENGTH_LONG)
                                        .show();

                                trackEvent("FRB_EV_REMCFG_MSG_SHOWN_ALL_VER");
                            }

                            long fetchedIntervalValue =
                                    MyApplication.remoteConfig.getLong("FRB_REMOTE_AD_INTERVALS");
                            // The shared timer is rebuilt only when the fetched interval differs.
                            // An unchanged value keeps the existing timer.
                            if (fetchedIntervalValue != MyApplication.adIntervalMs)
                            {
                                MyApplication.adIntervalMs = fetchedIntervalValue;
                                MyApplication.interstitialTimer =
                                        new IntervalTimer(MyApplication.adIntervalMs);

                                trackEvent("FRB_EV_REMCFG_AD_INTERVAL_UPDATED");
                            }
                        }
                    }
                });
    }

    /**
     * Builds a new manager on every call. The placement may show only once the interval timer has
     * elapsed, and ads run only while adsEnabled is true. The not-loaded and error outcomes log
     * the same event name.
     */
    void setupAds()
    {
        adManager = new FacebookInterstitialAd(this, "YOUR_PLACEMENT_ID");
        adManager.initialize();
        adManager.setPlacementCondition("YOUR_PLACEMENT_ID", new ValueSupplier<Boolean>() {
            @Override
            public Boolean get()
            {
                return MyApplication.interstitialTimer.isElapsed();
            }
        });
        adManager.setEnabledCondition(new ValueSupplier<Boolean>() {
            @Override
            public Boolean get()
            {
                return MyApplication.adsEnabled;
            }
        });
        adManager.addDisabledListener(new Callback<Object>() {
            @Override
            public void invoke(Object... c)
            {
                trackEvent("FRB_ADS_ERR_INTERST_NO_INTERNET");
            }
        });
        adManager.addInvalidListener(new Callback<Object>() {
            @Override
            public void invoke(Object... c)
            {
                trackEvent("FRB_ADS_ERR_INTERST_INVALID");
            }
        });
        adManager.addNotLoadedListener(new Callback<Object>() {
            @Override
            public void invoke(Object... c)
            {
                trackEvent("FRB_ADS_ERR_INTERST_LOAD_FAILED");
            }
        });
        adManager.addErrorListener(new Callback<Object>() {
            @Override
            public void invoke(Object... c)
            {
                trackEvent("FRB_ADS_ERR_INTERST_LOAD_FAILED");
            }
        });
        adManager.addBlockedListener(new Callback<Object>() {
            @Override
            public void invoke(Object... c)
            {
                trackEvent("FRB_ADS_ERR_INTERST_EXTERNAL_CAUSE");
            }
        });
        adManager.addDisplayedListener(new Callback<Object>() {
            @Override
            public void invoke(Object... c)
            {
                trackEvent("FRB_ADS_INTERST_DISPLAYED");
            }
        });
        adManager.addClickedListener(new Callback<Object>() {
            @Override
            public void invoke(Object... c)
            {
                trackEvent("FRB_ADS_INTERST_CLICKED");
            }
        });
        adManager.addFallbackListener(new Callback<Object>() {
            @Override
            public void invoke(Object... c)
            {
                trackEvent("FRB_ADS_INTERST_LEFT_APP");
            }
        });
        adManager.addDismissedListener(new Callback<Object>() {
            @Override
            public void invoke(Object... c)
            {
                // Resetting on dismissal makes the next placement wait another full interval.
                MyApplication.interstitialTimer.reset();
            }
        });
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        // super.onCreate runs first, then the config fetch, then ad setup. Subclass onCreate code
        // runs after both.
        super.onCreate(savedInstanceState);

        fetchRemoteConfig();
        setupAds();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The first resume in the process shows no ad, because resumeCount starts at 0 and is
        // shared across activities. The ad manager is released when the activity is destroyed.
        if(adManager != null)
        {
            if (MyApplication.resumeCount > 0)
            {
                adManager.show2("YOUR_PLACEMENT_ID",
                                         "launcher_resuming_app");
            }
            MyApplication.resumeCount++;
        }
    }

    @Override
    protected void onDestroy()
    {
        adManager.release();
        super.onDestroy();
    }

    @Override
    public void trackEvent(String eventName)
    {
        // Analytics is always logged on the UI thread with no parameters, so ad callbacks can call
        // this from any thread.
        BaseActivity.this.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        MyApplication.analytics.logEvent(eventName, null);
                    }
                }
        );
    }
    /**
     * Used as the context for the remote config toasts.
     */
    protected abstract Context getHostContext();
}
