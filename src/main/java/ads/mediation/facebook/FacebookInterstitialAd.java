/*
 * Facebook interstitial manager. initialize creates one InterstitialAd per placement, then prepare
 * builds one SDK listener per ad and loads them all. Each listener forwards SDK events to the
 * matching callback lists with the placement, the current payload and the ad. On error or
 * dismissal it also reloads that placement and clears its displayed flag, so show2 can show it
 * again. release destroys and drops every ad.
 */
package ads.mediation.facebook;

import androidx.appcompat.app.AppCompatActivity;

import ads.mediation.AdManager;
import app.lib.util.function.Callback;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.util.HashMap;
import java.util.Map;

public class FacebookInterstitialAd extends FacebookAdBase implements AdManager {

    /**
     * Keyed like ads. The listeners are built once and reused on every reload.
     */
    private Map<String, InterstitialAdListener> adListeners = new HashMap<>();

    public FacebookInterstitialAd(AppCompatActivity activity, String... placementIds) {
        super(activity, placementIds);
    }

    @Override
    public boolean isAdLoaded(String placementId) {
        // Before initialize or after release there is no ad, so show2 reports AD_NOT_LOADED.
        InterstitialAd ad = (InterstitialAd) ads.get(placementId);
        if (ad != null) {
            return ad.isAdLoaded();
        }
        return false;
    }

    @Override
    public void loadAds(String... placementIds) {
        // With no ids every created ad is loaded. Unknown ids are skipped by the null check, and
        // after release nothing loads.
        placementIds = resolvePlacements(ads, placementIds);
        for (final String placementId : placementIds) {
            final InterstitialAd ad = (InterstitialAd) ads.get(placementId);
            if (ad != null) {
                // Each load builds a fresh config that attaches the stored listener.
                ad.loadAd(ad.buildLoadAdConfig().withAdListener(adListeners.get(placementId)).build());
            }
        }
    }

    @Override
    public void initialize() {
        // Ads must exist before prepare, because createAdListeners walks the keys of ads.
        // Duplicate ids collapse to one ad.
        for (final String placementId : placements) {
            ads.put(placementId, new InterstitialAd(activity, placementId));
        }
        prepare();
    }

    @Override
    protected void createAdListeners() {
        for (final String placement : ads.keySet()) {
            adListeners.put(placement, new InterstitialAdListener() {
                @Override
                public void onAdClicked(Ad ad) {
                    for (Callback<Object> listener : clickedListeners) {
                        // payload is read when the event fires, not when this listener was built.
                        listener.invoke(placement, payload, ad);
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    for (Callback<Object> listener : loadedListeners) {
                        listener.invoke(placement, payload, ad);
                    }
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Ad error callback
                    for (Callback<Object> listener : errorListeners) {
                        listener.invoke(placement, payload, ad, adError);
                    }
                    // A failed ad is reloaded and its placement freed, so a later show2 can retry.
                    loadAds(placement);
                    displayedStates.put(placement, false);
                }

                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    // Interstitial displayed callback
                    for (Callback<Object> listener : displayedListeners) {
                        listener.invoke(placement, payload, ad);
                    }
                    // show2 has already set this flag; setting it here also covers a show that did
                    // not go through show2.
                    displayedStates.put(placement, true);
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Interstitial dismissed callback
                    for (Callback<Object> listener : dismissedListeners) {
                        listener.invoke(placement, payload, ad);
                    }
                    // Reloading on dismissal gets the next show ready.
                    loadAds(placement);
                    displayedStates.put(placement, false);
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Ad impression logged callback
                    for (Callback<Object> listener : impressionListeners) {
                        listener.invoke(placement, payload, ad);
                    }
                }
            });
        }
    }

    @Override
    public void release() {
        for (String placementId : ads.keySet()) {
            ((InterstitialAd) ads.get(placementId)).destroy();
        }
        // adListeners and displayedStates are kept; initialize must run again before ads can load.
        ads.clear();
    }
}
