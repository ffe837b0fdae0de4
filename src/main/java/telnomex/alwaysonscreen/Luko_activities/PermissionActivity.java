/*
 * Walks the user through three grants before opening MainActivity2: READ_PHONE_STATE, notification
 * access for Luko_GetNotiService, and, from Android 6.0, permission to change system settings. The
 * allow button and the three result callbacks each re-run the remaining checks in that order, so
 * the user resumes at whichever step is still missing. Notification access is judged by whether
 * the service is running, and each settings screen is opened with startActivityForResult so that
 * onActivityResult can continue the chain.
 */
package telnomex.alwaysonscreen.Luko_activities;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Toast;

import telnomex.alwaysonscreen.Luko_services.Luko_GetNotiService;
import telnomex.alwaysonscreen.R;


public class PermissionActivity extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.noti_permission);
        setupAnimations();
        // Each click restarts from the first check; when the phone permission is missing, the
        // result arrives in onRequestPermissionsResult rather than here.
        findViewById(R.id.btn_allow).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                //to check phone state permission
                if (!checkPhonePermission()) return;

                //to check if noti service is running
                if (!isNotiServiceRunning())
                {
                    // The flow continues in onActivityResult with request code 10.
                    showNotiPermissionDialog();
                }
                else if (canWriteSettings())
                {
                    startActivity(new Intent(PermissionActivity.this, MainActivity2.class));
                    finish();
                }
                else
                {
                    // Reached only when the service runs but settings cannot be written; the flow
                    // continues in onActivityResult with code 200.
                    showWriteSettingsDialog();
                }
            }
        });
    }

    /**
     * Scans the running services with no limit on count, comparing each against the fully
     * qualified class name of Luko_GetNotiService; an empty list gives false.
     */
    private boolean isNotiServiceRunning()
    {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (Luko_GetNotiService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, matching the single permission asked for in
        // checkPhonePermission, and the request code is not compared. A denial, or an empty array
        // from a cancelled request, leaves the screen open so the user can tap allow again.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
        {
            if (!isNotiServiceRunning())
            {
                showNotiPermissionDialog();
            }
            else if (ensureWriteSettingsPermission())
            {
                // Reached only when ensureWriteSettingsPermission returned true; when it returns
                // false, it has already shown the write-settings dialog itself.
                startActivity(new Intent(this, MainActivity2.class));
                finish();
            }
        }
    }

    private void showNotiPermissionDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(PermissionActivity.this);
        builder.setMessage("Please enable notification listener permission.");
        // Cancelable, so Back or a tap outside dismisses it the same way as No.
        builder.setCancelable(true);
        builder.setPositiveButton("Enable", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
                // onActivityResult matches request code 10 to resume the chain once the settings
                // screen returns.
                dialog.cancel();
                // Open Noti Service
                startActivityForResult(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"), 10);
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is ignored; whether access was given is read from the running-services
        // list instead.
        if (requestCode == 10 )
        {
            if (isNotiServiceRunning())
            {
                // continue after a short delay
                Handler handler = new Handler();
                // 100 ms later on the main thread, ensureWriteSettingsPermission either lets the
                // flow finish or shows the write-settings dialog.
                handler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (ensureWriteSettingsPermission())
                        {
                            startActivity(new Intent(PermissionActivity.this, MainActivity2.class));
                            finish();
                        }
                    }
                },100);
            }
            else
            {
                // The chain stops here; tapping allow again restarts it.
                Toast.makeText(getApplicationContext(), "please allow Notification permission", Toast.LENGTH_SHORT).show();
            }
        }
        else if (requestCode == 200 && canWriteSettings())
        {
            // continue after a short delay
            Handler handler = new Handler();
            // Reached only for code 200 when writing is now allowed; if it is still denied, the
            // activity stays open with no prompt.
            handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    startActivity(new Intent(PermissionActivity.this, MainActivity2.class));
                    finish();
                }
            },100);
        }
    }

    // write settings permission
    private void showWriteSettingsDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(PermissionActivity.this);
        builder.setMessage("Please allow change system settings permission.");
        builder.setCancelable(true);
        builder.setPositiveButton("Allow", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
                dialog.cancel();
                String packageName = getPackageName();
                // The package URI opens the page for this app directly, and code 200 routes the
                // return to onActivityResult.
                startActivityForResult(new Intent("android.settings.action.MANAGE_WRITE_SETTINGS", Uri.parse("package:" + packageName)), 200);
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    //request Phone Permission
    private boolean checkPhonePermission()
    {
        // Returns true at once when granted; otherwise it starts the system request with code 1
        // and returns false, so the caller stops and waits for onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, "android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED)
            return true;
        else 
        {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_PHONE_STATE"}, 1);
            return false;
        }
    }

    /**
     * Like canWriteSettings but with a side effect: on API 23 and later without the permission, it
     * shows the write-settings dialog before returning false.
     */
    public boolean ensureWriteSettingsPermission()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(getApplicationContext()))
        {
            showWriteSettingsDialog();
            return false;
        }
        return true;
    }

    /**
     * A check with no UI; below API 23 writing system settings needs no runtime grant, so it
     * returns true there.
     */
    public boolean canWriteSettings()
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        {
            return true;
        }
        return Settings.System.canWrite(getApplicationContext());
    }

    //animation setup
    private void setupAnimations()
    {
        // Each view gets its own animation instance from six anim resources, attached with
        // setAnimation so that it plays as the layout is drawn.
        TranslateAnimation animate2 = (TranslateAnimation) AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move_second_cache);
        TranslateAnimation animate3 = (TranslateAnimation) AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move_third_cache);
        TranslateAnimation animate4 = (TranslateAnimation) AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move_fourth_cache);
        TranslateAnimation animate5 = (TranslateAnimation) AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move_fifth_cache);
        TranslateAnimation animate6 = (TranslateAnimation) AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move_sixth_cache);
        TranslateAnimation animate = (TranslateAnimation) AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move_first_cache);

        findViewById(R.id.one).setAnimation(animate);
        findViewById(R.id.two).setAnimation(animate2);
        findViewById(R.id.three).setAnimation(animate3);
        findViewById(R.id.four).setAnimation(animate4);
        findViewById(R.id.five).setAnimation(animate5);
        findViewById(R.id.btn_allow).setAnimation(animate6);

    }

}
