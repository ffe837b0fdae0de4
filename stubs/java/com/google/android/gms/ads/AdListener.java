// Stand-in for the ad SDK's ad event listener (com.google.android.gms.ads.AdListener); the SDK is
// not available here. Every event is empty unless overridden.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
