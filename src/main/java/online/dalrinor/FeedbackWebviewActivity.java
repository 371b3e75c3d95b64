/*
 * Shows the feedback survey page in a WebView. It configures the WebView settings, hands
 * navigation to FeedbackWebViewClient, and only then loads the page. Clicks on the back image go
 * to FeedbackBackListener, which is built with this activity.
 */
package online.dalrinor;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import app.ui.FeedbackBackListener;
import app.ui.FeedbackWebViewClient;

public class FeedbackWebviewActivity extends AppCompatActivity {

    public WebView webView;

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_webview);

        ImageView backImage = findViewById(R.id.back_img);
        backImage.setOnClickListener(new FeedbackBackListener(FeedbackWebviewActivity.this));

        webView = findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // Wide viewport together with overview mode lays the page out at its own viewport width
        // and zooms out to fit the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // With built-in zoom on and display controls off, pinch zoom works without the on-screen
        // zoom buttons.
        webSettings.setBuiltInZoomControls(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setDisplayZoomControls(false);
        // This switch is static and applies to every WebView in the process, not only this one;
        // it is on only in a debuggable build.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        // The user agent is a fixed mobile Chrome string with only the Android release filled in;
        // release 13, for example, gives "Linux; Android 13;".
        webSettings.setUserAgentString("Mozilla/5.0 (Linux; Android " + Build.VERSION.RELEASE + ";) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/90.0.3163.98 Mobile Safari/537.36");
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webView.setWebViewClient(new FeedbackWebViewClient(this));
        // Loading comes last so the first request already uses every setting, the client and the
        // user agent set above.
        webView.loadUrl("https://survey.feedback.example/SURVEY_ID");
    }
}
