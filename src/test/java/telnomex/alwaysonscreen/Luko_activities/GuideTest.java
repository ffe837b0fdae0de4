/*
 * Builds the guide activity with Robolectric and checks two things. First, the ViewPager's
 * FragmentPagerAdapter must return the seven step fragments in order. Second, reaching the last
 * page is checked through openLastStep, which moves the pager to that page and idles the looper.
 * The two permission tests differ only in whether READ_PHONE_STATE was granted to the application
 * before the guide is built.
 */
package telnomex.alwaysonscreen.Luko_activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import telnomex.alwaysonscreen.Luko_adapter.Luko_step1;
import telnomex.alwaysonscreen.Luko_adapter.Luko_step2;
import telnomex.alwaysonscreen.Luko_adapter.Luko_step3;
import telnomex.alwaysonscreen.Luko_adapter.Luko_step4;
import telnomex.alwaysonscreen.Luko_adapter.Luko_step5;
import telnomex.alwaysonscreen.Luko_adapter.Luko_step6;
import telnomex.alwaysonscreen.Luko_adapter.Luko_step7;
import telnomex.alwaysonscreen.R;

/** The guide's pager pages and its last step's phone-state permission hand-off to the hub. */
@RunWith(RobolectricTestRunner.class)
public class GuideTest {

    private Luko_GuideActivity openLastStep() {
        Luko_GuideActivity guide = Robolectric.buildActivity(Luko_GuideActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.vp_guide);
        // Index 6 is the seventh and last page counted from zero. The idle below runs any work
        // that the page change posted.
        pager.setCurrentItem(6);
        ShadowLooper.idleMainLooper();
        return guide;
    }

    @Test
    public void pagesAreStepsOneToSevenInOrder() {
        Luko_GuideActivity guide = Robolectric.buildActivity(Luko_GuideActivity.class).setup().get();
        FragmentPagerAdapter adapter =
                (FragmentPagerAdapter) ((ViewPager) guide.findViewById(R.id.vp_guide)).getAdapter();
        Class<?>[] steps = {Luko_step1.class, Luko_step2.class, Luko_step3.class, Luko_step4.class,
                Luko_step5.class, Luko_step6.class, Luko_step7.class};

        // Checking the count first stops the loop from passing on a pager that has extra pages.
        assertEquals(steps.length, adapter.getCount());
        for (int i = 0; i < steps.length; i++) {
            // Only the fragment's class is compared, not its state or arguments.
            assertEquals(steps[i], adapter.getItem(i).getClass());
        }
    }

    @Test
    public void lastStepOpensHubWhenPhoneStateIsGranted() {
        // Granted before the guide is built, so the check on reaching the last page already sees
        // the permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);

        Luko_GuideActivity guide = openLastStep();

        assertEquals(Luko_FirstActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        // The guide must both start the hub and finish, so it leaves the back stack.
        assertTrue(guide.isFinishing());
    }

    @Test
    public void allowRequestsPhoneStateWhenNotGranted() {
        Luko_GuideActivity guide = openLastStep();
        // Without the grant, reaching the last page must start nothing, and the request comes only
        // from the allow button.
        assertNull(shadowOf(guide).getNextStartedActivity());

        guide.findViewById(R.id.btn_allow).performClick();

        // The shadow records the last requestPermissions call instead of showing a system dialog.
        ShadowActivity.PermissionsRequest request = shadowOf(guide).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, request.requestedPermissions);
    }
}
