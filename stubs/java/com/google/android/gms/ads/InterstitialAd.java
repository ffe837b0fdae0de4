// Stand-in for the ad SDK's full-screen ad (com.google.android.gms.ads.InterstitialAd); the SDK is
// not available here. No ad is ever served: every load fails and the ad is never loaded.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Reports onAdFailedToLoad: no ad is served. */
    public void loadAd(AdRequest request) {
        if (listener != null) {
            listener.onAdFailedToLoad();
        }
    }

    public boolean isLoaded() {
        return false;
    }

    /** Never reached while isLoaded is false. */
    public void show() {
    }
}
