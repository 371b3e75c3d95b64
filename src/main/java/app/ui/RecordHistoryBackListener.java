/*
 * Passes a click on its view to the record-history activity's onBackPressed, so the view has the
 * same effect as the system back key.
 */
package app.ui;

import android.view.View;

import online.dalrinor.RecordHistoryActivity;

public class RecordHistoryBackListener implements View.OnClickListener {
    public final RecordHistoryActivity activity;
    public  RecordHistoryBackListener(RecordHistoryActivity activity){
        this.activity=activity;
    }
    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
