/*
 * Volley string request that sends the given uri as a single form parameter named "url"; the
 * activity argument is not stored.
 */
package app.ui;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

import online.dalrinor.WebviewActivity;

public class UrlParamsRequest extends com.android.volley.toolbox.StringRequest {
    public final Uri uri;

    public UrlParamsRequest(WebviewActivity activity, int method, String url, com.android.volley.Response.Listener<String> listener, com.android.volley.Response.ErrorListener errorListener, Uri uri) {
        super(method, url, listener, errorListener);
        this.uri = uri;
    }

    /**
     * Volley calls getParams when it builds the request body, which is used for POST and PUT
     * methods.
     */
    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("url", uri.toString());
        return params;
    }
}
