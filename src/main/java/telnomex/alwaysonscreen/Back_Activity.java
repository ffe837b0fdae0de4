/*
 * Shows the promoted apps as a last screen before the app closes, and puts up an exit dialog on
 * back press. On create, checkExitInterval uses the saved fetch time to choose between showing the
 * cached JSON list through showExitAds and downloading a new one through fetchExitAds. A
 * successful download stores the body and the time in Storage, then reruns checkExitInterval,
 * which now sees a fresh time and shows the list. The exitFetched flag is shared by both paths and
 * keeps the show step from fetching again after this screen's own fetch.
 */
package telnomex.alwaysonscreen;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiClient;
import unnamed.AppConfig;
import unnamed.AppListAdapter;
import unnamed.Storage;

public class Back_Activity extends AppCompatActivity {
    private Dialog exitDialog;
    GridView exitGrid;
    /**
     * Static lists shared by every instance and rebuilt in place on each successful parse. The
     * adapter holds these same lists, and the click listener reads exitAppUrls by grid position,
     * so all three must keep the same order and length.
     */
    public static ArrayList<String> exitImageUrls = new ArrayList<>();
    public static ArrayList<String> exitAppNames = new ArrayList<>();
    public static ArrayList<String> exitAppUrls = new ArrayList<>();
    /**
     * Never reset. Once true, an empty cache or empty array no longer starts a fetch.
     */
    private boolean exitFetched = false;
    private Storage storage;
    private int hoursSinceExit;
    private String placeholder="sdswd";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back_);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        storage = Storage.getInstance(this);

        // Must run before checkExitInterval, because showExitAds sets the grid's click listener on
        // every call, even when the cache is empty.
        initGridView();
        checkExitInterval();
    }

    private void initGridView() {
        exitGrid = findViewById(R.id.applist3);
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(this.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnectedOrConnecting());
    }

    @Override
    public void onBackPressed() {
        exitDialog = new Dialog(this);
        exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        exitDialog.setContentView(R.layout.exit_dialog);
        exitDialog.setCancelable(false);
        exitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        AdView adView = exitDialog.findViewById(R.id.adView);
        // The banner ad is requested only when online. Otherwise it is GONE, so it takes no space
        // in the dialog.
        if (isNetworkAvailable()) {
            adView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } else {
            adView.setVisibility(View.GONE);
        }

        Button btnNo = exitDialog.findViewById(R.id.btn_no);
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent home = new Intent(Back_Activity.this, MainActivity.class);
                startActivity(home);
                finish();
                exitDialog.dismiss();
            }
        });

        Button btnYes = exitDialog.findViewById(R.id.btn_yes);
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Yes finishes the activity and then ends the whole process with System.exit(0).
                Back_Activity.this.finish();
                System.exit(0);
                exitDialog.dismiss();
            }
        });

        exitDialog.show();
    }

    private void fetchExitAds() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The request runs on a new thread, so the network call stays off the UI thread.
                // onError does nothing, so neither the time nor the flag is saved, and a later
                // check may fetch again.
                ApiClient.request("", "app_id=" + AppConfig.appId+"&category=exit", false, new ApiClient.ResponseCallback() {
                    @Override
                    public void onSuccess(int status, String body) {
                        // Set before the rerun so an empty body or array from the server does not
                        // start another fetch.
                        exitFetched = true;
                        System.out.println("Response-" + body);
                        System.out.println("Code-" + status);
                        storage.put("exit_json", body);
                        // Saving the time before the rerun makes checkExitInterval see 0 hours and
                        // go straight to showExitAds.
                        saveExitTime();
                        checkExitInterval();
                    }

                    @Override
                    public void onError(int status, String body) {
                    }
                });
            }
        }).start();
    }

    /**
     * Hours since the last successful fetch pick the source. For example, saved 10:00:00 and now
     * 17:30:00 give 27,000,000 ms, which divided by 3,600,000 is 7, so an online device fetches. A
     * missing or unparsable saved time lands in the catch with 0, which counts as fresh;
     * showExitAds's empty-cache check then fetches. A saved time at least an hour in the future
     * gives a negative count and is handled like an old one.
     */
    private void checkExitInterval() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String currentDate = sdf.format(calendar.getTime());
        String savedTimeText = storage.get("time_of_get_app_EXIT");

        try {
            Date currentTime = sdf.parse(currentDate);
            Date savedTime = sdf.parse(savedTimeText);
            long difference = currentTime.getTime() - savedTime.getTime();
            hoursSinceExit = (int) (difference / (60 * 60 * 1000));
        } catch (Exception e) {
            e.printStackTrace();
            hoursSinceExit = 0;
        }

        // The cached list is reused for six hours; after that it is refreshed when online.
        if (hoursSinceExit >= 0 && hoursSinceExit < 6) {
            showExitAds();
        } else if (isNetworkAvailable()) {
            fetchExitAds();
        } else {
            showExitAds();
        }
    }

    private void showExitAds() {
        String jsonData = storage.get("exit_json");

        // An empty cache forces a fetch, whatever its age, unless this screen's fetch stored it.
        if (TextUtils.isEmpty(jsonData)) {
            if (!exitFetched) {
                fetchExitAds();
            }
        } else {
            try {
                JSONArray jsonArray = new JSONArray(jsonData);
                if (jsonArray.length() > 0) {
                    // The lists are cleared only for a non-empty array, so an empty one leaves the
                    // previous entries in place. A missing key in any element throws JSONException
                    // partway through the loop, which leaves the lists partly filled and the
                    // adapter unchanged.
                    exitAppNames.clear();
                    exitAppUrls.clear();
                    exitImageUrls.clear();

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String appName = jsonObject.getString("app_name");
                        String appUrl = jsonObject.getString("url");
                        String appImage = jsonObject.getString("app_img");

                        exitImageUrls.add(appImage);
                        exitAppNames.add(appName);
                        exitAppUrls.add(appUrl);
                    }

                    // The adapter is posted with runOnUiThread so the grid is changed on the UI
                    // thread, even when this runs from the fetch path that starts on a worker
                    // thread.
                    AppListAdapter exitAdapter = new AppListAdapter(this, exitAppUrls, exitImageUrls, exitAppNames);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            exitGrid.setAdapter(exitAdapter);
                        }
                    });
                } else {
                    if (!exitFetched) {
                        fetchExitAds();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The listener reads the static exitAppUrls at click time, so it follows the latest parse.
        // ACTION_VIEW opens the link in whatever app handles it, and a toast appears when none
        // does.
        exitGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Uri uri = Uri.parse(exitAppUrls.get(position));
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(Back_Activity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Writes the time in the same pattern checkExitInterval parses. Changing one pattern without
     * the other makes every parse fail and every age read as 0.
     */
    void saveExitTime() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String currentDateAndTime = sdf.format(calendar.getTime());
        storage.put("time_of_get_app_EXIT", currentDateAndTime);
    }
}
