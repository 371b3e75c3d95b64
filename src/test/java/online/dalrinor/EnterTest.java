/*
 * Checks which screen the login button opens. It is the permissions screen until a PERMISSIONS
 * flag is saved in the default shared preferences, and the home screen after that.
 */
package online.dalrinor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EnterTest {

    public String opened(EnterActivity activity) {
        activity.loginButton.performClick();
        // Consumes the started intent, so each call sees only the activity its own click started.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void enterOpensPermissionsUntilTheyAreSavedThenHome() {
        assertEquals(PermissionsActivity.class.getName(), opened(Robolectric.setupActivity(EnterActivity.class)));

        // The flag is written before a fresh activity is set up, so the second run sees it.
        android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("PERMISSIONS", true).commit();
        assertEquals(MainActivity.class.getName(), opened(Robolectric.setupActivity(EnterActivity.class)));
    }
}
