// Stand-in for the ad SDK's ad request (com.google.android.gms.ads.AdRequest); the SDK is not
// available here. A request carries nothing.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
