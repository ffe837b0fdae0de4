/*
 * Runs the home screen. It asks for runtime permissions, prepares a folder on external storage,
 * preloads an interstitial ad and fills a grid with promoted apps. The grid uses the same cache
 * scheme as Back_Activity under its own Storage keys: checkSplashInterval chooses between the
 * cached JSON in populateSplashGrid and a fresh download in fetchSplashAds, and a successful
 * download saves the body and the time and reruns the check. Back press reads the "rateus"
 * preference and either goes straight to Back_Activity or first shows a star rating dialog that
 * can change it.
 */
package telnomex.alwaysonscreen;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import telnomex.alwaysonscreen.Luko_activities.UserConsentActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiClient;
import unnamed.AppConfig;
import unnamed.AppListAdapter;
import unnamed.Storage;
import unnamed.UserPrefs;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Static reference set in onCreate. The fourth and fifth stars use it to get the package name
     * for the store link.
     */
    public static AppCompatActivity currentActivity;
    ImageView startButton;
    UserPrefs helper;
    private File storageDir;
    ImageView myCreationButton, banner;
    AdView adView;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    private InterstitialAd interstitialAd;
    GridView splashAppGrid;
    private Storage storage;
    /**
     * Static lists rebuilt in place by populateSplashGrid. The adapter and the click listener both
     * use these same lists, so the three must keep matching order and length.
     */
    public static ArrayList<String> imageUrls = new ArrayList<>();
    public static ArrayList<String> appNames = new ArrayList<>();
    public static ArrayList<String> appUrls = new ArrayList<>();
    /**
     * Overwritten on each checkSplashInterval call. A failed parse leaves the old millisecond
     * value but resets the hour count to 0.
     */
    private long elapsedMillis = 0;
    private int hoursSinceSplash;
    /**
     * Never reset. Once a fetch has succeeded, an empty cache or empty array no longer starts
     * another one.
     */
    private boolean splashFetched = false;
    /**
     * Set to true whenever a non-empty array is parsed.
     */
    private boolean hasSplashData = false;
    float defaultRating = 5.0F;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // On API 23 and above, if any one of the eleven permissions is missing, all eleven are
        // requested together with request code 10. requestPermissions returns at once, so the rest
        // of onCreate runs before the user answers.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getApplicationContext(), "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(getApplicationContext(), "android.permission.ACCESS_NETWORK_STATE") != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(getApplicationContext(), "android.permission.INTERNET") != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(getApplicationContext(), "android.permission.ACCESS_WIFI_STATE") != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(getApplicationContext(), "android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(getApplicationContext(), "android.permission.WAKE_LOCK") != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(getApplicationContext(), "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(getApplicationContext(), "android.permission.GET_ACCOUNTS") != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(getApplicationContext(), "android.permission.USE_CREDENTIALS") != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(getApplicationContext(), "android.permission.READ_CONTACTS") != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(getApplicationContext(), "android.permission.WRITE_CONTACTS") != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.ACCESS_NETWORK_STATE", "android.permission.INTERNET", "android.permission.ACCESS_WIFI_STATE", "android.permission.READ_PHONE_STATE", "android.permission.WAKE_LOCK", "android.permission.GET_ACCOUNTS", "android.permission.USE_CREDENTIALS", "android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS", "android.permission.WRITE_EXTERNAL_STORAGE"}, 10);
            }
        }
        currentActivity = this;
        helper = new UserPrefs(this);
        // The path sits under the external storage root. mkdirs also creates any missing parent
        // folders.
        storageDir = new File(Environment.getExternalStorageDirectory() + "/VideoWaterMark/MyProjects");
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }
        // The field must be assigned before loadInterstitial, which loads through interstitialAd.
        interstitialAd = createInterstitial();
        loadInterstitial();

        // Storage must exist before checkSplashInterval reads it. initViews must also come first,
        // because populateSplashGrid sets a listener on splashAppGrid on every call.
        storage = Storage.getInstance(this);
        initViews();

        checkSplashInterval();

        // prefs are read only by onBackPressed and its rating dialog, so setting them at the end
        // of onCreate is enough.
        prefs = getSharedPreferences("rate", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

    }

    private void initViews() {
        banner = findViewById(R.id.banner);
        adView = findViewById(R.id.adView);
        splashAppGrid = findViewById(R.id.splash_app);

        // Online shows and loads the banner ad. Offline shows the static banner image instead.
        // INVISIBLE keeps the hidden view's space in the layout.
        if (isNetworkAvailable()) {
            banner.setVisibility(View.INVISIBLE);
            adView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } else {
            adView.setVisibility(View.INVISIBLE);
            banner.setVisibility(View.VISIBLE);
        }

        startButton = findViewById(R.id.start_btn);
        startButton.setOnClickListener(this);
        myCreationButton = findViewById(R.id.mycreation_btn);
        myCreationButton.setOnClickListener(this);
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(this.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnectedOrConnecting());
    }

    public InterstitialAd createInterstitial() {
        InterstitialAd mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.AdMob_InterstitialAd));
        // onAdClosed requests a new ad, so another one can load after each shown ad. The other two
        // callbacks do nothing.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad() {
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdClosed() {
                loadInterstitial();
            }
        });
        return mInterstitialAd;
    }

    public void loadInterstitial() {
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    private void showInterstitial() {
        // Does nothing when no ad has loaded yet.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The button finishes this activity whether or not an ad was ready, and opens no other
            // screen.
            case R.id.mycreation_btn:
                showInterstitial();
                finish();
                break;
            // Opens UserConsentActivity and finishes, so back does not return here.
            case R.id.start_btn:
                startActivity(new Intent(this, UserConsentActivity.class));
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Works like the exit screen's check. For example, saved 08:15:00 and now 14:14:59 give
     * 21,599,000 ms, which integer division by 3,600,000 turns into 5, still fresh. One second
     * later the result is 6, and an online device fetches. A missing or unparsable saved time
     * falls into the catch as 0, and populateSplashGrid's empty-cache check then fetches.
     */
    private void checkSplashInterval() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String currentDate = sdf.format(calendar.getTime());
        String savedTimeText = storage.get("time_of_get_app_splash");

        try {
            Date currentTime = sdf.parse(currentDate);
            Date savedTime = sdf.parse(savedTimeText);

            elapsedMillis = currentTime.getTime() - savedTime.getTime();
            hoursSinceSplash = (int) (elapsedMillis / (1000 * 60 * 60));
        } catch (Exception e) {
            e.printStackTrace();
            hoursSinceSplash = 0;
        }

        // The cached list is reused for six hours; after that it is refreshed when online.
        if (hoursSinceSplash >= 0 && hoursSinceSplash < 6) {
            populateSplashGrid();
        } else if (isNetworkAvailable()) {
            fetchSplashAds();
        } else {
            populateSplashGrid();
        }
    }

    private void populateSplashGrid() {
        String jsonData = storage.get("splash1_json");

        // An empty cache fetches regardless of age, unless this screen's fetch stored it.
        if (TextUtils.isEmpty(jsonData)) {
            if (!splashFetched) {
                fetchSplashAds();
            }
        } else {
            try {
                // For a non-empty array the lists are cleared and refilled in array order. A
                // missing "app_name", "url" or "app_img" key throws partway through the loop,
                // which leaves the lists partly filled and the adapter unchanged. An empty array
                // keeps the old entries and fetches once, if this instance has not fetched yet.
                JSONArray jsonArray = new JSONArray(jsonData);
                if (jsonArray.length() != 0) {
                    hasSplashData = true;
                    imageUrls.clear();
                    appNames.clear();
                    appUrls.clear();

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String appName = jsonObject.getString("app_name");
                        String appUrl = jsonObject.getString("url");
                        String appImage = jsonObject.getString("app_img");
                        // Each entry is printed to stdout and also logged at error level under the
                        // " data " tag.
                        System.out.println("app_name -" + appName);
                        System.out.println("url -" + appUrl);
                        System.out.println("app_img -" + appImage);
                        Log.e(" data ",  "app_name -" + appName);
                        Log.e(" data ",  "url -" + appUrl);
                        Log.e(" data ",  "app_img -" + appImage);

                        imageUrls.add(appImage);
                        appNames.add(appName);
                        appUrls.add(appUrl);
                    }

                    // runOnUiThread makes the grid change on the UI thread, even when this runs
                    // from the fetch path that starts on a worker thread.
                    AppListAdapter splashAdapter = new AppListAdapter(this, appUrls, imageUrls, appNames);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            splashAppGrid.setAdapter(splashAdapter);
                        }
                    });
                } else {
                    if (!splashFetched) {
                        fetchSplashAds();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The position indexes the static appUrls at click time, so a click follows the latest
        // parse.
        splashAppGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openInStore(Uri.parse(appUrls.get(position)));
            }
        });
    }

    /**
     * Opens uri in the store app, or says that there is none.
     */
    private void openInStore(Uri uri) {
        // Shared by the grid clicks and the fourth and fifth stars.
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(MainActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }

    private void fetchSplashAds() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The network call runs on a new thread, with the configured app id and the splash
                // category. onError does nothing: the time, cache and flag stay as they were, so a
                // later check may try again.
                ApiClient.request("", "app_id=" + AppConfig.appId + "&category=splash", false, new ApiClient.ResponseCallback() {
                    @Override
                    public void onSuccess(int status, String body) {
                        // Set before the rerun so an empty body or array does not trigger
                        // another fetch.
                        splashFetched = true;
                        System.out.println("Response-" + body);
                        System.out.println("Code-" + status);
                        storage.put("splash1_json", body);
                        // Saving the time before the rerun makes the check see 0 hours and show
                        // the new list without fetching.
                        saveSplashTime();

                        checkSplashInterval();
                    }

                    @Override
                    public void onError(int status, String body) {
                    }
                });
            }
        }).start();
    }

    /**
     * Uses the same pattern that checkSplashInterval parses. If the two patterns differ, every
     * parse fails and every age reads as 0.
     */
    void saveSplashTime() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String currentDateAndTime = sdf.format(calendar.getTime());
        storage.put("time_of_get_app_splash", currentDateAndTime);
    }

    @Override
    public void onBackPressed() {
        // "rateus" becomes true through the fourth star, the fifth star or rate now, and false
        // through maybe. While it is true, back skips the rating dialog and opens Back_Activity at
        // once.
        if (prefs.getBoolean("rateus", false)) {
            startActivity(new Intent(this, Back_Activity.class));
            finish();
        } else {
            Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.rating_cusyom_dialog);
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            final ImageView star1 = dialog.findViewById(R.id.star1);
            final ImageView star2 = dialog.findViewById(R.id.star2);
            final ImageView star3 = dialog.findViewById(R.id.star3);
            final ImageView star4 = dialog.findViewById(R.id.star4);
            final ImageView star5 = dialog.findViewById(R.id.star5);
            TextView maybe = dialog.findViewById(R.id.maybe);
            TextView rateNow = dialog.findViewById(R.id.ratenow);
            // The first three stars only fill the stars up to the one tapped and show rateNow.
            // They write nothing and don't close the dialog, so the user must still choose
            // rateNow, maybe or a higher star.
            star1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    star1.setImageResource(R.drawable.filled);
                    star2.setImageResource(R.drawable.empty);
                    star3.setImageResource(R.drawable.empty);
                    star4.setImageResource(R.drawable.empty);
                    star5.setImageResource(R.drawable.empty);
                    rateNow.setVisibility(View.VISIBLE);
                }
            });
            star2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    star1.setImageResource(R.drawable.filled);
                    star2.setImageResource(R.drawable.filled);
                    star3.setImageResource(R.drawable.empty);
                    star4.setImageResource(R.drawable.empty);
                    star5.setImageResource(R.drawable.empty);
                    rateNow.setVisibility(View.VISIBLE);
                }
            });
            star3.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    star1.setImageResource(R.drawable.filled);
                    star2.setImageResource(R.drawable.filled);
                    star3.setImageResource(R.drawable.filled);
                    star4.setImageResource(R.drawable.empty);
                    star5.setImageResource(R.drawable.empty);
                    rateNow.setVisibility(View.VISIBLE);
                }
            });
            star4.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The fourth and fifth stars store rateus=true, close the dialog and open this
                    // package's store page through openInStore. This activity stays open.
                    prefsEditor.putBoolean("rateus", true);
                    prefsEditor.commit();
                    prefsEditor.apply();
                    star1.setImageResource(R.drawable.filled);
                    star2.setImageResource(R.drawable.filled);
                    star3.setImageResource(R.drawable.filled);
                    star4.setImageResource(R.drawable.filled);
                    star5.setImageResource(R.drawable.empty);
                    dialog.dismiss();
                    openInStore(Uri.parse("market://details?id=" + currentActivity.getPackageName()));
                }
            });
            star5.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    prefsEditor.putBoolean("rateus", true);
                    prefsEditor.commit();
                    prefsEditor.apply();
                    star1.setImageResource(R.drawable.filled);
                    star2.setImageResource(R.drawable.filled);
                    star3.setImageResource(R.drawable.filled);
                    star4.setImageResource(R.drawable.filled);
                    star5.setImageResource(R.drawable.filled);
                    dialog.dismiss();
                    openInStore(Uri.parse("market://details?id=" + currentActivity.getPackageName()));
                }
            });
            // maybe clears rateus so the dialog appears on the next back press, then moves on to
            // Back_Activity.
            maybe.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    prefsEditor.putBoolean("rateus", false);
                    prefsEditor.commit();
                    prefsEditor.apply();
                    star1.setImageResource(R.drawable.empty);
                    star2.setImageResource(R.drawable.empty);
                    star3.setImageResource(R.drawable.empty);
                    star4.setImageResource(R.drawable.empty);
                    star5.setImageResource(R.drawable.empty);
                    dialog.dismiss();
                    Intent i = new Intent(MainActivity.this, Back_Activity.class);
                    MainActivity.this.startActivity(i);
                    MainActivity.this.finish();
                }
            });
            // ratenow stores rateus=true and opens the comment dialog, and this activity stays open.
            rateNow.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    prefsEditor.putBoolean("rateus", true);
                    prefsEditor.commit();
                    prefsEditor.apply();
                    dialog.dismiss();
                    MainActivity.this.showCommentDialog();
                    Toast.makeText(MainActivity.this, "Thanks For Give FeedBack", Toast.LENGTH_LONG).show();
                }
            });
            dialog.show();
        }
    }

    /**
     * Not cancelable. Both buttons only close it, and yes also shows a toast. In this document it
     * is opened from rateNow.
     */
    public void showCommentDialog() {
        final Dialog commentDailog = new Dialog(this);
        commentDailog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        commentDailog.setContentView(R.layout.comment_diaog);
        commentDailog.setCancelable(false);
        commentDailog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        commentDailog.findViewById(R.id.btn_no).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                commentDailog.dismiss();
            }
        });
        commentDailog.findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Toast.makeText(MainActivity.this, "Thnank For Submit Feedback", Toast.LENGTH_LONG).show();
                commentDailog.dismiss();
            }
        });
        commentDailog.show();
    }
}
