package online.dalrinor.Utils;

import android.os.StrictMode;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

import app.ui2.FontApplication;
import app.ui2.PrefsHolder;

import online.dalrinor.R;

public class AppLoader extends MultiDexApplication {
    public static FontApplication cacheStore;
    public static PrefsHolder networkHelper;
    public static int exitTimes;

    @Override
    public void onCreate() {
        super.onCreate();

        // Force the light (non-night) mode; setting it re-applies it to every live delegate
        int nightMode = AppCompatDelegate.getDefaultNightMode();
        // The mode is set only when it isn't already MODE_NIGHT_NO.
        if (nightMode != AppCompatDelegate.MODE_NIGHT_NO) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }

        cacheStore = new FontApplication(getApplicationContext());
        networkHelper = new PrefsHolder(getApplicationContext());
        CalligraphyInterceptor interceptor = new CalligraphyInterceptor(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/mobilesans.ttf").setFontAttrId(R.attr.fontPath).build());
        // The new shared instance holds only the one font interceptor.
        ViewPump.init(ViewPump.builder().addInterceptor(interceptor).build());
        // A VM policy with no detections enabled replaces any set earlier.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        MultiDex.install(this);
    }
}
