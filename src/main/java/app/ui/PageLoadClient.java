/*
 * Decides which addresses the activity's WebView may load itself and shows or hides the shared
 * progress dialog around each page load. Navigation to targetUrl or to any path under "/ch/" stays
 * in the WebView; every other address is handed to an external app. Page start shows the loading
 * dialog, and both page finish and load error dismiss it, so a failed load does not leave the
 * dialog open.
 */
package app.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import app.ui2.FontApplication;

import online.dalrinor.R;
import online.dalrinor.WebviewActivity;

public class PageLoadClient extends WebViewClient {
    public final WebviewActivity activity;

    public PageLoadClient(WebviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(@NonNull WebView view, @NonNull WebResourceRequest request) {
        Log.e("OverrideUrlLoading",  request.getUrl().toString());
        if (request.getUrl().toString().equals(activity.targetUrl) || (request.getUrl().getPath() != null && request.getUrl().getPath().startsWith("/ch/"))) {
            // The default WebViewClient answer is false, which lets the WebView load the address
            // itself.
            return super.shouldOverrideUrlLoading(view, request);
        } else {
            // Any other address goes to an external app, if one takes it, and returning true stops
            // the WebView from loading it.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(request.getUrl().toString()));
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // No installed app takes this address, so it is not opened.
            }
            return true;
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Called before super so the dialog appears as soon as loading begins; onPageFinished and
        // onReceivedError both dismiss it.
        FontApplication.showProgressDialog(activity, activity.getString(R.string.loading));
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        FontApplication.dismissProgressDialog();
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

        // Dismisses the dialog for any reported resource error, including ones for sub-resources
        // of a page that may still finish loading.
        FontApplication.dismissProgressDialog();
    }
}
