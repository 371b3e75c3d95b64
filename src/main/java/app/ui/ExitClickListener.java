/*
 * Ends the whole app on click: finishAffinity closes the permissions activity and the activities
 * below it in its task, then System.exit(0) stops the process.
 */
package app.ui;

import android.view.View;

import online.dalrinor.PermissionsActivity;

public class ExitClickListener implements View.OnClickListener{
    public final PermissionsActivity activity;
    public ExitClickListener(PermissionsActivity activity) {
        this.activity =activity;
    }
    @Override
    public void onClick(View v) {
        activity.finishAffinity();
        System.exit(0);
    }
}
