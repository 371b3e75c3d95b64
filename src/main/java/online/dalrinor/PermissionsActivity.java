/*
 * Shows a permissions screen that, once the user grants a runtime permission, loads a fixed web
 * page in a WebView and lets the user save the grant and go on to MainActivity. onCreate sets the
 * title fonts and opens MainActivity straight away when the saved PERMISSIONS flag is true on API
 * 23 and up, or on any lower API level. It also wires the confirm and exit buttons to their
 * listeners. onRequestPermissionsResult then sets up the WebView, grants that page's in-page
 * permission requests only for its own origin, and turns the confirm button into a save-and-enter
 * action that writes the flag.
 */
package online.dalrinor;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import app.ui.ConfirmClickListener;
import app.ui.ExitClickListener;

import online.dalrinor.Utils.AppLoader;

public class PermissionsActivity extends AppCompatActivity {
    public RelativeLayout mainLayout;
    public Button confirmButton;
    public Button exitButton;
    public TextView waitingText;

    public WebView webView;

    public static final int INITIAL_STATE = 0;

    @Override
    public void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump intercept view inflation for this activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permissions);

        TextView permissionsTitle = findViewById(R.id.permissions_title);
        permissionsTitle.setTypeface(AppLoader.cacheStore.fontTypeface,Typeface.BOLD);

        TextView userTitle = findViewById(R.id.user_title);
        userTitle.setTypeface(AppLoader.cacheStore.fontTypeface);

        waitingText = findViewById(R.id.waiting_tv);


        // On API 23 and up the screen is skipped once the confirm flow below has stored
        // PERMISSIONS as true. Below API 23 it is skipped every time, since runtime permissions do
        // not exist there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (AppLoader.networkHelper.preferences.getBoolean("PERMISSIONS", false)) {

                startActivity(new Intent(getApplicationContext(), MainActivity.class));
                finish();
            }
        } else {
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            finish();
        }
        webView = findViewById(R.id.webview);

        mainLayout = findViewById(R.id.main_layout);
        confirmButton = findViewById(R.id.confirm_btn);
        // Both listeners receive the activity itself; the confirm listener is replaced below once
        // the permission is granted.
        confirmButton.setOnClickListener(new ConfirmClickListener(this));

        exitButton = findViewById(R.id.exit_btn);
        exitButton.setOnClickListener(new ExitClickListener(this));
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
            String[] permissions, int[] grantResults) {

        // Only request code 100 is handled, and only the first entry of grantResults decides. An
        // empty result array, as when the request is interrupted, counts as a denial.
        if (requestCode == 100) {

            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {


                WebSettings webSettings = webView.getSettings();

                // JavaScript, DOM storage and autoplay without a user gesture are enabled for the
                // page. Wide viewport with overview mode fits the page to the screen width, and
                // zoom works by gesture with the on-screen controls hidden.
                webSettings.setJavaScriptEnabled(true);
                webSettings.setUseWideViewPort(true);
                webSettings.setLoadWithOverviewMode(true);
                webSettings.setBuiltInZoomControls(true);
                webSettings.setDomStorageEnabled(true);
                webSettings.setMediaPlaybackRequiresUserGesture(false);
                webSettings.setDisplayZoomControls(false);

                // Web views can be inspected remotely only in a debuggable build.
                WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
                CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);

                // Each page start and each link navigation shows the shared progress dialog; each
                // finished page dismisses it and makes the main layout visible.
                webView.setWebViewClient(new WebViewClient() {
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        AppLoader.cacheStore.dismissProgressDialog();
                        mainLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        AppLoader.cacheStore.showProgressDialog(PermissionsActivity.this, getString(R.string.loading));
                        super.onPageStarted(view, url, favicon);
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                        AppLoader.cacheStore.showProgressDialog(PermissionsActivity.this, getString(R.string.loading));

                        // The default returns false, so the WebView still loads the link itself
                        // after the dialog is shown.
                        return super.shouldOverrideUrlLoading(view, request);
                    }
                });

                final String permissionUrl = "https://android.webinar.example/permission/";
                webView.loadUrl(permissionUrl);

                webView.setWebChromeClient(new WebChromeClient() {

                     @Override
                    public void onPermissionRequest(final PermissionRequest request) {

                        Log.e("PER", "requested " + request.getOrigin());

                        // The origin check runs only on API 23 and up; below that the request is
                        // neither granted nor denied here.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                            Uri origin = request.getOrigin();
                            Uri expected = Uri.parse(permissionUrl);

                            // Only an origin whose scheme, host and port all equal those of
                            // permissionUrl gets every requested resource; any other origin, or a
                            // null one, is denied. Uri.getPort gives -1 when no port is written,
                            // so an origin that states a port such as 443 does not match.
                            if (origin != null
                                    && expected.getScheme().equalsIgnoreCase(origin.getScheme())
                                    && expected.getHost().equalsIgnoreCase(origin.getHost())
                                    && expected.getPort() == origin.getPort()) {

                                request.grant(request.getResources());

                                mainLayout.setVisibility(View.VISIBLE);
                            } else {
                                request.deny();
                            }
                        }
                    }

                });

                // After the grant, the waiting text and exit button are hidden and the confirm
                // button widens to the full row.
                waitingText.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                exitButton.setVisibility(View.GONE);
                confirmButton.setText(getString(R.string.save_permission_and_enter));
                confirmButton.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;

                confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Saving the flag makes onCreate skip this screen on later launches on API
                        // 23 and up.
                        AppLoader.networkHelper.preferences.edit().putBoolean("PERMISSIONS", true).apply();

                        startActivity(new Intent(getApplicationContext(), MainActivity.class));
                        finish();

                    }
                });
            } else {
                // Nothing is reconfigured on denial, so the first confirm listener stays in place.
                AppLoader.cacheStore.showErrorDialog(this, getString(R.string.permissions_failed));

            }
        }
    }
}
