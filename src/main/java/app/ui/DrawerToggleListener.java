/*
 * Toggles the main activity's end-side drawer on each click: it closes the drawer when it is open
 * and opens it otherwise.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.view.View;

import online.dalrinor.MainActivity;

public class DrawerToggleListener implements View.OnClickListener{
    public final MainActivity activity;
    public DrawerToggleListener(MainActivity activity) {
        this.activity = activity;
    }
    /**
     * Silences lint's WrongConstant check on the Gravity.END value passed to the drawer calls.
     */
    @SuppressLint("WrongConstant")
    @Override
    public void onClick(View v) {
        if (activity.drawerLayout.isDrawerOpen(Gravity.END))
            activity.drawerLayout.closeDrawer(Gravity.END);
        else
            activity.drawerLayout.openDrawer(Gravity.END);
    }
}
