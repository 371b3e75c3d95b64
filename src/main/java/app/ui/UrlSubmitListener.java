package app.ui;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Patterns;
import android.view.View;

import com.android.volley.RequestQueue;

import online.dalrinor.MainActivity;
import online.dalrinor.R;
import online.dalrinor.Utils.AppLoader;

public class UrlSubmitListener implements View.OnClickListener{
    public final MainActivity activity;
    public UrlSubmitListener(MainActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        boolean isConnected;
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, so the null test must come
        // before isConnected.
        if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected()) {
            //we are connected to a network
            isConnected = true;
        } else {
            isConnected = false;
        }

        if (isConnected) {
            if (!activity.urlInput.getText().toString().equals("") && !activity.urlInput.getText().toString().equals(null)) {

                if (activity.urlInput.getText().toString().toLowerCase().startsWith("http://")) { // plain http is not allowed
                    AppLoader.cacheStore.showErrorDialog(activity, activity.getString(R.string.only_https));
                } else {
                    if (!Patterns.WEB_URL.matcher(activity.urlInput.getText().toString().toLowerCase()).matches()) {
                        AppLoader.cacheStore.showErrorDialog(activity, activity.getString(R.string.wrong_structure_url));
                    } else {
                        if (!activity.urlInput.getText().toString().toLowerCase().startsWith("https://"))
                            activity.urlInput.setText("https://" + activity.urlInput.getText().toString());
                        // Ask the server whether the address is valid.
                        AppLoader.cacheStore.showProgressDialog(activity, activity.getString(R.string.checking_address));
                        ServerResponseListener responseListener = new ServerResponseListener(activity);
                        ServerErrorListener errorListener = new ServerErrorListener(activity);
                        UrlCheckRequest request = new UrlCheckRequest(activity, com.android.volley.Request.Method.POST, "https://app.example/api/CheckURL.php", responseListener, errorListener);
                        RequestQueue requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(activity.getApplicationContext());
                        // A 5000 ms timeout with 0 retries sends a single slow or failed attempt
                        // straight to ServerErrorListener.
                        request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(5000, 0, com.android.volley.DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                        // Caching is off, so every check goes to the server instead of reusing an
                        // earlier reply.
                        request.setShouldCache(false);
                        requestQueue.add(request);
                    }
                }
            } else {
                AppLoader.cacheStore.showErrorDialog(activity, activity.getString(R.string.enter_url));
            }
        } else {
            AppLoader.cacheStore.showErrorDialog(activity, activity.getString(R.string.internet_error));
        }
    }
}
