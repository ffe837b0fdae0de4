/*
 * Entry screen that shows a consent layout only on first launch, tracked by the firstTimeInside
 * flag in the SpeakCallerName preferences. Accepting clears the flag and opens PermissionActivity.
 * On later launches it sets no layout and forwards to MainActivity2 if READ_PHONE_STATE is
 * granted, or to PermissionActivity if it is not. An interstitial is created and loaded at start
 * and is shown only if it has already loaded when forwarding to MainActivity2.
 */
package telnomex.alwaysonscreen.Luko_activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import telnomex.alwaysonscreen.R;

public class UserConsentActivity extends Activity
{
    /**
     * Private to this app and opened once in onCreate, before any read or write.
     */
    private SharedPreferences prefs;
    TextView startButton;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        prefs = getSharedPreferences("SpeakCallerName", Context.MODE_PRIVATE);
        // assign interstitial ad
        interstitialAd = createInterstitialAd();
        loadAd();

        // Defaults to true, so a fresh install with no stored value shows the consent screen.
        if (prefs.getBoolean("firstTimeInside", true))
        {
            // show the consent screen
            setContentView(R.layout.activity_user_consent);
            startButton = findViewById(R.id.btn_start);
            startButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    acceptConsent();
                }
            });
        }
        else
        {
            if (hasPhonePermission())
            {
                startActivity(new Intent(UserConsentActivity.this, MainActivity2.class));
                // show interstitial ad
                showInterstitialIfReady();
                finish();
            }
            else
            {
                startActivity(new Intent(this, PermissionActivity.class));
                finish();
            }
        }
    }

    private boolean hasPhonePermission()
    {
        // Only checks the permission; it does not request it.
        if (ContextCompat.checkSelfPermission(this, "android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED)
            return true;
        else
            return false;
    }


    public void acceptConsent()
    {
        // apply updates the in-memory value at once and writes to disk in the background, so the
        // next launch reads false even though this activity finishes right away.
        prefs.edit().putBoolean("firstTimeInside", false).apply();
        startActivity(new Intent(this, PermissionActivity.class));
        finish();
    }

    private InterstitialAd interstitialAd;

    /**
     * The listener loads a new ad after each one is closed, so a later show has a loadable ad.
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
        if (interstitialAd != null && interstitialAd.isLoaded())
            interstitialAd.show();
    }
}
