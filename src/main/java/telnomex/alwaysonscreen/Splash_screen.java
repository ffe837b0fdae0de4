/*
 * Shows a splash screen while an interstitial ad loads, then after five seconds either shows the
 * ad or opens MainActivity directly. When a shown ad is closed, the listener from
 * createInterstitial opens MainActivity, so both paths end there and finish this screen.
 */
package telnomex.alwaysonscreen;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class Splash_screen extends AppCompatActivity {
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        interstitialAd = createInterstitial();
        loadAd();
        // The ad gets 5000 ms to load. The check runs only once, so an ad that loads later is
        // never shown, and the user goes straight to MainActivity.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Nothing opens once the user has left the splash screen.
                if (isFinishing()) {
                    return;
                }
                if (interstitialAd.isLoaded()) {
                    showAdIfLoaded();
                } else {
                    startActivity(new Intent(Splash_screen.this, MainActivity.class));
                    finish();
                }

            }
        }, 5000);

    }
    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder()
               .build();
        interstitialAd.loadAd(adRequest);
    }

    private void showAdIfLoaded() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    private InterstitialAd createInterstitial() {
        InterstitialAd interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.AdMob_InterstitialAd));
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad() {
            }

            // Closing the ad is the exit path when an ad was shown: it requests another ad, opens
            // MainActivity and finishes this screen.
            @Override
            public void onAdClosed() {
                loadAd();
                startActivity(new Intent(Splash_screen.this, MainActivity.class));
                finish();
            }
        });
        return interstitial;

    }
}
