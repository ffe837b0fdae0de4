/*
 * Shows a digital clock with date and battery level on one side of the screen. onCreateView finds
 * paired left and right views and passes touches to a GestureListener. onActivityCreated then
 * applies the stored color and font, registers the battery receiver, fills the dates and shows one
 * side based on getErrorStatus. Both sides are always filled, but only one is visible; onDestroy
 * unregisters the receiver.
 */
package telnomex.alwaysonscreen.Luko_activities;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import telnomex.alwaysonscreen.Luko_classes.Luko_CustomDigitalClock;
import telnomex.alwaysonscreen.R;

import unnamed.AppPreferences;
import unnamed.FontLoader;
import unnamed.FontSizeMapper;
import unnamed.GestureListener;

public class Luko_SideBarClockFrag extends Fragment{
    Luko_CustomDigitalClock rightClock, leftClock;
    LinearLayout leftLayout, rightLayout;
    GestureDetector gestureDetector;
    AppPreferences settings;
    FontSizeMapper fontSizeMapper;
    FontLoader fontHelper;
    TextView batteryRightText, batteryLeftText, dateRightText, dateLeftText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.luko_activity_side_bar_clock_frag, container, false);
        leftLayout = view.findViewById(R.id.ll_left);
        rightLayout = view.findViewById(R.id.ll_right);
        leftClock = view.findViewById(R.id.DigitalClockl);
        rightClock = view.findViewById(R.id.DigitalClockr);
        dateLeftText = view.findViewById(R.id.tv_datel);
        dateRightText = view.findViewById(R.id.tv_dater);
        batteryLeftText = view.findViewById(R.id.txt_batteryl);
        batteryRightText = view.findViewById(R.id.txt_battery);

        // Gestures use the same GestureListener as the overlay fragment.
        gestureDetector = new GestureDetector(getActivity(),new GestureListener(getActivity()));

        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                // Consuming every event keeps the full touch sequence flowing to the detector.
                return true;
            }
        });

        return view;
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Preferences and helpers are created here rather than in onCreateView, after the host
        // activity exists.
        settings = new AppPreferences(getActivity());
        fontSizeMapper = new FontSizeMapper();
        fontHelper = new FontLoader();

        // Color and font come from the same stored values that Luko_TextFontsActivity writes and
        // the overlay reads.
        rightClock.setTextColor(settings.getUserId());
        leftClock.setTextColor(settings.getUserId());

        leftClock.setTypeface(fontHelper.loadTypeface(getActivity(), settings.getTotalSendSms()));
        rightClock.setTypeface(fontHelper.loadTypeface(getActivity(), settings.getTotalSendSms()));

        // ACTION_BATTERY_CHANGED is sticky, so the battery texts are filled as soon as the
        // receiver is registered.
        getActivity().registerReceiver(batteryReceiver,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        updateDate();
        // A stored 0 shows the left column; any other value shows the right one.
        if (settings.getErrorStatus() == 0){
            rightLayout.setVisibility(View.GONE);
            leftLayout.setVisibility(View.VISIBLE);
        }else {
            rightLayout.setVisibility(View.VISIBLE);
            leftLayout.setVisibility(View.GONE);
        }
    }

    public void updateDate(){
        // Pattern "dd,MMM,yyyy" puts commas with no spaces between day, short month and year, in
        // the default locale.
        SimpleDateFormat formatter = new SimpleDateFormat("dd,MMM,yyyy");
        Calendar calender = Calendar.getInstance();
        String date = formatter.format(calender.getTime());

        dateLeftText.setText(date);
        dateRightText.setText(date);
    }

    public static Luko_SideBarClockFrag newInstance(){
        return new Luko_SideBarClockFrag();
    }

    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The "level" extra falls back to 0 when absent; both sides get the same text.
            int level = intent.getIntExtra("level", 0);
            batteryLeftText.setText(String.valueOf(level)+"%");
            batteryRightText.setText(String.valueOf(level)+"%");
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onActivityCreated.
        getActivity().unregisterReceiver(batteryReceiver);
    }
}
