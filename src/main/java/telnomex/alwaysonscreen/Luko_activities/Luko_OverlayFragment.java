/*
 * Builds the always-on overlay screen. onCreateView inflates the layout and styles the clock
 * through ClockStyler by the stored style value from getLastMsgId. It then wires the media buttons
 * and gestures and calls refreshDisplay, which registers the notification and battery receivers
 * that onDestroy unregisters. A notification broadcast makes the running Luko_GetNotiService
 * reload one second later, and the public setNotificationItems fills the music line and
 * notification list from a list of NotiItem. A background thread from startUpdateTimer updates a
 * clock every ten seconds until timerRunning is cleared or the activity is gone. Media controls
 * use music-service command broadcasts below KITKAT_WATCH and media-button key events from it on.
 */
package telnomex.alwaysonscreen.Luko_activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import telnomex.alwaysonscreen.Luko_services.Luko_GetNotiService;
import telnomex.alwaysonscreen.R;

import unnamed.AppPreferences;
import unnamed.ClockStyler;
import unnamed.FontLoader;
import unnamed.GestureListener;
import unnamed.NotiAdapter;
import unnamed.NotiItem;

public class Luko_OverlayFragment extends Fragment {

    LinearLayout clockLayout, musicLayout;
    RelativeLayout batteryLayout;
    RelativeLayout notiDataLayout;
    ListView notiList;
    NotiAdapter notiAdapter;
    TextView batteryText, selectTitleText, selectDataText, musicText;
    ArrayList<NotiItem> notiItems;
    GestureDetector gestureDetector;
    AppPreferences settings;
    /**
     * Points at the fragment whose view was created most recently; onDestroy does not reset it,
     * and getInstance returns null until some instance has run onCreateView.
     */
    public static Luko_OverlayFragment instance;
    Button forwardButton, previousButton, playButton;
    TextView dateText;
    FontLoader fontHelper;
    ImageView digiBackIcon, selectIcon;
    TextView memoText;
    ClockStyler clockStyler;

    public Luko_OverlayFragment() {
        // Required empty public constructor
    }

    public static Luko_OverlayFragment newInstance() {
        return new Luko_OverlayFragment();
    }

    public static Luko_OverlayFragment getInstance() {
        return instance;
    }

    // Sends a press and a release of the given media key as ordered broadcasts
    private static void sendMediaKey(Activity context, int mediaKeyCodeToSend) {
        KeyEvent myEventDown = new KeyEvent(KeyEvent.ACTION_DOWN, mediaKeyCodeToSend);
        Intent downI = new Intent(Intent.ACTION_MEDIA_BUTTON);
        downI.putExtra(Intent.EXTRA_KEY_EVENT, myEventDown);
        // The down event goes out before the up event so receivers see a complete key press, as a
        // hardware media key would produce.
        context.sendOrderedBroadcast(downI, null);

        KeyEvent myEventUp = new KeyEvent(KeyEvent.ACTION_UP, mediaKeyCodeToSend);
        Intent upI = new Intent(Intent.ACTION_MEDIA_BUTTON);
        upI.putExtra(Intent.EXTRA_KEY_EVENT, myEventUp);
        context.sendOrderedBroadcast(upI, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.luko_fragment_overlay, container, false);
        // Published through getInstance on every view creation, so outside callers reach the
        // fragment whose view exists now.
        instance = this;
        clockStyler = new ClockStyler();
        Log.i("iamind"," Oveerlay fragment");
        fontHelper = new FontLoader();
        // Touches on the root view are handed to this detector by the listener set further down.
        gestureDetector = new GestureDetector(getActivity(), new GestureListener(getActivity()));
        clockLayout = view.findViewById(R.id.linear_clock);
        batteryLayout = view.findViewById(R.id.rel_batteryo);
        selectIcon = view.findViewById(R.id.img_select_icon);
        selectTitleText = view.findViewById(R.id.txt_select_title);
        selectDataText = view.findViewById(R.id.txt_select_data);
        dateText = view.findViewById(R.id.tv_date);
        notiDataLayout = view.findViewById(R.id.relative_notidata);
        notiList = view.findViewById(R.id.grv_noti);
        batteryText = view.findViewById(R.id.txt_battery);
        settings = new AppPreferences(getActivity());
        // The same style value is reused later: 0 and 1 start the ticking timer, 3 shows
        // digiBackIcon, and 0 hides both battery and date.
        clockStyler.applyStyle(settings.getLastMsgId(), clockLayout, getActivity());
        memoText = view.findViewById(R.id.txt_memo);
        forwardButton = view.findViewById(R.id.btn_farward);
        previousButton = view.findViewById(R.id.btn_previous);
        playButton = view.findViewById(R.id.btn_play);
        musicText = view.findViewById(R.id.tv_music);
        musicLayout = view.findViewById(R.id.ll_music);
        digiBackIcon = view.findViewById(R.id.iv_digi_back);

        forwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextTrack();
            }
        });

        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                previousTrack();
            }
        });

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayPause();
            }
        });

        // The font index stored by Luko_TextFontsActivity through setTotalSendSms styles both memo
        // and battery text.
        memoText.setTypeface(fontHelper.loadTypeface(getActivity(), settings.getTotalSendSms()));
        batteryText.setTypeface(fontHelper.loadTypeface(getActivity(), settings.getTotalSendSms()));

        // The color saved by the color dialog in Luko_TextFontsActivity through setUserId is
        // applied to both texts.
        memoText.setTextColor(settings.getUserId());
        batteryText.setTextColor(settings.getUserId());

        startTimerIfNeeded();
        // refreshDisplay registers the two receivers that onDestroy unregisters, so it has to run
        // during view creation; unregisterReceiver throws IllegalArgumentException for a receiver
        // that was never registered.
        refreshDisplay();

        try{
            // Runs after refreshDisplay, so updateBatteryVisibility's hiding for style 0 overrides
            // the flag-only battery visibility set there. Any exception is logged without stopping
            // view creation, but a failure in updateDate also skips the play icon update.
            updateDate();
            updatePlayButtonIcon();

        }catch (Exception e){
            Log.i("iamind"," play_music exception = r = "+e);
        }

        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                // Returning true consumes the whole touch sequence; returning false after
                // ACTION_DOWN would stop later move and up events from reaching the gesture
                // detector.
                return true;
            }
        });

        try {
            // A reload is requested only when the listener service is found running and either
            // notifications or music control is enabled. If Luko_GetNotiService.instance is null,
            // the resulting exception is caught and printed.
            if (isNLServiceRunning()){
                if (settings.getTdSendSms() || settings.getMusicControl()){
                    Luko_GetNotiService getNotiservice = Luko_GetNotiService.instance;
                    getNotiservice.new LoadNotisTask().execute();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
            return view;
    }

    public void updateDate(){
        // The text is the short day name (pattern EE), then a comma with no space, then two-digit
        // day and full month name (dd MMMM). It uses the default locale.
        SimpleDateFormat formatter = new SimpleDateFormat("dd MMMM");
        Calendar calender = Calendar.getInstance();
        String date = formatter.format(calender.getTime());
        SimpleDateFormat Dformat = new SimpleDateFormat("EE");
        Date DateformNow = new Date();
        String dayname = Dformat.format(DateformNow);

        dateText.setText(dayname+","+date);
        // The typeface is created from the asset again on every call.
        dateText.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "date_font.otf"));
        updateBatteryVisibility();
    }

    @SuppressLint("WrongConstant")
    public void updateBatteryVisibility(){
        // A value of 0 hides both battery and date; any other value shows the date, and the
        // battery as getOrganIdFlag() says, as refreshDisplay does.
        if(settings.getLastMsgId() == 0) {
            batteryLayout.setVisibility(View.GONE);
            dateText.setVisibility(View.GONE);
        }

        else {
            batteryLayout.setVisibility(settings.getOrganIdFlag() ? View.VISIBLE : View.GONE);
            dateText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each broadcast with the custom com.noti.NOTIFICATION_LISTENER_SERVICE action posts a task to
     * run one second later. The Handler is created in onReceive, which runs on the main thread.
     * The task starts a load only if Luko_GetNotiService.listIdle is true when the delay ends.
     */
    private BroadcastReceiver notiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context,final Intent intent) {
            new android.os.Handler().postDelayed(
                    new Runnable() {
                        public void run() {
                            try{
                                if (Luko_GetNotiService.listIdle){
                                    Luko_GetNotiService getNotiService = Luko_GetNotiService.instance;
                                    getNotiService.new LoadNotisTask().execute();
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        }
                    },
                    1000);
        }
    };

    boolean musicPlaying = true;

    private BroadcastReceiver batteryReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The "level" extra falls back to 0 when absent, is shown with a % sign and is saved.
            // With battery mode on, a level of 29 closes the overlay, while 30 keeps it.
            int level=intent.getIntExtra("level",0);
            batteryText.setText(String.valueOf(level)+"%");
            settings.setBatteryLevel(level);
            if(settings.getBatteryMode() && level<30)
                hideOverlay();
        }
    };


    @Override
    public void onDestroy() {
        // Clearing the flag stops the timer thread at its next loop check, which can be up to ten
        // seconds later.
        timerRunning = false;
        // These unregister the two receivers registered in refreshDisplay.
        getActivity().unregisterReceiver(notiReceiver);
        getActivity().unregisterReceiver(batteryReceiver);
        super.onDestroy();
    }

    public void hideOverlay(){
        // The flag is cleared first, then the host activity is finished, which also destroys this
        // fragment.
        settings.setMsgCodeFlag(false);
        getActivity().finish();
    }

    @SuppressLint("WrongConstant")
    public void refreshDisplay(){
        // The memo size comes from getAsrTime in sp, capped at 70: a stored 85 gives 70, and a
        // stored 40 stays 40.
        if (settings.getMemoId()) {
            memoText.setText(settings.getMemoText());
            if (settings.getAsrTime() >= 70)
                memoText.setTextSize(70 );
            else
                memoText.setTextSize(settings.getAsrTime());

        }
        else
            memoText.setText("");

        // updateDate later calls updateBatteryVisibility, which can hide the battery again for
        // style 0.
        if (settings.getOrganIdFlag()){
            batteryLayout.setVisibility(View.VISIBLE);
        }else {
            batteryLayout.setVisibility(View.GONE);
        }

        if (settings.getLastMsgId() == 3){
            digiBackIcon.setVisibility(View.VISIBLE);
        }else {
            digiBackIcon.setVisibility(View.GONE);
        }

        // ACTION_BATTERY_CHANGED is a sticky broadcast, so batteryReceiver gets the current level
        // as soon as it is registered and fills batteryText right away.
        getActivity().registerReceiver(notiReceiver,new IntentFilter("com.noti.NOTIFICATION_LISTENER_SERVICE"));
        getActivity().registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    /**
     * Read by the timer thread's loop; only onDestroy clears it.
     */
    boolean timerRunning=true;

    public void startTimerIfNeeded(){
        // Only clock styles 0 and 1 get the ticking thread.
        if(settings.getLastMsgId()==1 || settings.getLastMsgId()==0){
            startUpdateTimer();
        }
    }

    public void startUpdateTimer(){
        // Each call starts a new thread. Each loop posts one clock update to the UI thread, then
        // sleeps 10 seconds. The loop ends when timerRunning is false or the fragment has no
        // activity. An interrupt is printed, and the loop goes on.
        new Thread(new Runnable(){
            public void run(){
                Activity activity;
                while(timerRunning && (activity = getActivity())!=null){
                    try{
                        activity.runOnUiThread(new Runnable(){
                            @Override
                            public void run(){

                                // Style 0 updates the primary clock; through startTimerIfNeeded,
                                // the else branch serves style 1.
                                if(settings.getLastMsgId() == 0)
                                    clockStyler.getPrimaryClock().update();
                                else
                                    clockStyler.getSecondaryClock().update();
                                Log.i("iamino"," Timer call");
                            }
                        });
                        Thread.sleep(10 * 1000);
                    }catch(InterruptedException e){
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    public void updatePlayButtonIcon(){
        AudioManager audioManager= (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // isMusicActive is true while any app plays music, and the pause icon is shown in that
        // case.
        boolean playing = audioManager.isMusicActive();
        if(playing)
            playButton.setBackgroundResource(R.drawable.ic_pause);
        else
            playButton.setBackgroundResource(R.drawable.ic_play);
    }

    public void togglePlayPause(){
        AudioManager audioManager= (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // Play or pause is chosen from isMusicActive at the moment of the tap, not from
        // musicPlaying.
        boolean playing= audioManager.isMusicActive();

        if(playing){
            // Below KITKAT_WATCH (API 20), the stock music service command broadcast is used; from
            // it on, a media key press is sent through sendMediaKey.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
                Intent intent = new Intent("com.android.music.musicservicecommand");
                intent.putExtra("command", "pause");
                musicPlaying=false;
                getActivity().sendBroadcast(intent);
            }else{
                sendMediaKey(getActivity(), KeyEvent.KEYCODE_MEDIA_PAUSE);
            }
            // The icon is switched at once, without waiting for the player to react.
            playButton.setBackgroundResource(R.drawable.ic_play);
        }else{
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH){
                Intent intent = new Intent("com.android.music.musicservicecommand");
                intent.putExtra("command", "play");
                musicPlaying=true;
                getActivity().sendBroadcast(intent);
            }else{
                sendMediaKey(getActivity(), KeyEvent.KEYCODE_MEDIA_PLAY);
            }
            playButton.setBackgroundResource(R.drawable.ic_pause);
        }
    }

    @SuppressLint("WrongConstant")
    public void previousTrack(){
        AudioManager audioManager= (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        boolean playing= audioManager.isMusicActive();

        // Skipping is ignored while no music is active.
        if(!playing)
            return;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
            Intent i=new Intent("com.android.music.musicservicecommand");
            i.putExtra("command","previous");
            getActivity().sendBroadcast(i);
        }else{
            sendMediaKey(getActivity(), KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        }
    }

    @SuppressLint("WrongConstant")
    public void nextTrack(){
        AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        boolean playing = audioManager.isMusicActive();

        // As in previousTrack, nothing is sent unless music is already playing.
        if (!playing)
            return;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH){
            Intent i = new Intent("com.android.music.musicservicecommand");
            i.putExtra("command", "next");
            getActivity().sendBroadcast(i);
        }else {
            sendMediaKey(getActivity(), KeyEvent.KEYCODE_MEDIA_NEXT);
        }
    }

    public Boolean isMusicAppInstalled(String appPackage){
        Log.i("iamind"," get music");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri =Uri.fromFile(new File("content://media/internal/audio/media"));
        intent.setDataAndType(uri,"audio/*");
        List<ResolveInfo> availableActivities =
                getActivity().getPackageManager().queryIntentActivities(intent, 0);
        for (ResolveInfo info : availableActivities) {
            String packageName = info.activityInfo.applicationInfo.packageName;
            Log.i("iamind"," installed app list =  "+packageName);
            if(appPackage.equals(packageName))
                return true;
        }
        return false;
    }

    @SuppressLint("WrongConstant")
    public void setNotificationItems(ArrayList<NotiItem> modelList) {
        // With music control on, each item from a package that handles audio sets musicText to its
        // title. A later match overwrites an earlier one, so the last matching item wins. The
        // music layout is only ever shown here, never hidden.
        if(settings.getMusicControl()){
            notiItems = modelList;
            if(notiItems != null){
                for (int i = 0; i < notiItems.size(); i++){
                    if(isMusicAppInstalled(notiItems.get(i).getPackageName())){
                        musicText.setText(notiItems.get(i).getTitle());
                        musicLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        // With notifications on, the list is shown and a new adapter is built on every call. A
        // null list leaves the previous adapter in place.
        if(settings.getTdSendSms()){
            notiList.setVisibility(View.VISIBLE);
            notiDataLayout.setVisibility(View.VISIBLE);
            notiItems = modelList;
            if (notiItems != null){
                notiAdapter = new NotiAdapter(notiItems, getActivity());
                notiList.setAdapter(notiAdapter);
                notiList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        try {
                            String appPackage = notiItems.get(position).getPackageName();

                            // Taps on items from this package leave the selected panel unchanged.
                            if (!appPackage.equals("com.sink.apps.always.on.display.amoled")){

                                Log.i("iamind", " installed app list =  " + appPackage);
                                byte[] icon = notiItems.get(position).getIcon();
                                // A null icon makes the decode throw, and the catch below logs it,
                                // leaving the selected panel partly updated.
                                selectIcon.setImageBitmap(BitmapFactory.decodeByteArray(icon, 0, icon.length));
                                selectTitleText.setText(notiItems.get(position).getTitle());
                                selectDataText.setText(notiItems.get(position).getText());
                            }
                        }catch (Exception e){
                            Log.i("iamino", "main broadReceiver model list = null error = "+ e);
                        }
                    }
                });
            }
            else {Log.i("iaminu", "main broadReceiver model list = null");}
        }else {
            Log.i("iaminu","main broadReceiver Notification Off");
        }
    }

    // Checks whether the notification listener service is currently running
    @SuppressLint("WrongConstant")
    private boolean isNLServiceRunning(){
        Log.i("iaminu", "isNLServiceRunning Off");
        ActivityManager activityManager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        // Matches running services by the class name of Luko_GetNotiService and stops at the first
        // hit.
        for (ActivityManager.RunningServiceInfo runningServiceInfo : activityManager.getRunningServices(Integer.MAX_VALUE)) {
            if (Luko_GetNotiService.class.getName().equals(runningServiceInfo.service.getClassName())){
                return true;
            }
        }
        return false;
    }
}
