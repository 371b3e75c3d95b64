package online.dalrinor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void homeOpensWithDrawerAndNotFoundText() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertFalse(activity.drawerLayout.isDrawerOpen(Gravity.END));
        assertNotNull(activity.navigationView.getHeaderView(0).findViewById(R.id.menu_name));
        assertEquals(View.VISIBLE, activity.notFoundText.getVisibility());
        assertEquals(View.GONE, activity.historyList.getVisibility());
        assertFalse(activity.navigationView.getMenu().findItem(R.id.nav_capture).isVisible());
    }
}
