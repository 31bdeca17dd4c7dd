// Stand-in for the Facebook Audience Network SDK: no network; loads and shows at once.
package com.facebook.ads;

import android.content.Context;

/**
 * loadAd marks the ad loaded and reports onAdLoaded to the config's listener. show reports
 * onInterstitialDisplayed, onLoggingImpression and onInterstitialDismissed, in that order, and
 * leaves the ad unloaded until the next loadAd.
 */
public class InterstitialAd implements FullScreenAd, Ad {

    private InterstitialAdListener listener;
    private boolean loaded;

    /**
     * The stub ignores both arguments, including the placement id.
     */
    public InterstitialAd(Context context, String placementId) {
    }

    public InterstitialAdLoadConfigBuilder buildLoadAdConfig() {
        return new InterstitialAdLoadConfigBuilder();
    }

    /**
     * Loading here is immediate and reports onAdLoaded before returning, whereas the SDK loads
     * asynchronously over the network.
     */
    public void loadAd(InterstitialLoadAdConfig config) {
        listener = config.listener;
        loaded = true;
        if (listener != null) {
            listener.onAdLoaded(this);
        }
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    @Override
    public boolean isAdInvalidated() {
        // Always false in this stub, whereas the SDK reports an ad that has become invalid.
        return false;
    }

    /** Returns false, reporting nothing, when no ad is loaded. */
    @Override
    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        if (listener != null) {
            listener.onInterstitialDisplayed(this);
            listener.onLoggingImpression(this);
            listener.onInterstitialDismissed(this);
        }
        return true;
    }

    /** Drops the ad and its listener; it reports nothing after this. */
    public void destroy() {
        loaded = false;
        listener = null;
    }

    public static class InterstitialLoadAdConfig {
        InterstitialAdListener listener;
    }

    public static class InterstitialAdLoadConfigBuilder {
        private final InterstitialLoadAdConfig config = new InterstitialLoadAdConfig();

        public InterstitialAdLoadConfigBuilder withAdListener(InterstitialAdListener listener) {
            config.listener = listener;
            return this;
        }

        public InterstitialLoadAdConfig build() {
            return config;
        }
    }
}
