/*
 * Entry screen with a splash text in the shared font and a login button. Tapping the button opens
 * MainActivity when the stored PERMISSIONS flag is true, otherwise PermissionsActivity. Either way
 * this activity finishes, so Back does not return here.
 */
package online.dalrinor;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import app.ui2.FontApplication;

import online.dalrinor.Utils.AppLoader;

public class EnterActivity extends AppCompatActivity {
    public Button loginButton;
    public TextView splashText;

    @Override
    public void attachBaseContext(Context base) {
        // Every activity here wraps its base context with ViewPumpContextWrapper.wrap before the
        // superclass sees it.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter);

        // Reads this package's version only to log it. If the package lookup fails, the stack
        // trace is printed and the screen still loads.
        try {
            PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String versionName = pinfo.versionName;
            int versionCode = pinfo.versionCode;
            Log.e("Version", "VersionCode : " + versionCode + "\nVersionName : " + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        loginButton = findViewById(R.id.login_btn);

        splashText = findViewById(R.id.splash_text);
        // When given a style argument, TextView fakes bold if FontApplication.fontTypeface has no
        // bold variant.
        splashText.setTypeface(FontApplication.fontTypeface,Typeface.BOLD);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View view) {
                // A missing PERMISSIONS key reads as false and leads to PermissionsActivity.
                if (AppLoader.networkHelper.preferences.getBoolean("PERMISSIONS", false)) {
                    startActivity(new Intent(getApplicationContext(), MainActivity.class));
                    EnterActivity.this.finish();
                } else {
                    startActivity(new Intent(getApplicationContext(), PermissionsActivity.class));
                    EnterActivity.this.finish();
                }
            }
        });

    }
}
