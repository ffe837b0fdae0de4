/*
 * Step page that sends the user to the notification listener settings until Luko_GetNotiService is
 * running. It checks the service when the host activity is created and again on every resume, so
 * coming back from the settings screen updates the button. The button is looked up through the
 * host activity's views, not the fragment's own view.
 */
package telnomex.alwaysonscreen.Luko_adapter;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import telnomex.alwaysonscreen.Luko_services.Luko_GetNotiService;
import telnomex.alwaysonscreen.R;

public class Luko_step5 extends Fragment
{
    /**
     * Set in onActivityCreated and reused by onResume, which runs after it.
     */
    Button notiButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.luko_noti_permission, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        notiButton = getActivity().findViewById(R.id.btn_Notifi);
        if (isNotiServiceRunning())
            notiButton.setText("Noti Permission Granted");
        else
            notiButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
                }
            });
    }

    /**
     * Matches running services by the fully qualified class name of Luko_GetNotiService and gives
     * false when none matches.
     */
    private boolean isNotiServiceRunning()
    {
        ActivityManager manager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (Luko_GetNotiService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // When the service is now running, only the label changes; otherwise a new listener is set
        // that opens the listener settings.
        if (isNotiServiceRunning())
            notiButton.setText("Noti Permission Granted");
        else
            notiButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
                }
            });
    }
}
