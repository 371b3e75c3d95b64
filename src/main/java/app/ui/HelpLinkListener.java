/*
 * On click, shows the help_link resource string in the shared error dialog, so the help text is
 * displayed the same way as error messages.
 */
package app.ui;

import android.view.View;

import online.dalrinor.MainActivity;
import online.dalrinor.R;
import online.dalrinor.Utils.AppLoader;

public class HelpLinkListener implements View.OnClickListener {
    public final MainActivity activity;
    public HelpLinkListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppLoader.cacheStore.showErrorDialog(activity,activity.getString(R.string.help_link));
    }
}
