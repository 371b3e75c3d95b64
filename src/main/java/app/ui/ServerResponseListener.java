/*
 * Volley success callback for the address check queued by UrlSubmitListener: it closes the
 * progress dialog, then treats the reply body as the verdict.
 */
package app.ui;

import android.content.Intent;
import android.util.Log;

import online.dalrinor.MainActivity;
import online.dalrinor.R;
import online.dalrinor.Utils.AppLoader;
import online.dalrinor.WebviewActivity;

public class ServerResponseListener implements com.android.volley.Response.Listener<String> {
    public final MainActivity activity;
    public ServerResponseListener(MainActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onResponse(String result) {
        Log.e("RESPONSE", result);
        AppLoader.cacheStore.dismissProgressDialog();
        // Only a body of exactly "NO" marks the address as rejected. Any other body, even an empty
        // one, is used as the page title and opens WebviewActivity.
        if (result.equals("NO")) {
            AppLoader.cacheStore.showErrorDialog(activity, activity.getString(R.string.wrong_address));
        } else {
            Intent intent = new Intent(activity.getApplicationContext(), WebviewActivity.class);
            intent.putExtra("title", result);
            intent.putExtra("target_url", activity.urlInput.getText().toString());
            activity.startActivity(intent);
        }
    }
}
