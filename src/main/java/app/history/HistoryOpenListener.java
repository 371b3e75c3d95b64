/*
 * Checks a history entry's url with the server before opening it. A progress dialog is shown and
 * the url is POSTed as the form field "url". A reply of "NO" gives an error dialog; any other
 * reply becomes the page title passed, together with the url, to WebviewActivity. The success
 * callback and the error callback both dismiss the progress dialog, so it closes on either
 * outcome.
 */
package app.history;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import app.history2.HistoryItem;
import online.dalrinor.R;
import online.dalrinor.Utils.AppLoader;
import online.dalrinor.WebviewActivity;

public class HistoryOpenListener implements View.OnClickListener{

    public final HistoryItem item;
    public final HistoryAdapter adapter;

    public HistoryOpenListener(HistoryAdapter adapter, HistoryItem item){
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {

        AppLoader.cacheStore.showProgressDialog(adapter.activity, adapter.activity.getString(R.string.checking_address));

        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("RESPONSE", response);
                AppLoader.cacheStore.dismissProgressDialog();
                // The comparison is exact, so any reply other than the literal "NO", including
                // whitespace or a different case, is treated as a title.
                if (response.equals("NO")) {
                    AppLoader.cacheStore.showErrorDialog(adapter.activity,adapter.activity.getString(R.string.wrong_address));
                } else {
                    Intent roommain = new Intent(adapter.context, WebviewActivity.class);
                    roommain.putExtra("title", response);
                    roommain.putExtra("target_url", item.url);
                    // The flag lets startActivity run from adapter.context even when that context
                    // is not an Activity.
                    roommain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    adapter.context.startActivity(roommain);
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppLoader.cacheStore.showErrorDialog(adapter.activity,adapter.activity.getString(R.string.server_failed));
                Log.e("ERROR", error.toString());
                AppLoader.cacheStore.dismissProgressDialog();
            }
        };

        //--> Create the request.
        Request<String> request = new StringRequest(
                Request.Method.POST, "https://android.meeting.example/api/CheckURL.php",
                responseListener,
                errorListener) {
            @Override
            public Map<String, String> getParams() {

                // Volley form-encodes these params as the POST body.
                HashMap<String, String> params = new HashMap<>();
                params.put("url", item.url);

                return params;
            }
        };
        // A new request queue is created on every click rather than being reused.
        RequestQueue requestQueue = Volley.newRequestQueue(adapter.context);

        // A 5000 ms timeout with 0 retries, so a slow server fails after a single attempt of about
        // five seconds.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(5000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);
        // Turning off the cache makes each check reach the server instead of reusing an earlier
        // answer.
        request.setShouldCache(false);
        requestQueue.add(request);

    }
}
