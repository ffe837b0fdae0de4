/*
 * Tests the promo-list cache of MainActivity and Back_Activity against a real HTTP server, along
 * with ApiClient's error callbacks. A stub server runs in a child process for the whole class, and
 * ApiClient finds it through the system property. setUp resets that property before every test
 * because one helper points it at its own in-process server. Each test seeds Storage with a list
 * and a fetch time, starts a screen, and reads either the grid's adapter or what the cache holds
 * afterwards.
 */
package telnomex.alwaysonscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.GridView;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import unnamed.ApiClient;
import unnamed.Storage;

/** The promo-list cache rules (6-hour age, empty and malformed lists) and ApiClient's error path. */
@RunWith(RobolectricTestRunner.class)
public class PromoListTest {
    static final String TIME_FORMAT = "dd-MM-yyyy HH:mm:ss";
    /**
     * One entry, so a grid with one row shows that the cached list, not a fetched one, is on
     * screen.
     */
    static final String CACHED = "[{\"app_name\":\"Cached\",\"url\":\"market://details?id=cached\",\"app_img\":\"http://127.0.0.1:1/c.png\"}]";
    private static Process server;
    private static String serverUrl;
    private Storage storage;

    static Process startPromoServer() throws Exception {
        int port;
        // Binding port 0 lets the system pick a free port; the socket is closed again so the child
        // server can bind it.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // Runs the stub as a single-file source program with the test JVM's own java; stderr is
        // merged so a failure to start shows up in the assertion message below.
        Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/promo-server/PromoServer.java", String.valueOf(port)).redirectErrorStream(true).start();
        // The first output line is the readiness signal. readLine blocks until the server prints
        // it or exits; on exit line is null and the assertion fails.
        String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
        assertTrue(String.valueOf(line), line != null && line.startsWith("promo server on"));
        serverUrl = "http://127.0.0.1:" + port + "/";
        System.setProperty(ApiClient.SERVER_URL_PROPERTY, serverUrl);
        return process;
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls for up to 15 seconds, idling the main looper every 20 ms so that callbacks posted
        // to the main thread by background fetches get to run.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    static String hoursAgo(int hours) {
        // The L makes the product a long; in int arithmetic it would overflow past 596 hours. For
        // 7 hours the time is 25,200,000 ms earlier, formatted like the stored fetch times.
        return new SimpleDateFormat(TIME_FORMAT).format(new Date(System.currentTimeMillis() - hours * 3600_000L));
    }

    @BeforeClass
    public static void startServer() throws Exception {
        server = startPromoServer();
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
    }

    @Before
    public void setUp() {
        System.setProperty(ApiClient.SERVER_URL_PROPERTY, serverUrl);
        storage = Storage.getInstance(RuntimeEnvironment.getApplication());
        storage.put("splash1_json", CACHED);
    }

    private GridView startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.splash_app);
    }

    @Test
    public void cacheYoungerThanSixHoursIsShownWithoutFetch() throws Exception {
        storage.put("time_of_get_app_splash", hoursAgo(5));
        GridView grid = startMain();
        ShadowLooper.idleMainLooper();
        assertEquals(1, grid.getAdapter().getCount());
        // The pause gives any fetch that started time to finish and overwrite the cache, which the
        // next assert would catch.
        Thread.sleep(500);
        assertEquals(CACHED, storage.get("splash1_json"));
    }

    @Test
    public void cacheOlderThanSixHoursIsFetchedAgainWhenOnline() throws Exception {
        storage.put("time_of_get_app_splash", hoursAgo(7));
        GridView grid = startMain();
        // The stub server answers with three entries, one of them Memo Pad, so three rows mean the
        // fetched list replaced the cached one.
        await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        assertTrue(storage.get("splash1_json").contains("Memo Pad"));
    }

    @Test
    public void staleCacheIsShownWhenOffline() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // With no active network, the seven-hour-old cache must still be shown and left untouched.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        storage.put("time_of_get_app_splash", hoursAgo(7));
        GridView grid = startMain();
        ShadowLooper.idleMainLooper();
        assertEquals(1, grid.getAdapter().getCount());
        Thread.sleep(500);
        assertEquals(CACHED, storage.get("splash1_json"));
    }

    /** Requests made by one start of the screen, with that body stored and answered by the server. */
    private int requestsWhenServerAnswers(String answer, Class<? extends Activity> screen, String listKey, String timeKey)
            throws Exception {
        AtomicInteger requests = new AtomicInteger();
        // Port 0 on loopback gives a free port; the handler counts every request and always
        // answers 200 with the given body.
        HttpServer answering = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        answering.createContext("/", exchange -> {
            requests.incrementAndGet();
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        answering.start();
        try {
            System.setProperty(ApiClient.SERVER_URL_PROPERTY, "http://127.0.0.1:" + answering.getAddress().getPort() + "/");
            storage.put(listKey, answer);
            // An empty fetch time makes the screen treat its cache as never fetched, so it must
            // request once.
            storage.put(timeKey, "");
            Robolectric.buildActivity(screen).setup();
            // Writing the fetch time marks the end of the first fetch. The half-second wait after
            // it gives a second, unwanted request time to arrive and be counted.
            await(() -> !storage.get(timeKey).isEmpty());
            Thread.sleep(500);
            return requests.get();
        } finally {
            answering.stop(0);
        }
    }

    @Test
    public void emptyListOrBodyIsFetchedOnlyOnce() throws Exception {
        assertEquals(1, requestsWhenServerAnswers("[]", MainActivity.class, "splash1_json", "time_of_get_app_splash"));
        assertEquals(1, requestsWhenServerAnswers("", MainActivity.class, "splash1_json", "time_of_get_app_splash"));
        assertEquals(1, requestsWhenServerAnswers("", Back_Activity.class, "exit_json", "time_of_get_app_EXIT"));
    }

    @Test
    public void entryWithoutUrlSetsNoAdapter() {
        // The entry has no url field. A fetch time of now keeps the screen from fetching, so only
        // the stored list is read.
        storage.put("splash1_json", "[{\"app_name\":\"Broken\",\"app_img\":\"http://127.0.0.1:1/b.png\"}]");
        storage.put("time_of_get_app_splash", hoursAgo(0));
        GridView grid = startMain();
        ShadowLooper.idleMainLooper();
        assertNull(grid.getAdapter());
    }

    @Test
    public void nonSuccessStatusGoesToOnError() {
        // An empty url sends the post to the stub server, which answers this form with 400; that
        // must reach onError and never onSuccess.
        int[] result = record("", "category=splash");
        assertEquals(400, result[1]);
        assertEquals(0, result[0]);
    }

    @Test
    public void unreachableServerGoesToOnError() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // The freed port has no listener, so the connection fails with an IOException. onError is
        // called once, with status 0 because no response code was read.
        int[] result = record("http://127.0.0.1:" + port + "/", "app_id=x&category=splash");
        assertEquals(0, result[0]);
        assertEquals(1, result[2]);
    }

    /** Returns {success calls, error status, error calls}. */
    private static int[] record(String url, String params) {
        // ApiClient calls back on the caller's thread, so the array is filled by the time request
        // returns and needs no waiting.
        int[] result = new int[3];
        ApiClient.request(url, params, false, new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(int status, String body) {
                result[0]++;
            }

            @Override
            public void onError(int status, String body) {
                result[1] = status;
                result[2]++;
            }
        });
        return result;
    }
}
