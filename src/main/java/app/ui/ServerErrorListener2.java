/*
 * Volley error callback that shows the server_failed error dialog on the activity, logs the error
 * and dismisses the progress dialog.
 */
package app.ui;

import android.util.Log;

import app.ui2.FontApplication;

import online.dalrinor.R;
import online.dalrinor.WebviewActivity;

public class ServerErrorListener2 implements com.android.volley.Response.ErrorListener {
    public final WebviewActivity activity;

    public ServerErrorListener2(WebviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        // The error dialog is shown before the progress dialog is dismissed.
        FontApplication.showErrorDialog(activity, activity.getString(R.string.server_failed));
        Log.e("ERROR", error.toString());
        FontApplication.dismissProgressDialog();
    }
}
