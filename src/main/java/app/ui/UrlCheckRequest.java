package app.ui;

import java.util.HashMap;
import java.util.Map;

import online.dalrinor.MainActivity;

public class UrlCheckRequest extends g.a.b.u.g_2 {
    public final MainActivity activity;
    public UrlCheckRequest( MainActivity activity,int method, String url, g.a.b.o.b listener, g.a.b.o.a errorListener) {
        super(method, url, listener, errorListener);
        this.activity = activity;
    }

    @Override
    public Map<String, String> h() {
        Map<String,String> params = new HashMap<>();
        params.put("url",activity.urlInput.getText().toString());
        return  params;
    }
}
