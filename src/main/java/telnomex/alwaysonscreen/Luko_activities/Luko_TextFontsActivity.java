/*
 * Settings screen for how the overlay text looks. LinearFonts, LinearSize and LinearColor each
 * take a View, in the shape of click handlers, and each opens a dialog that saves the choice to
 * AppPreferences. The font list position goes to setTotalSendSms. The size position goes to
 * setTotalItems, and the mapped size goes to setAsrTime. The color goes to setUserId.
 * Luko_OverlayFragment reads these same values when it builds its view, and Back always returns to
 * Luko_FirstActivity.
 */
package telnomex.alwaysonscreen.Luko_activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import telnomex.alwaysonscreen.Luko_classes.Luko_CustomColorDialog;
import telnomex.alwaysonscreen.Luko_new_style.Luko_DigitalClocksActivity;
import telnomex.alwaysonscreen.R;

import unnamed.AppPreferences;
import unnamed.FontAdapter;
import unnamed.FontSizeMapper;
import unnamed.SizeAdapter;

public class Luko_TextFontsActivity extends Activity {

    FontAdapter fontAdapter;
    SizeAdapter sizeAdapter;
    AppPreferences settings;
    /**
     * Starts at 30 but is replaced in onCreate by the stored size position; SizeConfirmListener
     * writes it back.
     */
    int fontSize = 30;
    Luko_CustomColorDialog colorDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window features are set before setContentView, as Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.luko_activity_text_fonts);
        settings = new AppPreferences(this);
        fontSize = settings.getTotalItems();
    }

    public void LinearFonts(View view){
        fontAdapter = new FontAdapter(this,27);
        final Dialog dialog = new Dialog(this);
        // The transparent window background lets only the dialog layout's own shape show; the
        // no-title request comes before setContentView.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.luko_custom_fonts_dialog);
        ListView fontList = dialog.findViewById(R.id.lv_fonts);
        ImageView cross =  dialog.findViewById(R.id.iv_crossv);

        cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        fontList.setAdapter(fontAdapter);
        fontList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position is saved as the font index and also set as the static
                // Luko_DigitalClocksActivity.requiredStyle, and then the dialog closes.
                settings.setTotalSendSms(position);
                Luko_DigitalClocksActivity.requiredStyle = position;
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void LinearSize(View view){
        showSizeDialog();
    }

    public void showSizeDialog(){
        // Built like the font dialog, but with the size layout and its own close icon id.
        sizeAdapter=new SizeAdapter(this,14);
        final Dialog dialog=new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.luko_custom_size_dialog);
        ListView sizeList= dialog.findViewById(R.id.lv_fonts);
        ImageView cross =  dialog.findViewById(R.id.iv_cross);

        cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        sizeList.setAdapter(sizeAdapter);
        sizeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stores the list position, and in setAsrTime the size in sp that the overlay's
                // memo takes.
                settings.setTotalItems(position);
                settings.setAsrTime(new FontSizeMapper().getFontSize(Luko_TextFontsActivity.this, position));
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void LinearColor(View view){
        // The dialog opens with the opaque ARGB color 0xFF4488CC, and every onColorChanged
        // callback saves the new color right away.
        colorDialog = new Luko_CustomColorDialog(this, 0xFF4488CC,
                new Luko_CustomColorDialog.ColorListener() {
                    @Override
                    public void onColorChanged(Integer color) {
                        Log.i("iamint"," color = "+color);
                        settings.setUserId(color);
                    }
                });
        colorDialog.setTitle("Pick a color");
        colorDialog.show();
    }

    @Override
    public void onBackPressed() {
        // Back starts Luko_FirstActivity and finishes this screen instead of just popping it.
        startActivity(new Intent(this,Luko_FirstActivity.class));
        finish();
    }
}
