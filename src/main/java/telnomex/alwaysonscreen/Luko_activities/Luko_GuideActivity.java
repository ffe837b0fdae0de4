/*
 * Shows the guide layout and fills its pager with the seven step pages.
 */
package telnomex.alwaysonscreen.Luko_activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import telnomex.alwaysonscreen.Luko_adapter.Luko_GuidePagerAdapter;
import telnomex.alwaysonscreen.R;

/**
 * The guide: steps 1 to 7 as pages; step 7 goes on to the hub.
 */
public class Luko_GuideActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.luko_activity_guide);
        ViewPager pager = findViewById(R.id.vp_guide);
        // Uses the support fragment manager because Luko_GuidePagerAdapter is a support-library
        // FragmentPagerAdapter.
        pager.setAdapter(new Luko_GuidePagerAdapter(getSupportFragmentManager()));
    }
}
