/*
 * Passes a click on its view to the feedback activity's onBackPressed, so the view has the same
 * effect as the system back key.
 */
package app.ui;

import android.view.View;

import online.dalrinor.FeedbackWebviewActivity;

public class FeedbackBackListener implements View.OnClickListener{
    public final FeedbackWebviewActivity activity;
    public FeedbackBackListener(FeedbackWebviewActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
