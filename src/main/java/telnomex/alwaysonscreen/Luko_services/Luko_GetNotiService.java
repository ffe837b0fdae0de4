/*
 * A notification listener that registers a non-exported receiver for its own command action in
 * onCreate and unregisters it in onDestroy. While the service is alive, ENABLE_NOTI in the
 * GLANCE_PLUS preferences reads true; it is set back to false on destroy. Every posted or removed
 * notification broadcasts a "list" command to the app's own package. The receiver handles
 * clearnoti, clearallnoti and list, and list is only logged. LoadNotisTask reads the active
 * notifications through the static instance into the static notifications list, then passes that
 * list to the overlay fragment on completion.
 */
package telnomex.alwaysonscreen.Luko_services;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import java.util.ArrayList;

import telnomex.alwaysonscreen.Luko_activities.Luko_OverlayFragment;

import unnamed.NotiItem;
import unnamed.NotificationHandler;

public class Luko_GetNotiService extends NotificationListenerService {
    /**
     * False from a LoadNotisTask's onPreExecute until its onPostExecute, so it shows whether a
     * load is underway.
     */
    public static boolean listIdle = true;

    private SharedPreferences prefs;
    /**
     * Set in onCreate; LoadNotisTask reads active notifications through it, so the task depends on
     * a created service.
     */
    public static Luko_GetNotiService instance;

    /**
     * Replaced by a fresh list on every task run and filled by NotificationHandler, one call per
     * active notification.
     */
    public static ArrayList<NotiItem> notifications;


    private NotiCommandReceiver commandReceiver;
    private Context appContext;

    @Override
    public void onCreate() {

        appContext = getApplicationContext();
        commandReceiver = new NotiCommandReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.noti.NOTIFICATION_LISTENER_SERVICE");

        Log.i("iaminq", "New Notification Service ");
        instance = this;
        // On Android 13 and later the flag keeps other apps from sending to the receiver. Earlier
        // versions instead require senders to hold the package-specific permission string.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(commandReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(commandReceiver, filter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
        // Written before super.onCreate, so the flag is already true once creation finishes.
        setNotiEnabled(true);
        super.onCreate();

    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        // setPackage limits delivery to this app, which includes the service's own
        // NotiCommandReceiver.
        Intent i = new Intent("com.noti.NOTIFICATION_LISTENER_SERVICE");
        i.putExtra("command", "list");
        i.setPackage(getPackageName());

        sendBroadcast(i);
        super.onNotificationPosted(sbn);
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        Intent i = new Intent("com.noti.NOTIFICATION_LISTENER_SERVICE");
        i.putExtra("command", "list");
        i.setPackage(getPackageName());
        sendBroadcast(i);
        super.onNotificationRemoved(sbn);
    }

    private void setNotiEnabled(boolean enabled) {
        // commit writes synchronously, so the flag is stored before onCreate or onDestroy goes on.
        prefs = getSharedPreferences("GLANCE_PLUS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("ENABLE_NOTI", enabled);
        editor.commit();
    }

    @Override
    public void onNotificationRankingUpdate(RankingMap rankingMap) {
        super.onNotificationRankingUpdate(rankingMap);
        Log.i("iaminq", "onNotification Ranked Update" + rankingMap);

    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver registered in onCreate before the flag is cleared.
        unregisterReceiver(commandReceiver);
        setNotiEnabled(false);
        super.onDestroy();
    }

    /////////////////////// Run Notification in Backgoroud Task///////////////////////////////
    public class LoadNotisTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            listIdle = false;
            super.onPreExecute();
            Log.i("iaminnp", "notiiiiiii onPreExecute()");
        }


        @Override
        protected Void doInBackground(Void... params) {
            NotificationHandler handler = new NotificationHandler();
            Log.i("iaminnp", "notiiiiiii doInBackGround");
            // A new list is made before the loop, so a failure partway leaves only the items
            // already added.
            notifications = new ArrayList<>();

            try {
                // Any exception stops the loop silently, for example when instance is null or
                // getActiveNotifications fails.
                for (StatusBarNotification n : instance.getActiveNotifications()) {
                    handler.processNotification(instance, n, notifications);
                }
            } catch (Exception e) {
            }

            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Log.i("iaminnp", "notiiiiiii ONPOSTEXEcute");
            listIdle = true;


            // onPostExecute runs on the main thread, so the fragment gets the list there; the
            // update is skipped when getInstance returns null.
            if (Luko_OverlayFragment.getInstance() != null) {
                try {
                    Luko_OverlayFragment.getInstance().setNotificationItems(notifications);
                } catch (Exception e) {
                }
            }

        }
    }
    /////////////////////// Run Notification in Backgoroud Task///////////////////////////////


    class NotiCommandReceiver extends BroadcastReceiver {
        @SuppressLint("NewApi")
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // A missing command returns early; the commands below match ignoring case.
                if (intent.getStringExtra("command") == null) {
                    Log.i("iaminq", "New Notification Service command = null ");
                    return;
                }
                if (intent.getStringExtra("command").equalsIgnoreCase("clearnoti")) {
                    String packNoty = intent.getStringExtra("packagerNoti");
                    String tagNoty = intent.getStringExtra("tagNoti");
                    // Below Lollipop a notification is cancelled by package, a null tag and an
                    // integer id parsed from idNotyRemove. A non-numeric id throws and is caught
                    // below. From Lollipop on, the same extra is passed as the notification key.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        cancelNotification(packNoty, null, Integer.parseInt(intent.getStringExtra("idNotyRemove")));
                        return;
                    } else {
                        cancelNotification(intent.getStringExtra("idNotyRemove"));
                    }
                    Log.i("iaminq", "New Notification Service packNoty =  " + packNoty);
                } else if (intent.getStringExtra("command").equalsIgnoreCase("list")) {
                    Log.i("iaminn", "New Notification Service packNoty = GetObjectNotiAsyn()");
                } else if (intent.getStringExtra("command").equalsIgnoreCase("clearallnoti")) {
                    // Cancels every notification this listener is allowed to clear.
                    cancelAllNotifications();
                }


            } catch (Exception e) {
                Log.i("iaminq", "New Notification Service packNoty = ERRORRRR");
            }


        }
    }



}
