/*
 * Turns touch gestures into unlock attempts on the lock screen activity. A single tap, a double
 * tap and a fling each call dismissLock on the activity's current instance. Each of the three is
 * gated by its own stored flag: login, duhur alarm and duhur time. The other callbacks only log,
 * and all but onShowPress and onLongPress return true to mark the event as handled. Building the
 * listener also creates an AppPreferences, which resets that class's shared static context.
 */
package unnamed;

import android.content.Context;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import telnomex.alwaysonscreen.Luko_activities.Luko_OnLockActivity;

public class GestureListener implements GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener {
    AppPreferences appPrefs;
    public GestureListener(Context activity) {
        this.appPrefs = new AppPreferences(activity);
    }

    /**
     * GestureDetector calls this only after ruling out a double tap, so one gesture never triggers
     * both this and onDoubleTap.
     */
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (Luko_OnLockActivity.getInstance() == null) {
            Log.i("iaming", "  onSingleTapConfirmed nullllllll");
        } else if (this.appPrefs.getLogin()) {
            Luko_OnLockActivity.getInstance().dismissLock();
        }
        return true;
    }

    public boolean onDoubleTap(MotionEvent e) {
        Log.i("iaming", "  onDoubleTap");
        if (Luko_OnLockActivity.getInstance() != null && this.appPrefs.getDuhurAlarm()) {
            Luko_OnLockActivity.getInstance().dismissLock();
        }
        return true;
    }

    public boolean onDoubleTapEvent(MotionEvent e) {
        Log.i("iaming", "  onDoubleTapEvent");
        return true;
    }

    /**
     * Returning true from onDown lets GestureDetector go on to report the taps, scrolls and flings
     * for this gesture.
     */
    public boolean onDown(MotionEvent e) {
        Log.i("iaming", "  onDown");
        return true;
    }

    public void onShowPress(MotionEvent e) {
        Log.i("iaming", "  onShowPress");
    }

    public boolean onSingleTapUp(MotionEvent e) {
        Log.i("iaming", "  onSingleTapUp");
        return true;
    }

    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        Log.i("iaming", "  onScroll");
        return true;
    }

    public void onLongPress(MotionEvent e) {
    }

    /**
     * Defaults leave this path off, because getDuhurTime reads false until it is set.
     */
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (Luko_OnLockActivity.getInstance() != null && this.appPrefs.getDuhurTime()) {
            Luko_OnLockActivity.getInstance().dismissLock();
        }
        Log.i("iaming", "  onFilling");
        return true;
    }
}
