package app.ui;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

import online.dalrinor.WebviewActivity;

/**
 * Request whose body parameters come from the stored uri.
 */
public class UrlParamsRequest extends g.a.b.u.g_2 {
    public final Uri uri;

    public UrlParamsRequest(WebviewActivity activity, int method, String url, g.a.b.o.b<String> listener, g.a.b.o.a errorListener, Uri uri) {
        super(method, url, listener, errorListener);
        this.uri = uri;
    }

    @Override
    public Map<String, String> h() {
        // Built fresh on each call. The only entry has the key "url" and the full room address as
        // its value.
        Map<String, String> params = new HashMap<>();
        params.put("url", uri.toString());
        return params;
    }
}
