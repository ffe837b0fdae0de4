/*
 * Follows the app's own choices instead of fixed classes. The launcher intent comes from the
 * package manager, and the next activity comes from the intent the splash started. activityClass
 * turns each intent into a class before Robolectric builds it.
 */
package telnomex.alwaysonscreen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app in its host, Robolectric (the README's start command, not part of the test run):
 * the manifest's launcher activity, then, once its 5-second splash has run out, the activity it
 * opened. Prints that activity's class and saves its window as target/app-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = Robolectric.buildActivity(activityClass(launch), launch).setup().get();
        // Looper time is virtual, so idling for 5 seconds runs the splash's delayed work. If
        // nothing has been started by then, next is null and activityClass throws.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        // visible() attaches the window so the decor view is laid out with a real size, because
        // createBitmap rejects a zero width or height.
        Activity front = Robolectric.buildActivity(activityClass(next), next).setup().visible().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        System.out.println("Activity in front: " + front.getClass().getName());

        View window = front.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        // Under the NATIVE graphics mode this draw fills real pixels, so the PNG shows the
        // laid-out window.
        window.draw(new Canvas(bitmap));
        File png = new File("target/app-start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Window saved as " + png.getAbsolutePath());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        // Needs an intent with an explicit component, and Class.forName throws
        // ClassNotFoundException if that class is not on the test classpath.
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }
}
