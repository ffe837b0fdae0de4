/*
 * Turns a posted status-bar notification into a NotiItem and puts it at the front of a list owned
 * by the caller. The item holds the package name, the ticker text as its title, the "android.text"
 * extra as its text, and a PNG-encoded icon. processNotification chooses the icon: the large icon
 * bitmap when one is present, otherwise the small icon drawn from the posting app's resources. The
 * caller's list is kept in a field for addNotification to insert into, so processNotification must
 * run before addNotification is called.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class NotificationHandler {
    /**
     * Holds the caller's list itself, so anything added here appears in the caller's list.
     */
    public ArrayList<NotiItem> notifications;

    @SuppressLint("NewApi")
    public void processNotification(Context context, StatusBarNotification statusBarNotification, ArrayList<NotiItem> notifications) {
        // Stays empty when the small icon cannot be rendered, in which case the item carries a
        // zero-length icon.
        byte[] iconBytes = new byte[0];

        Log.i("iaminn", "notiiiiiii  Receiver = m8704a");
        this.notifications = notifications;
        String packageName = statusBarNotification.getPackageName();
        Log.i("iaminn", "notiiiiiii  Receiver = statusBarNotification = " + packageName);
        // Set to empty rather than null when the notification has no ticker text.
        String tickerText = "";
        if (statusBarNotification.getNotification().tickerText != null) {
            tickerText = statusBarNotification.getNotification().tickerText.toString();
            Log.i("iaminn", "notiiiiiii  Name = " + tickerText);
        }
        byte[] largeIconBytes = null;
        Context packageContext;
        try {
            packageContext = context.createPackageContext(statusBarNotification.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            packageContext = null;
        }
        // Without the posting app's context there is no small icon, and the item is listed
        // without one.
        Drawable drawable = packageContext == null ? null : packageContext.getResources().getDrawable(statusBarNotification.getNotification().icon);
        String text;
        // When a large icon exists, it is encoded instead of the small icon, and the text is read
        // after it.
        if (statusBarNotification.getNotification().largeIcon != null) {
            Bitmap largeIcon = statusBarNotification.getNotification().largeIcon;
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // PNG is lossless, so compress ignores the quality value here, as it does for the 5
            // below.
            largeIcon.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
            largeIconBytes = byteArrayOutputStream.toByteArray();
            Log.i("iaminn", "New Notification bArr = " + largeIconBytes);
            text = null;
        } else {
            try {
                Bitmap bitmap;
                if (drawable instanceof BitmapDrawable) {
                    bitmap = ((BitmapDrawable) drawable).getBitmap();
                } else {
                    // Any drawable that is not a bitmap is rendered at its intrinsic size onto an
                    // ARGB_8888 bitmap. A null drawable, or an intrinsic size of -1, throws here,
                    // and the catch below leaves iconBytes empty.
                    bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    drawable.draw(canvas);
                }
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 5, byteArrayOutputStream);
                iconBytes = byteArrayOutputStream.toByteArray();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // extras.get returns null when the key is absent, which gives the item an empty text.
            if (statusBarNotification.getNotification().extras.get("android.text") != null) {
                text = statusBarNotification.getNotification().extras.get("android.text").toString();
                try {
                    Log.i("iaminn", "New Notification str4 = " + text);
                } catch (Exception e) {
                }
            } else {
                text = "";
            }
            addNotification(context, tickerText, text, iconBytes, packageName);
            // Each notification is listed once.
            return;
        }
        // On this path a missing "android.text" extra surfaces as a NullPointerException from
        // toString. The catch still records the item, with empty text and the large icon.
        try {
            text = statusBarNotification.getNotification().extras.get("android.text").toString();
        } catch (Exception e) {
            Log.i("iaminn", "New Notification ERROR = " + e);
            text = "";
            addNotification(context, tickerText, "", largeIconBytes, packageName);
            return;
        }
        addNotification(context, tickerText, text, largeIconBytes, packageName);
    }

    public void addNotification(Context context, String name, String text, byte[] iconBytes, String packageName) {
        NotiItem notiItem = new NotiItem();
        Log.i("iaminn", "Name = " + name);
        Log.i("iaminn", "Text = " + text);
        Log.i("iaminn", "package name = " + packageName);
        Log.i("iaminn", "byte array  = " + iconBytes);
        notiItem.setPackageName(packageName);
        notiItem.setTitle(name);
        notiItem.setText(text);
        notiItem.setIcon(iconBytes);
        Log.i("iaminn", "Name after trim  = " + name);
        // Inserting at index 0 keeps the newest first: after adding A and then B, the list reads
        // B, A. Duplicates are not checked.
        this.notifications.add(0, notiItem);
    }
}
