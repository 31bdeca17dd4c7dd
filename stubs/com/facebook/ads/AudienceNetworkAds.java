// Stand-in for the Facebook Audience Network SDK: initializing only sets a flag.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    private static boolean initialized;

    public static boolean isInitialized(Context context) {
        return initialized;
    }

    public static void initialize(Context context) {
        // This stub only sets a flag, while the SDK starts its own initialization.
        initialized = true;
    }
}
