/*
 * Browser-side callbacks for the activity's WebView: full-screen video, the default video poster,
 * console logging, auto-accepting beforeunload prompts, the file chooser and page permission
 * requests. The full-screen path keeps state in its fields between onShowCustomView and
 * onHideCustomView, saving the window's UI flags and orientation when the view is shown and
 * restoring them when it is hidden. The file chooser and permission callbacks store their pending
 * WebView objects on the activity for it to finish later.
 */
package app.ui;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.io.File;
import java.io.IOException;

import online.dalrinor.R;
import online.dalrinor.WebviewActivity;

public class WebChromeHandler extends WebChromeClient {
    public final WebviewActivity activity;

    /**
     * Non-null only while a full-screen view is showing; onHideCustomView notifies it and then
     * clears it.
     */
    public WebChromeClient.CustomViewCallback customViewCallback;
    
    /**
     * The view currently added to the decor view; null means no full-screen view is showing.
     */
    public View customView;
    /**
     * Saved when full screen starts and put back when it ends.
     */
    public int originalOrientation;
    public int originalUiVisibility;

    public WebChromeHandler(WebviewActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        Log.e("CustomView",  "Showed");
        // A second show request while one is already showing closes the current view and returns,
        // so the new view is not added.
        if (this.customView != null) {
            onHideCustomView();
            return;
        }
        this.customView = view;
        // Saved before the flags below overwrite them, so onHideCustomView can restore the exact
        // previous values.
        this.originalUiVisibility = this.activity.getWindow().getDecorView().getSystemUiVisibility();
        this.originalOrientation = this.activity.getRequestedOrientation();
        this.customViewCallback = callback;
        FrameLayout decor = (FrameLayout)this.activity.getWindow().getDecorView();
        // MATCH_PARENT in both directions, so the view covers the whole decor view.
        decor.addView(this.customView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Hides the status and navigation bars and lays content out behind them;
        // SYSTEM_UI_FLAG_IMMERSIVE keeps the bars hidden until the user swipes from an edge.
        this.activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        // Outside full screen this returns null; while a custom view is showing it decodes the
        // video_poster drawable on every call.
        if (this.customView == null) {
            return null;
        }
        return BitmapFactory.decodeResource(activity.getApplicationContext().getResources(), R.drawable.video_poster);
    }

    @Override
    public void onHideCustomView() {
        Log.e("CustomView",  "Hided");
        ((FrameLayout)this.activity.getWindow().getDecorView()).removeView(this.customView);
        this.customView = null;
        this.activity.getWindow().getDecorView().setSystemUiVisibility(this.originalUiVisibility);
        this.activity.setRequestedOrientation(this.originalOrientation);
        this.customViewCallback.onCustomViewHidden();
        this.customViewCallback = null;
    }

    @Override
    public void onConsoleMessage(String message, int lineNumber, String sourceID) {
        Log.e("ChromeClient",  message);
    }

    @Override
    public boolean onJsBeforeUnload(WebView view, String url, String message,
                                    JsResult result) {
        // Confirming the result and returning true means no leave-page dialog is shown and the
        // navigation always goes ahead.
        result.confirm();
        return true;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     WebChromeClient.FileChooserParams fileChooserParams) {
        // A chooser still pending from an earlier call is answered with null first, so the page is
        // not left waiting on it.
        if (activity.filePathCallback != null) activity.filePathCallback.onReceiveValue(null);
        activity.filePathCallback = filePathCallback;

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera option is offered only when an app handles ACTION_IMAGE_CAPTURE and the image
        // file could be created; otherwise takePictureIntent stays null or is set to null.
        if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = WebviewActivity.createImageFile(activity);
                takePictureIntent.putExtra("PhotoPath", activity.fallbackUrl);
            } catch (IOException ex) {
                Log.e("TAG", "Image file creation failed", ex);
            }
            if (photoFile != null) {
                // Stores the new file's address as "file:" plus its absolute path, for example
                // "file:/data/.../photo.jpg", after the PhotoPath extra above has already been
                // filled from the previous value.
                activity.fallbackUrl = "file:" + photoFile.getAbsolutePath();
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
            } else {
                takePictureIntent = null;
            }
        }
        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);

        contentSelectionIntent.setType("*/*");

        Intent[] intentArray;
        // The camera intent, when present, is listed as an extra choice next to the file picker;
        // otherwise only the picker is offered.
        if (takePictureIntent != null) {
            intentArray = new Intent[]{takePictureIntent};
        } else {
            intentArray = new Intent[0];
        }

        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, activity.getString(R.string.file_chooser));
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

        // The chosen result comes back to the activity's onActivityResult with request code 1,
        // where filePathCallback is expected to be answered.
        activity.startActivityForResult(chooserIntent, 1);

        return true;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        Log.e("MyApplication", consoleMessage.message() + " -- From line "
                + consoleMessage.lineNumber() + " of "
                + consoleMessage.sourceId());
        // Logs the message, line and source, then returns the base class's answer.
        return super.onConsoleMessage(consoleMessage);
    }    


    @Override
    public void onPermissionRequest(PermissionRequest request) {
      Log.e("permission",  "onPermissionRequest");        
            // Kept on the activity so the WebView request can be answered after the Android
            // permission result arrives.
            activity.permissionRequest = request;
      String[] requestedResources = request.getResources();
      for (String r : requestedResources) {
          Log.e("sss",  r);        

       // Each camera resource asks for CAMERA with code 202 and each microphone resource asks for
       // RECORD_AUDIO with code 101; a request for both makes two requestPermission calls, and any
       // other resource is ignored.
       switch (r) {
           case PermissionRequest.RESOURCE_VIDEO_CAPTURE:
             activity.requestPermission(request.getOrigin().toString(), Manifest.permission.CAMERA, 202);
             break;
           case PermissionRequest.RESOURCE_AUDIO_CAPTURE:
             activity.requestPermission(request.getOrigin().toString(), Manifest.permission.RECORD_AUDIO, 101);
             break;
           default:
             break;
        }
      }
    }

}
