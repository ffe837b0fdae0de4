/*
 * Lets the user pick one of four digital clock layouts, preview them and tint them with a stored
 * colour, then either keep or discard the result. onCreate restores the saved layout index through
 * restoreSelection, which applies it with ClockStyler and colours the clock texts and two panels.
 * The four panel click handlers then change the preview and record a new selectedIndex. The colour
 * value from prefs.getUserId is captured in savedValue at start-up. Cancel and back write
 * savedValue back before returning to Luko_FirstActivity, while DigiClockApply stores
 * selectedIndex through saveSelection.
 */
package telnomex.alwaysonscreen.Luko_new_style;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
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
import java.util.Date;

import telnomex.alwaysonscreen.Luko_activities.Luko_FirstActivity;
import telnomex.alwaysonscreen.Luko_classes.Luko_CustomDigitalClock;
import telnomex.alwaysonscreen.R;

import unnamed.AppPreferences;
import unnamed.ClockStyler;
import unnamed.ColorAdapter;
import unnamed.FontLoader;

public class Luko_DigitalClocksActivity extends AppCompatActivity {
    RelativeLayout digitalPanel;
    RelativeLayout bluePanel;
    RelativeLayout s7Panel;
    RelativeLayout s8Panel, colorPanel, digiColorPanel, batteryPanel, digiIconPanel;
    Luko_CustomDigitalClock primaryClock, secondaryClock;
    /**
     * Assigned in onCreate and returned by getInstance; nothing in this class clears it when the
     * activity finishes, so it can still point at a finished activity.
     */
    public static Luko_DigitalClocksActivity instance;
    AppPreferences prefs;
    LinearLayout clockOption, clocksList, popupTrigger;
    ImageView arrowLeft, arrowRight, backgroundImage;
    TextView dateText, minutesS7Text, minutesS8Text, hourS8Text;
    ColorAdapter colorAdapter;
    /**
     * Layout index: 0 is s7Panel, 1 is s8Panel, 2 is digitalPanel and 3 is bluePanel. The initial
     * 1 is always overwritten, because every branch of restoreSelection assigns it.
     */
    int selectedIndex = 1;
    ClockStyler clockStyler;
    LinearLayout clockContainer;
    /**
     * Public and static, so its value is shared across instances. Only when it equals 26 do the
     * panel handlers and restoreSelection write a number through setTotalSendSms and onCreate pick
     * the asset fonts.
     */
    public static int requiredStyle = 26;
    /**
     * Holds the colour value read at start-up so cancel and back can restore it; it stays -1 only
     * until onCreate reaches the read.
     */
    int savedValue = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both window calls come before setContentView, because window features must be requested
        // before the content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE); //will hide the title
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); // hide status bar
        setContentView(R.layout.luko_activity_digital_clocks);

        bluePanel = findViewById(R.id.rel_digi_blue);
        digitalPanel = findViewById(R.id.rel_digi);
        s7Panel = findViewById(R.id.rel_s7);
        s8Panel = findViewById(R.id.rel_s8);
        colorPanel = findViewById(R.id.rel_color);
        digiColorPanel = findViewById(R.id.rel_digi_col);
        digiIconPanel = findViewById(R.id.rel_digi_ic);
        batteryPanel = findViewById(R.id.rel_battery);
        clockContainer = findViewById(R.id.linear_clock);
        primaryClock = findViewById(R.id.DigitalClock0);
        secondaryClock = findViewById(R.id.DigitalClock);
        dateText = findViewById(R.id.tv_date);
        arrowLeft = findViewById(R.id.iv_arrow_left);
        arrowRight = findViewById(R.id.iv_arrow_right);
        clockOption = findViewById(R.id.ll_clock);
        clocksList = findViewById(R.id.ll_clocks);
        popupTrigger = findViewById(R.id.ll_show_popup);
        // prefs and clockStyler must exist before restoreSelection runs below, because it reads
        // one and drives the other. It also needs every view lookup above to be finished.
        prefs = new AppPreferences(this);
        clockStyler = new ClockStyler();
        backgroundImage = findViewById(R.id.iv_digi_back);
        minutesS8Text = findViewById(R.id.txt_digital_min_s8);
        hourS8Text = findViewById(R.id.digital_hour_s8);
        minutesS7Text = findViewById(R.id.txt_digital_mins7);
        instance = this;
        // restoreSelection does not touch batteryPanel, so updateBattery later decides battery and
        // date visibility from the same stored index.
        restoreSelection();
        setupColorGrid();
        updateDate();
        // Read after restoreSelection, which only reads the colour and does not change it, so this
        // is the value as it was on entry.
        savedValue = prefs.getUserId();
        updateBattery();
        // This handler and the one below are mirror images: one shows the clocks list with the
        // left arrow, and the other shows the colour panel with the right arrow. Only one of the
        // two panels is visible at a time.
        clockOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clocksList.setVisibility(View.VISIBLE);
                colorPanel.setVisibility(View.GONE);
                arrowRight.setVisibility(View.GONE);
                arrowLeft.setVisibility(View.VISIBLE);
            }
        });

        popupTrigger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clocksList.setVisibility(View.GONE);
                colorPanel.setVisibility(View.VISIBLE);
                arrowRight.setVisibility(View.VISIBLE);
                arrowLeft.setVisibility(View.GONE);
            }
        });
        // All four style handlers follow the same order. They clear every highlight, highlight
        // themselves, record a font number when requiredStyle is 26, set selectedIndex, apply the
        // style and set visibility. This one is the only handler that shows backgroundImage.
        bluePanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetStyleHighlights();
                bluePanel.setBackgroundResource(R.drawable.shadow_new_sel);
                // The numbers written through setTotalSendSms are 4 here, 1 for digitalPanel and 0
                // for both s7Panel and s8Panel.
                if (requiredStyle == 26)
                    prefs.setTotalSendSms(4);
                selectedIndex = 3;
                clockStyler.applyStyle(3, clockContainer, Luko_DigitalClocksActivity.this);
                batteryPanel.setVisibility(View.VISIBLE);
                dateText.setVisibility(View.VISIBLE);
                backgroundImage.setVisibility(View.VISIBLE);
            }
        });
        digitalPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                resetStyleHighlights();
                digitalPanel.setBackgroundResource(R.drawable.shadow_new_sel);
                if (requiredStyle == 26)
                    prefs.setTotalSendSms(1);
                selectedIndex = 2;
                clockStyler.applyStyle(2, clockContainer, Luko_DigitalClocksActivity.this);
                batteryPanel.setVisibility(View.VISIBLE);
                dateText.setVisibility(View.VISIBLE);
                backgroundImage.setVisibility(View.GONE);


            }
        });
        // Index 0 also runs getFirstStyle().apply() after applyStyle. It hides the battery panel
        // and date, which matches what updateBattery does for a stored 0.
        s7Panel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetStyleHighlights();
                s7Panel.setBackgroundResource(R.drawable.shadow_new_sel);
                if (requiredStyle == 26)
                    prefs.setTotalSendSms(0);
                selectedIndex = 0;
                clockStyler.applyStyle(0, clockContainer, Luko_DigitalClocksActivity.this);
                clockStyler.getFirstStyle().apply();
                batteryPanel.setVisibility(View.GONE);
                dateText.setVisibility(View.GONE);
                backgroundImage.setVisibility(View.GONE);
            }
        });
        s8Panel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                resetStyleHighlights();
                s8Panel.setBackgroundResource(R.drawable.shadow_new_sel);
                if (requiredStyle == 26)
                    prefs.setTotalSendSms(0);
                // Unlike the other handlers, selectedIndex is set after applyStyle here; the index
                // is passed as a literal, so the order does not change the result.
                clockStyler.applyStyle(1, clockContainer, Luko_DigitalClocksActivity.this);
                clockStyler.getSecondStyle().apply();
                selectedIndex = 1;
                batteryPanel.setVisibility(View.VISIBLE);
                dateText.setVisibility(View.VISIBLE);
                backgroundImage.setVisibility(View.GONE);
            }
        });
        // Fonts are chosen once, after all other setup; changing requiredStyle later does not
        // reapply them.
        if (requiredStyle == 26) {
            applyDigitalFonts();
        } else {
            applyFallbackFonts();
        }
    }

    /**
     * Builds the date text as the abbreviated weekday, a comma, then a two-digit day and the full
     * month name, with no space after the comma. It uses the default locale.
     */
    public void updateDate() {
        SimpleDateFormat f = new SimpleDateFormat("dd MMMM");
        String date = f.format(Calendar.getInstance().getTime());
        SimpleDateFormat sdf = new SimpleDateFormat("EE");
        Date d = new Date();
        String day = sdf.format(d);
        dateText.setText(day + "," + date);
        Typeface tf = Typeface.createFromAsset(getAssets(), "date_font.otf");
        dateText.setTypeface(tf);
    }

    /**
     * Maps the stored index to a layout: 0, 1 and 2 each have a branch, and any other value,
     * including negative or out-of-range numbers, falls through to layout 3. Only branches 2 and 3
     * write setTotalSendSms.
     */
    public void restoreSelection() {
        if (prefs.getLastMsgId() == 0) {
            clockStyler.applyStyle(0, clockContainer, Luko_DigitalClocksActivity.this);
            clockStyler.getFirstStyle().apply();
            resetStyleHighlights();


            s7Panel.setBackgroundResource(R.drawable.shadow_new_sel);
            selectedIndex = 0;

            backgroundImage.setVisibility(View.GONE);
        } else if (prefs.getLastMsgId() == 1) {
            clockStyler.applyStyle(1, clockContainer, Luko_DigitalClocksActivity.this);
            clockStyler.getSecondStyle().apply();
            resetStyleHighlights();
            s8Panel.setBackgroundResource(R.drawable.shadow_new_sel);
            selectedIndex = 1;
            backgroundImage.setVisibility(View.GONE);
        } else if (prefs.getLastMsgId() == 2) {
            if (requiredStyle == 26)
                prefs.setTotalSendSms(1);
            clockStyler.applyStyle(2, clockContainer, Luko_DigitalClocksActivity.this);
            resetStyleHighlights();
            digitalPanel.setBackgroundResource(R.drawable.shadow_new_sel);
            selectedIndex = 2;
            backgroundImage.setVisibility(View.GONE);
        } else {
            if (requiredStyle == 26)
                prefs.setTotalSendSms(4);
            clockStyler.applyStyle(3, clockContainer, Luko_DigitalClocksActivity.this);
            resetStyleHighlights();
            bluePanel.setBackgroundResource(R.drawable.shadow_new_sel);
            selectedIndex = 3;
            backgroundImage.setVisibility(View.VISIBLE);
        }


        // Only ShapeDrawable, GradientDrawable and ColorDrawable backgrounds get the colour. Any
        // other drawable type, or a null background, is left unchanged.
        Drawable digiColorBackground = digiColorPanel.getBackground();
        Drawable digiIconBackground = digiIconPanel.getBackground();
        if (digiColorBackground instanceof ShapeDrawable) {
            // cast to 'ShapeDrawable'
            ShapeDrawable shapeDrawable = (ShapeDrawable) digiColorBackground;
            shapeDrawable.getPaint().setColor(prefs.getUserId());

        } else if (digiColorBackground instanceof GradientDrawable) {
            // cast to 'GradientDrawable'
            GradientDrawable gradientDrawable = (GradientDrawable) digiColorBackground;
            gradientDrawable.setColor(prefs.getUserId());

        } else if (digiColorBackground instanceof ColorDrawable) {
            ColorDrawable colorDrawable = (ColorDrawable) digiColorBackground;
            colorDrawable.setColor(prefs.getUserId());
        }
        if (digiIconBackground instanceof ShapeDrawable) {
            // cast to 'ShapeDrawable'
            ShapeDrawable shapeDrawable = (ShapeDrawable) digiIconBackground;
            shapeDrawable.getPaint().setColor(prefs.getUserId());
        } else if (digiIconBackground instanceof GradientDrawable) {
            // cast to 'GradientDrawable'
            GradientDrawable gradientDrawable = (GradientDrawable) digiIconBackground;
            gradientDrawable.setColor(prefs.getUserId());
        } else if (digiIconBackground instanceof ColorDrawable) {
            ColorDrawable colorDrawable = (ColorDrawable) digiIconBackground;
            colorDrawable.setColor(prefs.getUserId());
        }
        minutesS7Text.setTextColor(prefs.getUserId());
        minutesS8Text.setTextColor(prefs.getUserId());
        hourS8Text.setTextColor(prefs.getUserId());
        primaryClock.setTextColor(prefs.getUserId());
        secondaryClock.setTextColor(prefs.getUserId());
        // This typeface is set again at the end of onCreate by applyDigitalFonts or
        // applyFallbackFonts, and the later call wins.
        primaryClock.setTypeface(Typeface.createFromAsset(getAssets(), "digi_biloxi.ttf"));

    }

    /**
     * Reapplies the layout for the current selectedIndex before recolouring, so the container,
     * texts and both panels all reflect the latest stored colour.
     */
    public void refreshColors() {
        clockStyler.applyStyle(selectedIndex, clockContainer, this);
        minutesS7Text.setTextColor(prefs.getUserId());
        minutesS8Text.setTextColor(prefs.getUserId());
        hourS8Text.setTextColor(prefs.getUserId());
        primaryClock.setTextColor(prefs.getUserId());
        secondaryClock.setTextColor(prefs.getUserId());
        Drawable digiColorBackground = digiColorPanel.getBackground();
        Drawable digiIconBackground = digiIconPanel.getBackground();
        if (digiColorBackground instanceof ShapeDrawable) {
            // cast to 'ShapeDrawable'
            ShapeDrawable shapeDrawable = (ShapeDrawable) digiColorBackground;
            shapeDrawable.getPaint().setColor(prefs.getUserId());

        } else if (digiColorBackground instanceof GradientDrawable) {
            // cast to 'GradientDrawable'
            GradientDrawable gradientDrawable = (GradientDrawable) digiColorBackground;
            gradientDrawable.setColor(prefs.getUserId());

        } else if (digiColorBackground instanceof ColorDrawable) {
            ColorDrawable colorDrawable = (ColorDrawable) digiColorBackground;
            colorDrawable.setColor(prefs.getUserId());
        }
        if (digiIconBackground instanceof ShapeDrawable) {
            // cast to 'ShapeDrawable'
            ShapeDrawable shapeDrawable = (ShapeDrawable) digiIconBackground;
            shapeDrawable.getPaint().setColor(prefs.getUserId());
        } else if (digiIconBackground instanceof GradientDrawable) {
            // cast to 'GradientDrawable'
            GradientDrawable gradientDrawable = (GradientDrawable) digiIconBackground;
            gradientDrawable.setColor(prefs.getUserId());
        } else if (digiIconBackground instanceof ColorDrawable) {
            ColorDrawable colorDrawable = (ColorDrawable) digiIconBackground;
            colorDrawable.setColor(prefs.getUserId());
        }
    }

    /**
     * Puts the unselected background on all four style panels; callers then give one of them the
     * selected background, so exactly one looks selected.
     */
    public void resetStyleHighlights() {
        s7Panel.setBackgroundResource(R.drawable.shadow_new);
        s8Panel.setBackgroundResource(R.drawable.shadow_new);
        bluePanel.setBackgroundResource(R.drawable.shadow_new);
        digitalPanel.setBackgroundResource(R.drawable.shadow_new);
    }

    public void setupColorGrid() {
        // The sidebar screen builds the same adapter with 3 as the last argument instead of 1.
        colorAdapter = new ColorAdapter(this, 14, 1);

        GridView colorGrid = findViewById(R.id.gv_color);
        colorGrid.setAdapter(colorAdapter);
        colorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


            }
        });
    }

    /**
     * Returns null if no instance has been created yet in this process.
     */
    public static Luko_DigitalClocksActivity getInstance() {
        return instance;
    }

    /**
     * The View parameter matches the signature Android expects for layout onClick handlers. The
     * current colour is kept, because nothing writes savedValue back.
     */
    public void DigiClockApply(View view) {
        prefs.setChargService(false);
        saveSelection();
        finish();
    }

    /**
     * Writing savedValue back discards any colour change made while this screen was open.
     */
    public void DigiClockCancel(View view) {
        prefs.setUserId(savedValue);
        startActivity(new Intent(this, Luko_FirstActivity.class));
        finish();
    }

    /**
     * Behaves like DigiClockCancel, so leaving with the back button never keeps a colour change.
     */
    @Override
    public void onBackPressed(){
        prefs.setUserId(savedValue);
        startActivity(new Intent(Luko_DigitalClocksActivity.this,Luko_FirstActivity.class));
        finish();
    }

    /**
     * The stored index is what restoreSelection and updateBattery read the next time this screen
     * opens.
     */
    public void saveSelection() {
        prefs.setLastMsgId(selectedIndex);
        startActivity(new Intent(Luko_DigitalClocksActivity.this, Luko_FirstActivity.class));
    }

    /**
     * Hides the battery panel and date only for stored index 0, and shows them for every other
     * value.
     */
    public void updateBattery() {
        if (prefs.getLastMsgId() == 0) {
            batteryPanel.setVisibility(View.GONE);
            dateText.setVisibility(View.GONE);
        } else {
            batteryPanel.setVisibility(View.VISIBLE);
            dateText.setVisibility(View.VISIBLE);

        }
        TextView tv = findViewById(R.id.txt_battery);
        // The level comes from preferences rather than a live reading; a stored 57 is shown as
        // "57%".
        int level = prefs.getBatteryLevel();
        String levelString = String.valueOf(level) + "%";

        tv.setText(levelString);
    }
    /**
     * Gives the two clocks their own asset fonts and the three hour and minute texts a shared date
     * font.
     */
    public void applyDigitalFonts(){
        primaryClock.setTypeface(Typeface.createFromAsset(getAssets(),"digi_biloxi.ttf"));
        secondaryClock.setTypeface(Typeface.createFromAsset(getAssets(),"f3.ttf"));
        minutesS7Text.setTypeface(Typeface.createFromAsset(getAssets(),"date_font.otf"));
        minutesS8Text.setTypeface(Typeface.createFromAsset(getAssets(),"date_font.otf"));
        hourS8Text.setTypeface(Typeface.createFromAsset(getAssets(),"date_font.otf"));
    }
    /**
     * Each of the five views gets a typeface from a separate loadTypeface call with the same
     * stored number, so they all use the same font.
     */
    public void applyFallbackFonts(){
        FontLoader fl = new FontLoader();
        primaryClock.setTypeface(fl.loadTypeface(this,prefs.getTotalSendSms()));
        secondaryClock.setTypeface(fl.loadTypeface(this,prefs.getTotalSendSms()));
        minutesS7Text.setTypeface(fl.loadTypeface(this,prefs.getTotalSendSms()));
        minutesS8Text.setTypeface(fl.loadTypeface(this,prefs.getTotalSendSms()));
        hourS8Text.setTypeface(fl.loadTypeface(this,prefs.getTotalSendSms()));
    }
}
