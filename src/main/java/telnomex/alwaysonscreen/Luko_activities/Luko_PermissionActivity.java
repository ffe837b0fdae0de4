/*
 * Full-screen screen that asks for notification access. While Luko_GetNotiService is not found
 * running, its button opens the system notification-listener settings. Every onResume checks again
 * and, once the service is running, starts Luko_FirstActivity and finishes.
 */
package telnomex.alwaysonscreen.Luko_activities;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import telnomex.alwaysonscreen.Luko_services.Luko_GetNotiService;
import telnomex.alwaysonscreen.R;

public class Luko_PermissionActivity extends AppCompatActivity {

    Button notiButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.luko_noti_permission);
        notiButton = findViewById(R.id.btn_Notifi);
        // When the service already runs at creation, the button only changes its text and gets no
        // click listener; onResume then moves on anyway.
        if (isNotiServiceRunning())
            notiButton.setText("Noti Permission Granted");
        else
        notiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
            }
        });
    }

    private boolean isNotiServiceRunning(){
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo runningServiceInfo : activityManager.getRunningServices(Integer.MAX_VALUE)) {
            if (Luko_GetNotiService.class.getName().equals(runningServiceInfo.service.getClassName())){
                return true;
            }
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back from the settings screen triggers onResume, so granting access moves
        // straight on without another tap.
        if (isNotiServiceRunning()){
            notiButton.setText("Noti Permission Granted");
            startActivity(new Intent(this,Luko_FirstActivity.class));
            finish();
        }
    }
}
