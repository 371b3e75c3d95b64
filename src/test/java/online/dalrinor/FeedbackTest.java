/*
 * Checks the feedback web view: the survey URL it loads, the web settings it needs, the progress
 * dialog driven by its WebViewClient callbacks, and the back button that closes the screen.
 */
package online.dalrinor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.ui2.FontApplication;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Test
    @Config(shadows = PermissionsTest.DebugSwitch.class)
    public void loadsTheSurveyWithProgressAndBackCloses() {
        // Cleared first, so the later assertion shows the activity set it to false.
        PermissionsTest.DebugSwitch.enabled = null;
        FeedbackWebviewActivity activity = Robolectric.setupActivity(FeedbackWebviewActivity.class);
        assertEquals("https://survey.feedback.example/SURVEY_ID", shadowOf(activity.webView).getLastLoadedUrl());
        assertTrue(activity.webView.getSettings().getJavaScriptEnabled());
        assertTrue(activity.webView.getSettings().getDomStorageEnabled());
        assertEquals(false, PermissionsTest.DebugSwitch.enabled);

        // Nothing really loads under Robolectric, so the client's callbacks are called by hand to
        // drive the progress dialog.
        WebViewClient client = shadowOf(activity.webView).getWebViewClient();
        client.onPageStarted(activity.webView, "https://survey.feedback.example/SURVEY_ID", null);
        assertTrue(FontApplication.progressDialog.isShowing());
        client.onPageFinished(activity.webView, "https://survey.feedback.example/SURVEY_ID");
        assertFalse(FontApplication.progressDialog.isShowing());
        client.onPageStarted(activity.webView, "https://survey.feedback.example/next", null);
        // A load error after a page has started also hides the progress dialog.
        client.onReceivedError(activity.webView, new RoomTest.Request("https://survey.feedback.example/next"), null);
        assertFalse(FontApplication.progressDialog.isShowing());

        activity.findViewById(R.id.back_img).performClick();
        assertTrue(activity.isFinishing());
    }
}
