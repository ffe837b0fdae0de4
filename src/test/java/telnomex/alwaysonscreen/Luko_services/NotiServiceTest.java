/*
 * Builds Luko_GetNotiService with two active notifications posted through its shadow, one of them
 * with a large icon, runs its LoadNotisTask and checks the static notifications list, the listIdle
 * flag and the list the lock screen shows. AsyncTask work runs on the calling thread because of
 * overrideExecutor, so the task's background step is done when execute returns and idling the main
 * looper delivers the rest. A second test adds a notification without text and one under a package
 * name the test application does not have, and checks that each is listed once. A third test sends
 * the clear-all command broadcast and checks that no active notification is left.
 */
package telnomex.alwaysonscreen.Luko_services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import telnomex.alwaysonscreen.Luko_activities.Luko_OnLockActivity;
import telnomex.alwaysonscreen.R;
import unnamed.AppPreferences;
import unnamed.NotiItem;

/**
 * Luko_GetNotiService: loading the active notifications (one with a large icon) into the overlay,
 * and clearing them.
 */
@RunWith(RobolectricTestRunner.class)
public class NotiServiceTest {
    private Application app;
    private Luko_GetNotiService service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Stored before the service is set up, so the value is in place for the service's whole
        // life.
        new AppPreferences(app).setTdSendSms(true);
        // Runnable::run makes AsyncTask background work synchronous; it must be set before any
        // task is executed.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        service = Robolectric.setupService(Luko_GetNotiService.class);
        // Ben is posted after Anna, so newest first puts Ben at the top.
        post(1, "Anna", "Hi", null);
        post(2, "Ben", "Later", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
    }

    private void post(int id, String title, String text, Bitmap largeIcon) {
        // The ticker becomes the item's title and the content text its text, as the assertions
        // below expect.
        Notification notification = new Notification.Builder(app, "chat")
                .setSmallIcon(R.drawable.ic_play).setTicker(title).setContentText(text).build();
        // The field that apps built for older SDKs still fill.
        notification.largeIcon = largeIcon;
        // Posted under the application's own package name, which the test environment resolves.
        shadowOf(service).addActiveNotification(app.getPackageName(), id, notification);
    }

    @Test
    public void loadTaskListsActiveNotificationsNewestFirstInOverlay() {
        // The lock screen is built before the task runs, so the task's result reaches a screen
        // that is already open.
        ActivityController<Luko_OnLockActivity> lock = Robolectric.buildActivity(Luko_OnLockActivity.class).setup();
        service.new LoadNotisTask().execute();
        shadowOf(Looper.getMainLooper()).idle();

        List<String> titles = new ArrayList<>();
        List<String> texts = new ArrayList<>();
        for (NotiItem item : Luko_GetNotiService.notifications) {
            titles.add(item.getTitle());
            texts.add(item.getText());
        }
        assertEquals(Arrays.asList("Ben", "Anna"), titles);
        assertEquals(Arrays.asList("Later", "Hi"), texts);
        assertTrue(Luko_GetNotiService.listIdle);
        ListView list = lock.get().findViewById(R.id.grv_noti);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getAdapter().getCount());
        // Row 0 of the lock screen list shows Ben's text, the same order as the static list.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Later", ((TextView) row.findViewById(R.id.tv_noti_text)).getText().toString());
        lock.destroy();
    }

    @Test
    public void notificationsWithoutTextOrOfAnUnresolvablePackageAreListedOnce() {
        // This notification has no content text, and the expected Dan: rather than Dan:null shows
        // that its item's text is empty, not null.
        post(3, "Dan", null, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        Notification notification = new Notification.Builder(app, "chat")
                .setSmallIcon(R.drawable.ic_play).setTicker("Cleo").setContentText("Bye").build();
        // This package name is not installed in the test environment.
        shadowOf(service).addActiveNotification("com.example.removed", 4, notification);
        service.new LoadNotisTask().execute();
        shadowOf(Looper.getMainLooper()).idle();

        List<String> titles = new ArrayList<>();
        for (NotiItem item : Luko_GetNotiService.notifications) {
            titles.add(item.getTitle() + ":" + item.getText());
        }
        // Only presence and count are checked here, so the titles are sorted before comparing.
        Collections.sort(titles);
        assertEquals(Arrays.asList("Anna:Hi", "Ben:Later", "Cleo:Bye", "Dan:"), titles);
    }

    @Test
    public void clearAllCommandCancelsEveryNotification() {
        // setPackage limits delivery to this application's receivers; the command extra selects
        // clear all.
        app.sendBroadcast(new Intent("com.noti.NOTIFICATION_LISTENER_SERVICE")
                .putExtra("command", "clearallnoti").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        // After the idle the service has cancelled every notification posted in setUp.
        assertEquals(0, service.getActiveNotifications().length);
    }
}
