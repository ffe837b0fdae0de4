/*
 * Shows a tinted spinner for three seconds while an interstitial ad loads, then opens
 * Luko_FirstActivity, shows the ad if it has loaded by then, and finishes itself. The destroyed
 * flag, set in onDestroy and cleared in onResume, stops the delayed step from launching anything
 * once the activity is gone.
 */
package telnomex.alwaysonscreen.Luko_activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ProgressBar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import telnomex.alwaysonscreen.R;

public class MainActivity2 extends Activity
{
    /**
     * Read by the delayed runnable on the main thread; true once onDestroy has run.
     */
    boolean destroyed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.luko_activity_main);
        // assign interstitial ad
        interstitialAd = createInterstitialAd();
        // loadAd reads the interstitialAd field, so this call must come after the assignment
        // above.
        loadAd();
        // tint the progress bar and open the first activity after a delay
        final ProgressBar pb = findViewById(R.id.pb_sp);
        // Tints the indeterminate spinner by multiplying its colours with the linecolor resource.
        pb.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.linecolor), PorterDuff.Mode.MULTIPLY);
        final Handler handler = new Handler();
        // The runnable runs on this thread's looper 3000 ms later; if the activity was destroyed
        // first, nothing is started.
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                if (!destroyed)
                {
                    startActivity(new Intent(MainActivity2.this, Luko_FirstActivity.class));
                    // show interstitial ad
                    showInterstitialIfReady();
                    finish();
                }
            }
        }, 3000);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        destroyed = false;
    }

    @Override
    protected void onDestroy()
    {
        destroyed = true;
        super.onDestroy();
    }

    private InterstitialAd interstitialAd;

    /**
     * Binds a new ad to this activity with the unit id from resources; the listener loads another
     * ad each time one is closed, so the field keeps a loadable ad after each show.
     */
    public InterstitialAd createInterstitialAd()
    {
        InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.AdMob_InterstitialAd));
        interstitialAd.setAdListener(new AdListener()
        {
            @Override
            public void onAdLoaded()
            {
            }

            @Override
            public void onAdOpened()
            {
            }

            @Override
            public void onAdClosed()
            {
                // load the next ad
                loadAd();
            }
        });
        return interstitialAd;
    }

    public void loadAd()
    {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    private void showInterstitialIfReady()
    {
        // isLoaded keeps show from running on an ad that is still loading.
        if (interstitialAd != null && interstitialAd.isLoaded())
            interstitialAd.show();
    }
}
