/*
 * Drives the first-launch intro of SplashActivity under Robolectric. One test pages through all
 * six slides with the next button and checks the dot colours, the button text and whether skip is
 * shown. The other skips early and then launches again. Both read the stored flag through
 * firstLaunch, and both expect EnterActivity to be started next.
 */
package online.dalrinor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IntroTest {

    /**
     * Reads the preference file and key the splash screen writes. The default of true makes an
     * untouched install read as a first launch, so the value only turns false once the intro has
     * been finished or skipped.
     */
    public boolean firstLaunch() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("welcome", Context.MODE_PRIVATE)
                .getBoolean("IsFirstTimeLaunch", true);
    }

    @Test
    public void firstLaunchWalksSixSlidesAndOpensEnter() {
        SplashActivity activity = Robolectric.setupActivity(SplashActivity.class);
        int[] active = activity.getResources().getIntArray(R.array.array_dot_active);
        int[] inactive = activity.getResources().getIntArray(R.array.array_dot_inactive);
        assertEquals(6, activity.viewPager.getAdapter().getCount());
        assertEquals(6, activity.dotsLayout.getChildCount());
        assertEquals(active[0], ((TextView) activity.dotsLayout.getChildAt(0)).getCurrentTextColor());
        assertEquals(inactive[0], ((TextView) activity.dotsLayout.getChildAt(1)).getCurrentTextColor());

        // Starts at 1 because the activity opens on slide 0. Each click must move exactly one
        // slide, so after five clicks the pager sits on index 5, the last slide.
        for (int page = 1; page < 6; page++) {
            activity.nextButton.performClick();
            assertEquals(page, activity.viewPager.getCurrentItem());
        }
        assertEquals(active[5], ((TextView) activity.dotsLayout.getChildAt(5)).getCurrentTextColor());
        assertEquals(activity.getString(R.string.start_application), activity.nextButton.getText().toString());
        assertEquals(View.GONE, activity.skipButton.getVisibility());
        assertTrue(firstLaunch());

        // On the last slide the same button no longer pages: it stores false, starts EnterActivity
        // and finishes the splash.
        activity.nextButton.performClick();
        assertFalse(firstLaunch());
        assertEquals(EnterActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void skipStoresTheFlagAndALaterLaunchGoesStraightOn() {
        SplashActivity activity = Robolectric.setupActivity(SplashActivity.class);
        activity.nextButton.performClick();
        activity.nextButton.performClick();
        assertEquals(View.VISIBLE, activity.skipButton.getVisibility());
        activity.skipButton.performClick();
        assertFalse(firstLaunch());
        assertEquals(EnterActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A second launch reads the stored false flag and leaves during setup, finishing itself
        // and starting EnterActivity.
        SplashActivity later = Robolectric.setupActivity(SplashActivity.class);
        assertTrue(later.isFinishing());
        assertEquals(EnterActivity.class.getName(),
                shadowOf(later).getNextStartedActivity().getComponent().getClassName());
    }
}
