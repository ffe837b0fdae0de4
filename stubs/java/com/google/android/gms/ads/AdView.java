// Stand-in for the ad SDK's banner view (com.google.android.gms.ads.AdView); the SDK is not
// available here. It is an empty view: no ad is ever served.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Serves nothing: the view stays empty. */
    public void loadAd(AdRequest request) {
    }
}
