/*
 * Fragment for the first step page; it only inflates its layout and adds no behaviour of its own.
 */
package telnomex.alwaysonscreen.Luko_adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import telnomex.alwaysonscreen.R;

public class Luko_step1 extends Fragment
{
    /**
     * Passing false leaves the attaching to the fragment manager; the container only supplies
     * layout parameters.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.luko_fragment_step1, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    }
}
