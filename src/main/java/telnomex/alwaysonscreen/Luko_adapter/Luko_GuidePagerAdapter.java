/*
 * Maps pager positions 0 to 6 to new step fragments, one fragment per position.
 */
package telnomex.alwaysonscreen.Luko_adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * The guide's pages, Luko_step1 to Luko_step7 in order.
 */
public class Luko_GuidePagerAdapter extends FragmentPagerAdapter {

    public Luko_GuidePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new Luko_step1();
            case 1:
                return new Luko_step2();
            case 2:
                return new Luko_step3();
            case 3:
                return new Luko_step4();
            case 4:
                return new Luko_step5();
            case 5:
                return new Luko_step6();
            // Position 6, and any other value, falls through to step 7; getCount keeps the pager
            // within 0 to 6.
            default:
                return new Luko_step7();
        }
    }

    @Override
    public int getCount() {
        // Must match the cases plus the default, so a new step needs both a case here and a larger
        // count.
        return 7;
    }
}
