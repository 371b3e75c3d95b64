/*
 * POST request whose form body carries a single field, url, holding the main activity's input
 * text. Volley calls getParams while it builds the body, so the text is read at send time, not at
 * construction.
 */
package app.ui;

import java.util.HashMap;
import java.util.Map;

import online.dalrinor.MainActivity;

public class UrlCheckRequest extends com.android.volley.toolbox.StringRequest {
    public final MainActivity activity;
    public UrlCheckRequest( MainActivity activity,int method, String url, com.android.volley.Response.Listener<String> listener, com.android.volley.Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.activity = activity;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String,String> params = new HashMap<>();
        params.put("url",activity.urlInput.getText().toString());
        return  params;
    }
}
