/*
 * Lets the user place a digital clock on the left or right side of the screen, tint it and keep or
 * discard the change. The side is read from prefs.getErrorStatus in onCreate (0 means left,
 * anything else means right); the toggle flips the side and stores 1 or 0. A battery broadcast
 * receiver registered in onCreate keeps both battery texts current until onDestroy unregisters it.
 * Apply stores true through setChargService, while cancel and back restore the colour captured in
 * savedValue.
 */
package telnomex.alwaysonscreen.Luko_new_style;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import telnomex.alwaysonscreen.Luko_activities.Luko_FirstActivity;
import telnomex.alwaysonscreen.Luko_classes.Luko_CustomDigitalClock;
import telnomex.alwaysonscreen.R;

import unnamed.AppPreferences;
import unnamed.ColorAdapter;
import unnamed.FontLoader;
import unnamed.FontSizeMapper;

public class Luko_SidebarClockActivity extends Activity {
    LinearLayout positionToggle, leftPanel, rightPanel;
    ImageView positionArrow;
    Luko_CustomDigitalClock leftClock, rightClock;
    ColorAdapter colorAdapter;
    RelativeLayout colorPanel;
    /**
     * Set in onCreate and returned by getInstance; it is not cleared when the activity finishes.
     */
    public static Luko_SidebarClockActivity instance;
    AppPreferences prefs;
    TextView leftDateText, rightDateText, leftBatteryText, rightBatteryText;
    FontSizeMapper fontHelper;
    FontLoader fontLoader;
    ImageView batteryIconLeft, batteryIconRight;
    int savedValue = -1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); //will hide the title
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); // hide status bar
        setContentView(R.layout.luko_content_sidebar_clock);
        leftPanel = findViewById(R.id.ll_left);
        rightPanel = findViewById(R.id.ll_right);
        positionToggle = findViewById(R.id.ll_pos);
        positionArrow = findViewById(R.id.iv_pos);
        leftDateText = findViewById(R.id.tv_datel);
        rightDateText = findViewById(R.id.tv_dater);
        leftBatteryText = findViewById(R.id.txt_batteryl);
        rightBatteryText = findViewById(R.id.txt_battery);
        colorPanel = findViewById(R.id.rel_color);
        batteryIconLeft = findViewById(R.id.img_batteryl);
        batteryIconRight = findViewById(R.id.img_battery);
        prefs = new AppPreferences(this);
        instance = this;
        leftClock = findViewById(R.id.DigitalClockl);
        rightClock = findViewById(R.id.DigitalClockr);
        // This is only a default: the placement check below sets the arrow again for either side.
        positionArrow.setBackgroundResource(R.drawable.left_move);
        updateDate();
        setupColorGrid();
        applyClockStyle();
        if (prefs.getErrorStatus() == 0) {
            rightPanel.setVisibility(View.GONE);
            leftPanel.setVisibility(View.VISIBLE);
            positionArrow.setBackgroundResource(R.drawable.left_move);
        } else {
            rightPanel.setVisibility(View.VISIBLE);
            leftPanel.setVisibility(View.GONE);
            positionArrow.setBackgroundResource(R.drawable.right_move);
            // leftSide starts true from its field initialiser, so only the right-hand case has to
            // change it; it must match the visible panel or the toggle would flip the wrong way.
            leftSide = false;
        }
        // Each tap swaps which panel is visible, flips the arrow and leftSide, and stores the new
        // side at once, before apply or cancel.
        positionToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leftSide) {
                    rightPanel.setVisibility(View.VISIBLE);
                    leftPanel.setVisibility(View.GONE);
                    positionArrow.setBackgroundResource(R.drawable.right_move);
                    leftSide = false;
                    prefs.setErrorStatus(1);
                } else {
                    rightPanel.setVisibility(View.GONE);
                    leftPanel.setVisibility(View.VISIBLE);
                    positionArrow.setBackgroundResource(R.drawable.left_move);
                    prefs.setErrorStatus(0);
                    leftSide = true;
                }
            }
        });
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current level
        // right after registering and the texts are filled straight away.
        registerReceiver(this.batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        savedValue = prefs.getUserId();
    }
    //batteryInfo
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // A missing "level" extra shows as "0%". The value is shown as it arrives, so 80
            // becomes "80%".
            int level = intent.getIntExtra("level", 0);
            leftBatteryText.setText(String.valueOf(level) + "%");
            rightBatteryText.setText(String.valueOf(level) + "%");

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; without this the receiver would outlive the
        // activity.
        unregisterReceiver(batteryReceiver);

    }

    public void updateDate() {
        // Two-digit day, abbreviated month and four-digit year, separated by commas, in the
        // default locale; both side panels show the same text.
        SimpleDateFormat f = new SimpleDateFormat("dd,MMM,yyyy");
        String date = f.format(Calendar.getInstance().getTime());
        leftDateText.setText(date);
        rightDateText.setText(date);
    }

    boolean leftSide = true;

    /**
     * Both clocks take the stored colour and one font from the stored number. The left battery
     * icon uses SRC_ATOP, which paints the colour over the icon's visible pixels, while the right
     * uses LIGHTEN, which keeps the lighter of the icon and the colour for each channel.
     */
    public void applyClockStyle() {
        fontHelper = new FontSizeMapper();
        fontLoader = new FontLoader();
        rightClock.setTextColor(prefs.getUserId());
        leftClock.setTextColor(prefs.getUserId());
        leftClock.setTypeface(fontLoader.loadTypeface(this, prefs.getTotalSendSms()));
        rightClock.setTypeface(fontLoader.loadTypeface(this, prefs.getTotalSendSms()));
        batteryIconLeft.setColorFilter(new PorterDuffColorFilter(prefs.getUserId(), PorterDuff.Mode.SRC_ATOP));
        batteryIconRight.setColorFilter(prefs.getUserId(), PorterDuff.Mode.LIGHTEN);
    }

    public void setupColorGrid() {
        colorAdapter = new ColorAdapter(this, 14, 3);

        GridView colorGrid = findViewById(R.id.gv_color);
        colorGrid.setAdapter(colorAdapter);
        colorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


            }
        });
    }

    public static Luko_SidebarClockActivity getInstance() {
        return instance;
    }

    /**
     * Stores true where the digital screen stores false. The colour is not restored, so any change
     * made here is kept.
     */
    public void SideClockApply(View view) {
        prefs.setChargService(true);
        startActivity(new Intent(Luko_SidebarClockActivity.this, Luko_FirstActivity.class));
        finish();
    }

    /**
     * Restores the colour captured at start-up, but not the side, which the toggle has already
     * stored.
     */
    public void SideClockCanecl(View view) {
        prefs.setUserId(savedValue);
        startActivity(new Intent(Luko_SidebarClockActivity.this, Luko_FirstActivity.class));
        finish();

    }
    @Override
    public void onBackPressed(){
        prefs.setUserId(savedValue);
        startActivity(new Intent(Luko_SidebarClockActivity.this,Luko_FirstActivity.class));
        finish();
    }

    /**
     * Starts true, so the first SideClockColor call shows the colour panel and the next one hides
     * it again.
     */
    boolean colorHidden = true;

    public void SideClockColor(View view) {
        if (colorHidden) {
            colorPanel.setVisibility(View.VISIBLE);
            colorHidden = false;
        }else{
            colorPanel.setVisibility(View.GONE);
            colorHidden=true;
        }

    }
}
