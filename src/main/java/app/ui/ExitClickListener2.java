/*
 * Click handler with no state of its own that passes every click to the activity's showExitDialog.
 */
package app.ui;

import android.view.View;

import online.dalrinor.WebviewActivity;

public class ExitClickListener2 implements View.OnClickListener {
    public final WebviewActivity activity;

    public ExitClickListener2(WebviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showExitDialog();
    }
}
