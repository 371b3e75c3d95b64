/*
 * Volley success callback for a room address check. A body of exactly "NO" produces the
 * wrong_address error; any other body is taken as the room's title, the WebView loads the checked
 * address, and a history entry with the current Persian date is added and saved through the
 * activity.
 */
package app.ui;

import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;

import app.history2.HistoryItem;
import app.ui2.FontApplication;
import app.ui2.PersianDate;

import online.dalrinor.R;
import online.dalrinor.WebviewActivity;

public class ServerResponseListener2 implements com.android.volley.Response.Listener<String> {
    public final WebviewActivity activity;
    public final Uri uri;

    public ServerResponseListener2(WebviewActivity activity, Uri uri) {
        this.activity = activity;
        this.uri = uri;
    }

    @Override
    public void onResponse(String response) {
        Log.e("RESPONSE", response);
        FontApplication.dismissProgressDialog();

        // Exact, case-sensitive comparison, so "no" or "NO\n" is treated as a title.
        if (response.equals("NO")) {
            FontApplication.showErrorDialog(activity, activity.getString(R.string.wrong_address));
        } else {

            // targetUrl is updated before loading, so PageLoadClient's exact-match check lets this
            // address load in the WebView.
            activity.targetUrl = uri.toString();
            activity.webView.loadUrl(activity.targetUrl);
            activity.titleView.setText(response);

            ArrayList<HistoryItem> historyItems = activity.loadHistory();
            // A null result from loadHistory is treated the same as an empty history.
            if (historyItems == null) historyItems = new ArrayList<>();
            HistoryItem newItem = new HistoryItem(activity.targetUrl, PersianDate.getCurrentDate(), response);

            if (historyItems.size() == 0) {
                historyItems.add(newItem);
                activity.saveHistory(historyItems);
                Log.e("LIST", "Empty");
            } else if (!historyItems.contains(newItem)) {
                historyItems.add(newItem);
                activity.saveHistory(historyItems);

            }
        }
    }
}
