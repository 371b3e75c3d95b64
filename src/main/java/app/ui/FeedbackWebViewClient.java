/*
 * Ties page loads in the feedback web view to the shared progress dialog held by
 * AppLoader.cacheStore. The dialog is shown when a page starts loading or a link is followed
 * inside the view. It is dismissed when the page finishes or a load error is reported.
 */
package app.ui;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import online.dalrinor.FeedbackWebviewActivity;
import online.dalrinor.R;
import online.dalrinor.Utils.AppLoader;

public class FeedbackWebViewClient extends WebViewClient {

    public final FeedbackWebviewActivity activity;

    public FeedbackWebViewClient(FeedbackWebviewActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        AppLoader.cacheStore.dismissProgressDialog();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Shows the dialog as soon as a link is followed in the view; super then makes its usual
        // choice of whether the view loads the link.
        AppLoader.cacheStore.showProgressDialog(activity, activity.getApplicationContext().getString(R.string.loading));
        return super.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        AppLoader.cacheStore.dismissProgressDialog();
    }
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon){
        AppLoader.cacheStore.showProgressDialog(activity, activity.getApplicationContext().getString(R.string.loading));
        super.onPageStarted(view,url,favicon);
    }
}
