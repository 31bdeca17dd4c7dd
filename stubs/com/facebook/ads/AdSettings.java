// Stand-in for the Facebook Audience Network SDK: there are no integration errors to report, so the mode is ignored.
package com.facebook.ads;

public class AdSettings {

    public enum IntegrationErrorMode {
        INTEGRATION_ERROR_CALLBACK_MODE
    }

    /**
     * This stub ignores the mode, whereas the SDK records it.
     */
    public static void setIntegrationErrorMode(IntegrationErrorMode mode) {
    }
}
