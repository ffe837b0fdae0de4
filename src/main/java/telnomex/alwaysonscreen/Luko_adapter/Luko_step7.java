/*
 * Final step page that asks for READ_PHONE_STATE, then opens Luko_FirstActivity and finishes the
 * host activity. The allow button either requests the permission or, if it is already granted,
 * moves on directly. onResume re-checks the permission each time the page resumes, so returning
 * from the permission dialog with the permission granted leads to the same move.
 */
package telnomex.alwaysonscreen.Luko_adapter;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import telnomex.alwaysonscreen.Luko_activities.Luko_FirstActivity;
import telnomex.alwaysonscreen.R;


public class Luko_step7 extends Fragment
{
    /**
     * Found through the host activity's views and given its listener in onActivityCreated.
     */
    Button allowButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.luko_fragment_step7, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        allowButton = getActivity().findViewById(R.id.btn_allow);
        allowButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (ContextCompat.checkSelfPermission(getActivity(), "android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED)
                {
                    // The request goes through the host activity with code 120, the value that the
                    // switch in onRequestPermissionsResult matches.
                    ActivityCompat.requestPermissions(getActivity(), new String[]{"android.permission.READ_PHONE_STATE"}, 120);
                }
                else
                {
                    startActivity(new Intent(getActivity(), Luko_FirstActivity.class));
                    // Finishing the host activity closes the step pages along with it.
                    getActivity().finish();
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode)
        {
            case 120:
                // the result is read but not acted upon; onResume handles a granted permission
                if (grantResults.length > 0)
                {
                    int result = grantResults[0];
                }
                break;
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        Log.i("iaminp"," 7 onpause");
    }

    @Override
    public void onResume()
    {
        super.onResume();
        Log.i("iaminp"," 7 onresune");
        // Runs on every resume, including the first display, so a permission that is already
        // granted skips this page at once.
        if (ContextCompat.checkSelfPermission(getActivity(), "android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED)
        {
            startActivity(new Intent(getActivity(), Luko_FirstActivity.class));
            getActivity().finish();
        }
    }
}
