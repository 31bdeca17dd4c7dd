/*
 * Sets up state for the whole process. On create it builds and registers the connectivity receiver
 * with itself as listener, creates the interstitial timer with the default interval, configures
 * analytics and remote config, and initialises the ad network. Its static fields are read and
 * changed by the activities. adsEnabled follows connectivity, remote config may replace the timer
 * and interval, and BaseActivity counts resumes in resumeCount.
 */
package com.evmetia.studios.engineering.beamdesign;

import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.HashMap;
import java.util.Map;

import lib.toolkit.core.time.IntervalTimer;

public class MyApplication
        extends Application
        implements NetworkStateReceiver.ConnectivityListener
{
    public static NetworkStateReceiver connectivityReceiver;
    public static FirebaseAnalytics analytics;
    public static FirebaseRemoteConfig remoteConfig;

    public static int resumeCount;
    public static int launchCount;
    public static IntervalTimer interstitialTimer;
    /**
     * 2 × 60 × 1000 = 120000 ms, or two minutes. This is also the remote default for
     * FRB_REMOTE_AD_INTERVALS.
     */
    public static long adIntervalMs = 2 * 60 * 1000;

    public static long remoteFetchIntervalSeconds;
    protected Map<String, Object> remoteDefaults = new HashMap<>();
    public static boolean adsEnabled;

    public void initRemoteConfig()
    {
        analytics = FirebaseAnalytics.getInstance(this);
        analytics.setSessionTimeoutDuration(5000);

        // 12 × 60 × 60 = 43200 seconds. It serves as both the minimum fetch interval and the
        // argument BaseActivity passes to fetch.
        remoteFetchIntervalSeconds = 12 * 60 * 60;

        //builds or config settings
        FirebaseRemoteConfigSettings.Builder configSettingsBuilder = new FirebaseRemoteConfigSettings.Builder();
        configSettingsBuilder.setMinimumFetchIntervalInSeconds(remoteFetchIntervalSeconds);
        FirebaseRemoteConfigSettings configSettings = configSettingsBuilder.build();

        //init remote config
        remoteConfig = FirebaseRemoteConfig.getInstance();
        remoteConfig.setConfigSettingsAsync(configSettings);

        // Until a fetch activates, remote config returns these defaults. The empty old-version
        // message means no toast is shown.
        remoteDefaults.put("FRB_REMOTE_AD_INTERVALS", adIntervalMs);
        remoteDefaults.put("FRB_REMOTE_PLACEMENT_ID_REWARDED", "");
        remoteDefaults.put("FRB_REMOTE_MESSAGE_OLD_VER", "");

        remoteConfig.setDefaultsAsync(remoteDefaults);
    }

    @Override
    public void onConnected()
    {
        // Ads are re-enabled and the ad network is initialised if it is not already.
        adsEnabled = true;
        initAudienceNetwork();
    }

    public void initAudienceNetwork()
    {
        if (!AudienceNetworkAds.isInitialized(this))
        {
            AudienceNetworkAds.initialize(this);
        }

        AdSettings.setIntegrationErrorMode(
                                                  AdSettings.IntegrationErrorMode.INTEGRATION_ERROR_CALLBACK_MODE);
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        connectivityReceiver = new NetworkStateReceiver();
        connectivityReceiver.addListener(this);

        interstitialTimer = new IntervalTimer(adIntervalMs);
        // Counts onCreate calls in this process. It is static, so it starts at 0 again in each new
        // process.
        launchCount++;

        this.registerReceiver(
                                     connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        initRemoteConfig();
        initAudienceNetwork();
    }

    @Override
    public void onTerminate()
    {
        connectivityReceiver.removeListener(this);

        super.onTerminate();
    }

    @Override
    public void onDisconnected()
    {
        // Makes the ad manager's enabled condition return false until the connection returns.
        adsEnabled = false;
    }
}
