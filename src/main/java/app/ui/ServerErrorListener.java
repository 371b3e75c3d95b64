/*
 * Volley error callback for the address check: it shows the server_failed message, logs the error
 * and dismisses the progress dialog that UrlSubmitListener opened before it sent the request.
 */
package app.ui;

import android.util.Log;

import online.dalrinor.MainActivity;
import online.dalrinor.R;
import online.dalrinor.Utils.AppLoader;

public class ServerErrorListener implements com.android.volley.Response.ErrorListener {
    public final MainActivity activity;
    public ServerErrorListener(MainActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        AppLoader.cacheStore.showErrorDialog(activity, activity.getString(R.string.server_failed));
        Log.e("ERROR", error.toString());
        AppLoader.cacheStore.dismissProgressDialog();
    }
}
