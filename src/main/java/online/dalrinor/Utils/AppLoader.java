package online.dalrinor.Utils;

import android.os.StrictMode;

import f.b.c.j_2;
import f.p.b;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

import k.p.c_2;

import app.ui2.FontApplication;
import app.ui2.PrefsHolder;

import online.dalrinor.R;

public class AppLoader extends b {
    public static FontApplication cacheStore;
    public static PrefsHolder networkHelper;
    public static int appState;

    @Override
    public void onCreate() {
        super.onCreate();

        // Force the light (non-night) mode and re-apply it to every live delegate
        int i = j_2.e;
        // The mode is set to 1 and delegates are walked only when it isn't already 1.
        if (i != 1) {
            j_2.e = 1;
            // Iteration holds the j_2.g_3 lock for the whole walk over j_2.f_4.
            synchronized (j_2.g_3) {
                Iterator<WeakReference<j_2>> it = j_2.f_4.iterator();
                while (it.hasNext()) {
                    j_2 delegate = it.next().get();
                    // Entries whose delegate has been collected are skipped but stay in the list.
                    if (delegate != null) {
                        delegate.d();
                    }
                }
            }
        }

        FontApplication cacheStore2 = new FontApplication(getApplicationContext());
        cacheStore = cacheStore2;
        networkHelper = new PrefsHolder(getApplicationContext());
        // Throws NullPointerException here if c is null.
        Objects.requireNonNull(i.a.a.a.e_2.c);
        ArrayList list = new ArrayList<>();
        CalligraphyInterceptor interceptor = new CalligraphyInterceptor(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/mobilesans.ttf").setFontAttrId(R.attr.fontPath).build());
        list.add(interceptor);
        // The new shared instance gets a list holding only the one font interceptor.
        i.a.a.a.e_2.a_4 = new i.a.a.a.e_2(c_2.r(list), true, true, false, null);
        // A VM policy with no detections enabled replaces any set earlier.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        f.p.a.e(this);
    }
}
