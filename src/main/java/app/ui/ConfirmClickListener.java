/*
 * Starts a runtime permission request from the held activity each time its view is clicked.
 */
package app.ui;

import android.Manifest;
import android.view.View;

import androidx.core.app.ActivityCompat;

import online.dalrinor.PermissionsActivity;

public class ConfirmClickListener implements View.OnClickListener {
    /**
     * The request is made through this activity, so its own result callback receives the user's
     * answer.
     */
    public final PermissionsActivity activity;
    public ConfirmClickListener(PermissionsActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        // The room needs the camera and the microphone; the answer comes back to
        // onRequestPermissionsResult with request code 100.
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, 100);
    }
}
