/*
 * Drives the app's front screens under Robolectric. Each test builds an activity through its
 * lifecycle, clicks views or presses back, advances the main looper, and then checks the next
 * started activity, the latest dialog or toast, and the stored preferences. A promo server process
 * runs once for the whole class. Every test starts with fresh cached promo lists, so only the
 * tests that blank a list reach the server. next skips intents without a component, so tests that
 * expect a market link read the started intent directly.
 */
package telnomex.alwaysonscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import telnomex.alwaysonscreen.Luko_activities.Luko_FirstActivity;
import telnomex.alwaysonscreen.Luko_activities.MainActivity2;
import telnomex.alwaysonscreen.Luko_activities.PermissionActivity;
import telnomex.alwaysonscreen.Luko_activities.UserConsentActivity;
import unnamed.Storage;

/** The front screens: splash, home grid, buttons and rating dialog, exit screen, consent, permissions, MainActivity2. */
@RunWith(RobolectricTestRunner.class)
public class FrontScreensTest {
    /**
     * The permission granted or requested in the consent and permission tests.
     */
    private static final String PHONE = "android.permission.READ_PHONE_STATE";
    /**
     * Star views in order, so STARS[i] is star i + 1; the rating tests index it by star count
     * minus one.
     */
    private static final int[] STARS = {R.id.star1, R.id.star2, R.id.star3, R.id.star4, R.id.star5};
    /**
     * One server process for the whole class, started before the first test and destroyed after
     * the last.
     */
    private static Process server;
    private Application app;
    private Storage storage;

    @BeforeClass
    public static void startServer() throws Exception {
        server = PromoListTest.startPromoServer();
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        storage = Storage.getInstance(app);
        // Seeds both promo caches with a fetch time of zero hours ago. The tests that check a
        // server fetch blank a list and its time first.
        storage.put("splash1_json", PromoListTest.CACHED);
        storage.put("time_of_get_app_splash", PromoListTest.hoursAgo(0));
        storage.put("exit_json", PromoListTest.CACHED);
        storage.put("time_of_get_app_EXIT", PromoListTest.hoursAgo(0));
    }

    /**
     * Returns the class name of the next started activity, or null when none was started.
     * getNextStartedActivity removes each intent it returns, so every call consumes the queue.
     * Market links also have no component, which is why the tests that expect one read the queue
     * directly.
     */
    private static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        while (intent != null && intent.getComponent() == null) { // permission requests
            intent = shadowOf(activity).getNextStartedActivity();
        }
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /**
     * Builds MainActivity through create, start, resume and visible, then presses back. The rating
     * tests expect this to show the rating dialog unless rateus is already stored.
     */
    private MainActivity pressBackOnMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onBackPressed();
        return main;
    }

    /**
     * Clicks a view in the dialog and runs the work posted to the main looper, so dialogs, toasts
     * and started activities exist before the asserts run.
     */
    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void splashOpensMainActivityAfterFiveSeconds() {
        Splash_screen splash = Robolectric.buildActivity(Splash_screen.class).setup().get();
        // Four seconds start nothing and the fifth starts MainActivity, which pins the splash
        // delay to more than four and at most five seconds.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertNull(next(splash));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(MainActivity.class.getName(), next(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void mainFillsGridFromServerAndTapOpensAppUrl() throws Exception {
        // A blank list and time force a fetch from the promo server; await polls until the grid
        // gets its adapter.
        storage.put("splash1_json", "");
        storage.put("time_of_get_app_splash", "");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = main.findViewById(R.id.splash_app);
        PromoListTest.await(() -> grid.getAdapter() != null);
        assertEquals(3, grid.getAdapter().getCount());
        assertTrue(storage.get("splash1_json").contains("Night Clock"));
        // parse throws if the stored time does not match TIME_FORMAT, which fails the test.
        new SimpleDateFormat(PromoListTest.TIME_FORMAT).parse(storage.get("time_of_get_app_splash"));
        // Position 1 is the second app. Its market link is read directly, because next would skip
        // an intent without a component.
        grid.performItemClick(null, 1, 1);
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("market://details?id=telnomex.batterysaver", view.getDataString());
    }

    @Test
    public void startOpensConsentAndMyCreationFinishes() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.start_btn).performClick();
        assertEquals(UserConsentActivity.class.getName(), next(main));
        assertTrue(main.isFinishing());

        // A second activity is built because the first is already finishing; My creation starts
        // nothing and only finishes.
        MainActivity other = Robolectric.buildActivity(MainActivity.class).setup().get();
        other.findViewById(R.id.mycreation_btn).performClick();
        assertNull(next(other));
        assertTrue(other.isFinishing());
    }

    @Test
    public void lowStarsFillAndShowRateNow() {
        pressBackOnMain();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.ratenow).getVisibility());
        // Counting down from three means each click must also empty the stars above the chosen
        // one; for example, after 3 and then 2, star 3 must show empty again.
        for (int stars = 3; stars >= 1; stars--) {
            click(dialog, STARS[stars - 1]);
            for (int i = 0; i < 5; i++) {
                ImageView star = dialog.findViewById(STARS[i]);
                int expected = i < stars ? R.drawable.filled : R.drawable.empty;
                assertEquals("star " + (i + 1) + " after " + stars, expected, shadowOf(star.getDrawable()).getCreatedFromResId());
            }
            assertEquals(View.VISIBLE, dialog.findViewById(R.id.ratenow).getVisibility());
        }
        assertTrue(dialog.isShowing());
    }

    @Test
    public void highStarsStoreRatedAndOpenMarket() {
        for (int star : new int[] {R.id.star4, R.id.star5}) {
            // Clearing rate before each pass lets the rating dialog show again, since a stored
            // rateus skips it.
            app.getSharedPreferences("rate", Context.MODE_PRIVATE).edit().clear().commit();
            MainActivity main = pressBackOnMain();
            Dialog dialog = ShadowDialog.getLatestDialog();
            click(dialog, star);
            assertTrue(app.getSharedPreferences("rate", Context.MODE_PRIVATE).getBoolean("rateus", false));
            assertFalse(dialog.isShowing());
            Intent market = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, market.getAction());
            assertEquals("market://details?id=" + app.getPackageName(), market.getDataString());
        }
    }

    @Test
    public void highStarsWithoutStoreAppShowToast() {
        pressBackOnMain();
        // checkActivities(true) makes startActivity throw when no activity resolves the intent, so
        // the market link fails as it would on a device without a store app.
        shadowOf(app).checkActivities(true);
        click(ShadowDialog.getLatestDialog(), R.id.star5);
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void maybeLaterOpensBackActivity() {
        MainActivity main = pressBackOnMain();
        click(ShadowDialog.getLatestDialog(), R.id.maybe);
        assertEquals(Back_Activity.class.getName(), next(main));
        assertTrue(main.isFinishing());
    }

    @Test
    public void rateNowOpensCommentDialog() {
        MainActivity main = pressBackOnMain();
        Dialog rating = ShadowDialog.getLatestDialog();
        // Two stars show Rate now, which replaces the rating dialog with the comment dialog and
        // stores rateus even though no store page opens; main stays open.
        click(rating, R.id.star2);
        click(rating, R.id.ratenow);
        Dialog comment = ShadowDialog.getLatestDialog();
        assertNotSame(rating, comment);
        assertFalse(rating.isShowing());
        assertTrue(comment.isShowing());
        assertNotNull(comment.findViewById(R.id.btn_yes));
        assertTrue(app.getSharedPreferences("rate", Context.MODE_PRIVATE).getBoolean("rateus", false));
        assertFalse(main.isFinishing());
    }

    @Test
    public void backWhenAlreadyRatedOpensBackActivity() {
        app.getSharedPreferences("rate", Context.MODE_PRIVATE).edit().putBoolean("rateus", true).commit();
        MainActivity main = pressBackOnMain();
        assertEquals(Back_Activity.class.getName(), next(main));
        // No dialog at all. Robolectric resets its dialog record between tests, so null means none
        // was shown in this test.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void backActivityFillsGridWithExitApps() throws Exception {
        storage.put("exit_json", "");
        storage.put("time_of_get_app_EXIT", "");
        Back_Activity back = Robolectric.buildActivity(Back_Activity.class).setup().get();
        GridView grid = back.findViewById(R.id.applist3);
        PromoListTest.await(() -> grid.getAdapter() != null);
        // Two exit apps arrive from the server, and both the list and a parseable fetch time are
        // stored.
        assertEquals(2, grid.getAdapter().getCount());
        assertTrue(storage.get("exit_json").contains("Weather Now"));
        new SimpleDateFormat(PromoListTest.TIME_FORMAT).parse(storage.get("time_of_get_app_EXIT"));
    }

    @Test
    public void exitDialogNoReturnsToMain() {
        Back_Activity back = Robolectric.buildActivity(Back_Activity.class).setup().get();
        back.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        // No dismisses the exit dialog, reopens MainActivity and finishes the exit screen.
        click(exit, R.id.btn_no);
        assertEquals(MainActivity.class.getName(), next(back));
        assertTrue(back.isFinishing());
        assertFalse(exit.isShowing());
    }

    @Test
    public void firstLaunchShowsConsentAndStartOpensPermissions() {
        UserConsentActivity consent = Robolectric.buildActivity(UserConsentActivity.class).setup().get();
        // A first launch stays on the consent screen; Start then records firstTimeInside as false
        // and opens the permission screen.
        assertNull(next(consent));
        consent.findViewById(R.id.btn_start).performClick();
        assertEquals(PermissionActivity.class.getName(), next(consent));
        assertFalse(app.getSharedPreferences("SpeakCallerName", Context.MODE_PRIVATE).getBoolean("firstTimeInside", true));
    }

    @Test
    public void laterLaunchWithPhonePermissionOpensMainActivity2() {
        // firstTimeInside set to false marks a later launch; with the phone permission granted,
        // the consent screen goes straight on to MainActivity2 and finishes.
        app.getSharedPreferences("SpeakCallerName", Context.MODE_PRIVATE).edit().putBoolean("firstTimeInside", false).commit();
        shadowOf(app).grantPermissions(PHONE);
        UserConsentActivity consent = Robolectric.buildActivity(UserConsentActivity.class).setup().get();
        assertEquals(MainActivity2.class.getName(), next(consent));
        assertTrue(consent.isFinishing());
    }

    @Test
    public void laterLaunchWithoutPhonePermissionOpensPermissions() {
        app.getSharedPreferences("SpeakCallerName", Context.MODE_PRIVATE).edit().putBoolean("firstTimeInside", false).commit();
        UserConsentActivity consent = Robolectric.buildActivity(UserConsentActivity.class).setup().get();
        assertEquals(PermissionActivity.class.getName(), next(consent));
        assertTrue(consent.isFinishing());
    }

    /**
     * Arranges the three grants that Allow checks (phone permission, running notification
     * listener, write-settings access), builds PermissionActivity, clicks Allow and runs the
     * posted work.
     */
    private PermissionActivity clickAllow(boolean phone, boolean listener, boolean writeSettings) {
        if (phone) {
            shadowOf(app).grantPermissions(PHONE);
        }
        if (listener) {
            Grants.listenerRunning(app);
        }
        Grants.allowWriteSettings(app, writeSettings);
        PermissionActivity permission = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        permission.findViewById(R.id.btn_allow).performClick();
        ShadowLooper.idleMainLooper();
        return permission;
    }

    @Test
    public void allowWithAllGrantsOpensMainActivity2() {
        PermissionActivity permission = clickAllow(true, true, true);
        assertEquals(MainActivity2.class.getName(), next(permission));
        assertTrue(permission.isFinishing());
    }

    @Test
    public void allowWithoutPhonePermissionRequestsIt() {
        PermissionActivity permission = clickAllow(false, true, true);
        // The phone permission is requested, and no activity starts, because next skips the
        // request's intent.
        assertEquals(PHONE, shadowOf(permission).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(next(permission));
    }

    @Test
    public void allowWithoutListenerShowsListenerDialog() {
        PermissionActivity permission = clickAllow(true, false, true);
        // The phone permission is granted but the listener is not, so the listener dialog shows
        // and nothing starts.
        assertDialogMessage("Please enable notification listener permission.");
        assertNull(next(permission));
    }

    @Test
    public void allowWithoutWriteSettingsShowsItsDialog() {
        PermissionActivity permission = clickAllow(true, true, false);
        assertDialogMessage("Please allow change system settings permission.");
        assertNull(next(permission));
    }

    /**
     * Asserts that the latest dialog is open and reads its text from android.R.id.message, the
     * message view of the standard alert dialog layout.
     */
    private static void assertDialogMessage(String message) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void mainActivity2OpensFirstActivityAfterThreeSeconds() {
        MainActivity2 splash = Robolectric.buildActivity(MainActivity2.class).setup().get();
        // Two seconds start nothing and the third opens Luko_FirstActivity, so the delay is more
        // than two and at most three seconds.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNull(next(splash));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(Luko_FirstActivity.class.getName(), next(splash));
    }
}
