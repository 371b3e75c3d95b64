/*
 * Shows one web page in a WebView inside a navigation drawer, and adds screen recording, page
 * history and an ongoing notification while the screen is in the background. onCreate reads the
 * target URL and title from the starting intent, configures the recorder and the WebView, and then
 * takes one of two paths: a deep-link URL is sent to a server check through Volley, or the target
 * URL is loaded directly and added to a history list kept as JSON in shared preferences. The
 * public fields filePathCallback, fallbackUrl and permissionRequest hold pending web view
 * requests, which onActivityResult and onRequestPermissionsResult answer. Recording takes two
 * steps: startScreenCapture asks for consent and onActivityResult starts the recording service.
 * showRecordError or saveRecord then hide the record bar and report the outcome.
 */
package online.dalrinor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hbisoft.hbrecorder.ScreenRecordService;

import app.ui.DrawerToggleClickListener;
import app.ui.ExitClickListener2;
import app.ui.NavigationItemListener;
import app.ui.PageLoadClient;
import app.ui.RecordListTypeToken;
import app.ui.ServerErrorListener2;
import app.ui.ServerResponseListener2;
import app.ui.StopRecordingClickListener;
import app.ui.UrlParamsRequest;
import app.ui.WebChromeHandler;
import app.history2.HistoryItem;
import app.history2.HistoryRecord;
import app.ui2.CustomTypefaceSpan;
import app.ui2.PersianDate;
import app.ui2.FontApplication;

import g.c.a.c_2;
import g.c.a.d_2;
import g.c.a.f_2;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import online.dalrinor.Utils.AppLoader;

/**
 * One instance serves one web page for its whole life: targetUrl is set once in onCreate and
 * reused later for history and for saved recordings.
 */
public class WebviewActivity extends AppCompatActivity implements f_2 {

    // Web view objects and vars
    public WebView webView;
    public NavigationView navView;
    public DrawerLayout drawerLayout;
    public String targetUrl; // This data is the used for link to navigate
    public String fallbackUrl; // This data is the used for the case of Android file Path Call back
    /**
     * Pending answer for the page's file chooser; onActivityResult passes a result or null to it
     * exactly once and then clears it, whether or not a file was picked.
     */
    public ValueCallback<Uri[]> filePathCallback;

    /**
     * Pending web view permission request; requestPermission and onRequestPermissionsResult grant
     * or deny it directly, so it must be set before either of them runs.
     */
    public PermissionRequest permissionRequest;

    // Activity objects
    public TextView titleView;
    public ImageView menuButton;

    // Recorder parts
    public d_2 recorder;
    // Identifier variable used on onActivityResult to find what intent is calling onActivityResult or request code
    public int captureRequestCode = 666;
    /**
     * Record bar that becomes visible when the recording service starts; showRecordError and
     * saveRecord hide it again.
     */
    public RelativeLayout recordLayout;


    // Overriding activity default methods
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The WebView's back/forward history goes into the same bundle, so onRestoreInstanceState
        // can rebuild the page stack after the activity is recreated.
        webView.saveState(outState);
    }
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the stack saved by onSaveInstanceState; this runs after onCreate has already
        // set up the WebView.
        webView.restoreState(savedInstanceState);
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Routes view inflation through ViewPump, so any interceptors registered with it apply to
        // this activity's views.
        super.attachBaseContext(io.github.inflationx.viewpump.ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @SuppressLint({"SetJavaScriptEnabled", "WrongViewCast"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before any findViewById call below, or those calls return null.
        setContentView(R.layout.activity_webview);

        // Reads the url to open from the intent that started this view
        try {

            // Intent data that created this view
            if (!(getIntent().getExtras().isEmpty())){
                // getExtras() is null when the intent has no extras; the exception that causes is
                // caught below, and targetUrl then stays null.
                targetUrl = getIntent().getExtras().getString("target_url");
            }


        } catch (Exception e){

            e.printStackTrace();
        }


        // Initialize recorder
        recorder = new d_2(this,WebviewActivity.this);
        // Enable custom settings
        recorder.o = true;


        // Screen recorder config
        recorder.n = "H264"; // video encoder
        recorder.e = false; // quality
        recorder.i = 12800; // audio bitrate
        recorder.j = 44100; // audio sampling rate
        recorder.d = true; // audio
        recorder.m = String.valueOf(1); // audio source
        recorder.p = 60; // video frame rate
        recorder.q = 600000; // video bitrate

        File finalDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        // Recordings go to a subfolder of the shared Movies directory.
        String path = finalDir + "/Roomly";
        File dir = new File(path);

           if (!dir.exists()){
               // mkdirs also creates any missing parent folders.
               dir.mkdirs();
           }

        // Output path
        recorder.g = dir.getPath();

        webView = findViewById(R.id.webview);
        ImageView imgClick = findViewById(R.id.back_img);
        titleView = findViewById(R.id.title_tv);
        menuButton = findViewById(R.id.menu_img);

        recordLayout = findViewById(R.id.recordLayout);

        recordLayout.setOnClickListener(new StopRecordingClickListener(WebviewActivity.this));

        imgClick.setOnClickListener(new ExitClickListener2(WebviewActivity.this));

        /*
        * DEEP LINK HANDLING
        *
        *  If the intent carries a data url, it is checked with the server before it is opened
        *
        * */
        if (getIntent() != null && getIntent().getData() != null) {

            // A data URL means the activity was opened by a link. On this path onCreate itself
            // never loads a page or writes history.
            final Uri opened_url = getIntent().getData();

            Log.e("OPENED", opened_url.toString());

            // Api url
            String api_url = "https://service.example/api/CheckURL.php";
                // The check is sent as a POST to the fixed API URL above.
                int method_type = Request.Method.POST;

                ServerResponseListener2 event_handle_success = new ServerResponseListener2(WebviewActivity.this, opened_url);

                ServerErrorListener2 event_handle_error = new ServerErrorListener2(WebviewActivity.this);

                // The opened URL is given both to the request and to the success listener.
                UrlParamsRequest stringRequest =  new UrlParamsRequest(WebviewActivity.this,method_type,api_url,event_handle_success,event_handle_error,opened_url);

                // A new request queue is created each time the activity is created.
                RequestQueue queue = com.android.volley.toolbox.Volley.newRequestQueue(getApplicationContext());

                // One attempt with a 5000 ms timeout and no retries, so a server that does not
                // answer reaches ServerErrorListener2 after about five seconds.
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                        5000,
                        0,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));



                // The answer is not stored in Volley's cache, so each launch asks the server
                // again.
                stringRequest.setShouldCache(false);
                // Add the request to the RequestQueue.
                queue.add(stringRequest);

            } else {

                // Opened from history, bookmark, live or video: no network request is needed


                // Assigning url from intent to web view
                if (isWebUrl(targetUrl)) {
                    // Only http and https targets are loaded. A null target or one with another
                    // scheme leaves the WebView empty, but the title and the history entry below
                    // are still written.
                    webView.loadUrl(targetUrl);
                }


                // Unlike the read in the try block above, this line needs the starting intent to
                // carry extras.
                titleView.setText(getIntent().getExtras().getString("title"));

                // History list data :
                // LIST[URL,DATE,TITLE] ORDERS

                // Accessing history list items
                ArrayList<HistoryItem> list = loadHistory();
                // loadHistory returns null until a list has been saved once.
                if (list == null) {
                    list = new ArrayList<>();
                }

                String url = targetUrl;
                String date = PersianDate.getCurrentDate();
                String title = getIntent().getExtras().getString("title");

                // Entries follow the LIST[URL,DATE,TITLE] order noted above, with the current date
                // from PersianDate.
                HistoryItem item = new HistoryItem(url,date,title);


                // If the list is empty the item is saved, otherwise it is saved only when it is not there yet
                if (list.size() == 0){
                    // The empty case is split out only for its log line; both branches add and
                    // save in the same way.
                    list.add(item);
                    // SAVE LIST
                    saveHistory(list);
                    Log.e("LIST","Empty");
                } else if (!list.contains(item)) {
                    // Duplicates are found through HistoryItem's equals, so whether a repeat visit
                    // on a different date counts as new depends on the fields it compares.
                    list.add(item);
                    // SAVE LIST
                    saveHistory(list);
                }


            }

        // Navigation Drawer Items
        navView = findViewById(R.id.nav_view);
        drawerLayout = findViewById(R.id.drawer_layout);

        // Hiding recording menu options
        navView.getMenu().findItem(R.id.nav_capture).setVisible(false);
        // Both capture entries are hidden in this screen's drawer.
        navView.getMenu().findItem(R.id.nav_capturehistory).setVisible(false);

        // Drawer item taps go to NavigationItemListener, which is given this activity.
        navView.setNavigationItemSelectedListener(new NavigationItemListener(WebviewActivity.this));

        // Change exit item title in nav drawer
        navView.getMenu().findItem(R.id.nav_exit).setTitle(R.string.exit_room);

        // Menu header views
        View header = navView.getHeaderView(0);
        TextView name = header.findViewById(R.id.menu_name);
        ImageView image = header.findViewById(R.id.profile_image);


        // Change default font family of navigation menu items
        Menu nav_menu = navView.getMenu();
        // if its a SubMenuItem it should operates on its child
        for (int i = 0; i < nav_menu.size(); i++) {
            // Only one level of submenus is walked; items nested deeper keep their default font.
            MenuItem menuItem = nav_menu.getItem(i);

            // Items of a submenu are styled first, then the item itself

            SubMenu subMenu = menuItem.getSubMenu();
            // An item with an empty submenu is styled only as itself.
            if (subMenu != null && subMenu.size() > 0) {
                for (int j = 0; j < subMenu.size(); j++) {
                    MenuItem subMenuItem = subMenu.getItem(j);
                    styleMenuItem(subMenuItem);
                }
            }
            styleMenuItem(menuItem);
        }

        // The top-bar menu image opens and closes the drawer through DrawerToggleClickListener.
        menuButton.setOnClickListener(new DrawerToggleClickListener(WebviewActivity.this));

        /*
            Web view setting and functionality
         */
        // Enable a JavaScript so it can use some JS methods to interact with some elements of web view
        WebSettings webSettings = webView.getSettings();
        // Pages that need script to work depend on this setting, which must be enabled before any
        // page loads.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);


        webSettings.setAllowFileAccess(true);


        // Lets JavaScript open windows automatically
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webSettings.setDomStorageEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);

        // Avoid creating zoom button in webs page
        webSettings.setDisplayZoomControls(false);

        WebView.setWebContentsDebuggingEnabled(true);

        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);

        // Override default webview user agent
        String newUA = "Mozilla/5.0 (Linux; Android " + Build.VERSION.RELEASE + ";) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/90.0.3163.98 Mobile Safari/537.36";
        // Replaces the WebView's default user agent with a fixed Chrome mobile string in which
        // only the device's Android release changes, so every device reports the same browser
        // version.
        webSettings.setUserAgentString(newUA);
        // Lets pages start audio and video playback without a user tap.
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        Log.e("User Agent", webSettings.getUserAgentString());

        // Assigning user defined web client to webview
        webView.setWebViewClient(new PageLoadClient(WebviewActivity.this));


        // Page events go to PageLoadClient, and browser UI events such as permission prompts go to
        // WebChromeHandler; both are given this activity.
        webView.setWebChromeClient(new WebChromeHandler(WebviewActivity.this));



    }


    @Override
    public void onBackPressed() {
        // If web view can back to last url it returns true and the following code
        Log.e("MainActivity", "onBackPressed");


        // WebView history is used up first; the exit dialog appears only when the page stack has
        // no earlier entry.
        if (webView.canGoBack()){
            webView.goBack();
        } else {
            // Back to MainActivity
            showExitDialog();

        }
    }





    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {


        // The file-chooser result and the screen-capture result come back through this one method,
        // told apart by request code.
        super.onActivityResult(requestCode, resultCode, intent);

        /*
            ON ACTIVITY RESULT FOR FILE SELECTION
            Since this request have given request code =1 so if the given request code is 1 we can handle the return result

        */
        if (requestCode == 1){

            // Request code 1 marks the file chooser result.
            if(resultCode==Activity.RESULT_OK){

            // With no pending callback there is nothing to answer.
            if (null == filePathCallback) return;

            Uri[] result = null;




                    // When no intent is returned, the stored fallbackUrl is offered instead. If
                    // that is null too, result stays null and the page receives no file.
                    if (intent == null) {
                        if (fallbackUrl != null) {

                            result = new Uri[]{Uri.parse(fallbackUrl)};

                        }

                    } else {
                        // Only the intent's single data Uri is read, so the page gets at most one
                        // file.
                        String dataString = intent.getDataString();
                        if (dataString != null) {
                            result = new Uri[]{Uri.parse(dataString)};
                        }
                    }


                // Implementation of filePathCallBack in ValueCallBack variable which passes returned value to webview
                filePathCallback.onReceiveValue(result);
                // Cleared so that a later chooser never reuses a callback that has already been
                // answered.
                filePathCallback = null;

            } else if (filePathCallback != null) {
                // A cancelled pick answers the page with no file, so that its chooser opens again
                filePathCallback.onReceiveValue(null);
                // Any result other than RESULT_OK, including a cancel, goes through this branch.
                filePathCallback = null;
            }
        }


        /*             ON ACTIVITY RESULT FOR RECORDING
            Since this request have given request code. */
        if (requestCode == captureRequestCode && (resultCode == RESULT_OK)) {

            // Consent that was refused or cancelled skips this whole block, so the record bar
            // stays hidden.
            try {

                recorder.c = resultCode; // result code
                recorder.f = this; // activity


                // Creating a new file watcher from the destination output file path
                if (recorder.g != null) {
                    // Given the parent of recorder.g. For example, when recorder.g is the Movies
                    // subfolder made in onCreate, it gets the Movies directory itself. When
                    // recorder.g is null, Movies is used directly.
                    recorder.k = new g.c.a.b(new File(recorder.g).getParent(), recorder.f, recorder);
                } else {
                    // Storage folder is Movies :
                    recorder.k = new g.c.a.b(String.valueOf(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)), recorder.f, recorder);
                }
                // Started before the service, so it is already running when recording begins.
                recorder.k.startWatching();

                //Start screen recording
                recorder.s = new Intent(recorder.b, ScreenRecordService.class);
                // Every setting travels as an extra: first the consent result code and intent,
                // then the values set in onCreate; width, height, orientation and the notification
                // fields are passed as the fixed values shown.
                recorder.s.putExtra("code", recorder.c);
                recorder.s.putExtra("data", intent);
                recorder.s.putExtra("audio", recorder.d);
                recorder.s.putExtra("width", 0);
                recorder.s.putExtra("height", 0);
                recorder.s.putExtra("density", recorder.a);
                recorder.s.putExtra("quality", recorder.e);
                recorder.s.putExtra("path", recorder.g);
                recorder.s.putExtra("fileName", recorder.h);
                recorder.s.putExtra("orientation", 0);
                recorder.s.putExtra("audioBitrate", recorder.i);
                recorder.s.putExtra("audioSamplingRate", recorder.j);
                recorder.s.putExtra("notificationSmallBitmap", (byte[]) null);
                recorder.s.putExtra("notificationTitle", (String) null);
                recorder.s.putExtra("notificationDescription", (String) null);
                recorder.s.putExtra("notificationButtonText", (String) null);
                recorder.s.putExtra("enableCustomSettings", recorder.o);
                recorder.s.putExtra("audioSource", recorder.m);
                recorder.s.putExtra("videoEncoder", recorder.n);
                recorder.s.putExtra("videoFrameRate", recorder.p);
                recorder.s.putExtra("videoBitrate", recorder.q);
                recorder.s.putExtra("outputFormat", "DEFAULT");
                // The Handler created here is bound to the main thread's looper, because
                // onActivityResult runs on that thread.
                recorder.s.putExtra("listener", new c_2(recorder,new Handler()));
                recorder.s.putExtra("maxFileSize", 0L);


                // Started only after all extras are in place. Any exception in this block goes to
                // showRecordError with code 0, through recorder.l cast back to this activity type.
                recorder.b.startService(recorder.s);
                // The record bar shows while recording; touching it stops the recording
                recordLayout.setVisibility(View.VISIBLE);

            } catch (Exception e) {
                ((WebviewActivity) recorder.l).showRecordError(0, Log.getStackTraceString(e));
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the ongoing notification posted by onPause; the id must match the one used there
        // and in onResume.
        Log.e("OnDestroy","Called");
        // Removing notification if it was any
        ((NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(858585);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the WebView that onPause paused.
        webView.onResume();
        Log.e("OnResume","Called");
        // Removing notification if it was any

        Context applicationContext = getApplicationContext();
        // The same id as in onPause, so this cancels exactly the notification posted there.
        int notificationId = 858585;

        NotificationManager notificationManager = (NotificationManager) applicationContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Because the notification is cancelled on resume, it shows only while this screen is in
        // the background.
        notificationManager.cancel(notificationId);

    }

    @Override
    public void onPause() {
        // The WebView is paused before super.onPause.
        webView.onPause();

        super.onPause();

        Log.e("OnPaues","Called");

        Context applicationContext = getApplicationContext();
        String title = getString(R.string.app_name);
        String text = getString(R.string.touch_to_return_room);
        int notificationId = 858585;
        String channelId = "DalriNor-Noti-Channel";
        String channelDescription = "Roomly Channel";

        NotificationManager notificationManager = (NotificationManager) applicationContext.getSystemService(Context.NOTIFICATION_SERVICE);


        // The channel is created on every pause; creating a channel that already exists with the
        // same values has no effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel, but only on API 26+ because
            // the NotificationChannel class is new and not in the support library
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel(channelId, channelDescription, importance);
            notificationManager.createNotificationChannel(channel);
        }


        // Touching the notification returns to this room
        Intent notificationIntent = getIntent();
        // Reusing the starting intent reopens this room with the same target_url and title extras.
        // The request code is the current time truncated to int, so it changes with every pause.
        PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), (int) System.currentTimeMillis(),
                notificationIntent, 0);


        // Ongoing means the user cannot swipe it away; it is removed only by onResume or
        // onDestroy.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(applicationContext, channelId)
                .setSmallIcon(R.drawable.ic_baseline_campaign_24)
                .setContentTitle(title)
                .setOngoing(true)
                .setContentText(text)
                .setContentIntent(contentIntent);

        // notificationId is a unique int for each notification that you must define
        notificationManager.notify(notificationId, builder.build());


    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        Log.e("ONREQ", "onRequestPermissionResult");

        // 101 is logged as audio and 202 as video; both grant the pending web view request in the
        // same way.
        switch (requestCode) {
            case 101:
                Log.d("WebView", "PERMISSION FOR AUDIO");
                // Only the first result is checked, because requestPermission always asks for a
                // single permission.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {



                    // Grants every resource the page asked for, not only the one the user just
                    // allowed.
                    permissionRequest.grant(permissionRequest.getResources());
                    Log.e("permission" , "granted");

                    // user has allowed this permission
                }
                break;
            case 202:
                Log.d("WebView", "PERMISSION FOR VIDEO");
                // When the user refuses, neither case answers permissionRequest.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    permissionRequest.grant(permissionRequest.getResources());
                    Log.e("permission" , "granted");
                }
        }
    }

    // Asks for the given permission, or grants the pending web view request if it was already granted
    public void requestPermission(String origin, String resource, int requestCode) {
        Log.d("WebView", "inside askForPermission for " + origin + " with " + resource);
        // The permission is checked against the app's own grants, not the page's origin; the
        // origin only appears in the log.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), resource) == PackageManager.PERMISSION_GRANTED) {
            try {
                // if permission was already granted . tell webView that request has granted
                Log.e("grant","grand requested");
                // Grants every resource in the pending request at once.
                permissionRequest.grant(permissionRequest.getResources());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Permission is denied, so it is requested unless a rationale should be shown; then the
            // web view request is refused, so that the page does not wait for an answer
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, resource)) {
                String[] requests = { resource };
                // The caller's requestCode is passed through, so onRequestPermissionsResult reacts
                // only when it is 101 or 202.
                ActivityCompat.requestPermissions(this, requests, requestCode);
            } else {
                try {
                    // Denying answers the page at once instead of leaving its request waiting.
                    permissionRequest.deny();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    // Only web pages are opened from intent data
    private static boolean isWebUrl(String url) {
        if (url == null) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        // An uppercase HTTPS scheme passes because of equalsIgnoreCase, while a file scheme or a
        // string without a scheme (getScheme gives null) returns false.
        return "https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme);
    }

    // Method to save history
    public void saveHistory(ArrayList<HistoryItem> list){

        // The history lives under HISTORYLIST in a preferences file named after the package, and
        // each save replaces the whole list.
        SharedPreferences appSharedPrefs = getSharedPreferences(getPackageName(), Activity.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(list);
        // apply writes in the background, so a loadHistory that follows at once still sees the new
        // value through the in-memory preferences.
        prefsEditor.putString("HISTORYLIST", json).apply();
    }


    // Method to load saved history
    public ArrayList<HistoryItem> loadHistory(){

        SharedPreferences appSharedPrefs = getSharedPreferences(getPackageName(), Activity.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = appSharedPrefs.getString("HISTORYLIST", null);
        Type type = new TypeToken<List<HistoryItem>>(){}.getType();
        // Returns null when nothing has been saved yet. Gson builds a List as an ArrayList, which
        // the declared return type depends on.
        return gson.fromJson(json, type);
    }

    // Asks the user for screen capture; the recording starts in onActivityResult
    public static void startScreenCapture(WebviewActivity activity) {


        // Whole seconds since the epoch. For example, 1234567 ms with title Room gives the
        // recording name Room_1234.
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);

        // Recorder file name
        activity.recorder.h = activity.titleView.getText().toString() + "_" + timestamp;

        Intent captureIntent = null;
        // Use MediaProjection for screen recording
        MediaProjectionManager projectionManager =
                (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        // If the service is missing, captureIntent stays null and is still passed to
        // startActivityForResult.
        if (projectionManager != null) {
            captureIntent = projectionManager.createScreenCaptureIntent();
        }
        // The consent result comes back to onActivityResult under captureRequestCode, and
        // recording starts there.
        activity.startActivityForResult(captureIntent, activity.captureRequestCode);
    }


    // So this function applies and assigns desired font family to provided menu item
    public final void styleMenuItem(MenuItem menuItem){

        // SET FONT FAMILY
        SpannableString s = new SpannableString(menuItem.getTitle());
        // The span covers the whole title, from 0 to its length, using
        // FontApplication.fontTypeface.
        s.setSpan(new CustomTypefaceSpan("", FontApplication.fontTypeface), 0, s.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // The styled copy replaces the item's plain title.
        menuItem.setTitle(s);

    }


    /**
     * Creates an empty, uniquely named .jpg in the shared Pictures directory: img_ and a
     * yyyyMMdd_HHmmss timestamp form the prefix, and createTempFile adds its own characters before
     * the suffix. It throws IOException if the file cannot be created there.
     */
    public static File createImageFile(WebviewActivity activity) throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "img_" + timeStamp + "_";
        File storageDir  = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        return File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
    }

    /**
     * The exit count is read fresh from preferences before the dialog is built, and the confirm
     * button saves the updated count back.
     */
    public void showExitDialog(){

        // Read exit times from shared preference
        AppLoader.exitTimes = AppLoader.networkHelper.preferences.getInt("USER_EXIT_TIMES", 0);

        // Each confirmed exit returns to MainActivity and finishes this screen.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage(getString(R.string.confirm_exit_room));
        builder.setPositiveButton(getString(R.string.accept), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // User clicked OK button
                // so back and redirect users to other acitivty
                // After ten exits the feedback request is shown and the counter is reset, otherwise it is increased by 1
                if(10 <= AppLoader.exitTimes){
                    // Every eleventh confirmed exit leads to feedback. For example, exits one to
                    // ten raise the count from 0 to 10, and the eleventh finds 10, resets it to 0
                    // and adds the FEEDBACK extra.
                    AppLoader.exitTimes = 0;
                    AppLoader.networkHelper.preferences.edit().putInt("USER_EXIT_TIMES", AppLoader.exitTimes).apply();
                    Intent mainActivity = new Intent(getApplicationContext(), MainActivity.class);
                    mainActivity.putExtra("FEEDBACK",true);
                    // NEW_TASK is required because the start comes from the application context
                    // rather than from an activity; CLEAR_TOP brings back an existing MainActivity
                    // and removes the activities above it.
                    mainActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    getApplicationContext().startActivity(mainActivity);
                    finish();
                } else {
                    AppLoader.exitTimes +=1;
                    AppLoader.networkHelper.preferences.edit().putInt("USER_EXIT_TIMES", AppLoader.exitTimes).apply();
                    Intent mainActivity = new Intent(getApplicationContext(), MainActivity.class);
                    mainActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    getApplicationContext().startActivity(mainActivity);
                    finish();
                }
                Log.e("USER_EXIT_TIMES", String.valueOf(AppLoader.exitTimes));
                // Loading a blank page first stops whatever the page was playing, and then the
                // WebView is destroyed.
                webView.loadUrl("about:blank");
                webView.removeAllViews();
                webView.destroy();
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // User cancelled the dialog
                //do nothing
            }
        });
        AlertDialog dialog = builder.create();
        // Back presses and taps outside do not close the dialog, so only its two buttons can.
        dialog.setCancelable(false);
        dialog.show();

        // Applying the font face to the shown dialog
        TextView textView = dialog.findViewById(android.R.id.message);
        // The dialog's views exist only after show(), so the fonts are applied after that call.
        TextView button1 = dialog.findViewById(android.R.id.button1);
        TextView button2 = dialog.findViewById(android.R.id.button2);

        textView.setTypeface(FontApplication.fontTypeface);
        button1.setTypeface(FontApplication.fontTypeface);
        button2.setTypeface(FontApplication.fontTypeface);
    }

    /**
     * Ends a failed recording: closes the progress dialog, hides the record bar, logs the code and
     * error, then shows a fixed message with the code appended.
     */
    public void showRecordError(int code, String error) {



        // End progress dialog
        FontApplication.dismissProgressDialog();


        // Hiding the bar also stops it from taking further taps to stop the recording.
        recordLayout.setVisibility(View.GONE);


        Log.e("HBERROR", "Code : " + code + "\n\n" + error);

        FontApplication.showErrorDialog(WebviewActivity.this, "\u062e\u0637\u0627 \u062f\u0631 \u0636\u0628\u0637 \u0627\u062a\u0627\u0642 !\n\u06a9\u062f \u062e\u0637\u0627 : " + code);
    }

    /**
     * Ends a successful recording: hides the record bar, shows a message, then adds an entry to
     * the saved record list.
     */
    public void saveRecord() {


        recordLayout.setVisibility(View.GONE);

        FontApplication.dismissProgressDialog();

        FontApplication.showErrorDialog(WebviewActivity.this, "\u0636\u0628\u0637 \u0627\u062a\u0627\u0642 \u0628\u0627 \u0645\u0648\u0641\u0642\u06cc\u062a \u0627\u0646\u062c\u0627\u0645 \u0648 \u0628\u0647 \u0627\u062a\u0645\u0627\u0645 \u0631\u0633\u06cc\u062f\n" +
                "\u0634\u0645\u0627 \u0645\u06cc\u062a\u0648\u0627\u0646\u06cc\u062f \u0644\u06cc\u0633\u062a \u0648\u06cc\u062f\u06cc\u0648 \u0647\u0627\u06cc \u0636\u0628\u0637 \u0634\u062f\u0647 \u062e\u0648\u062f \u0631\u0627 \u0627\u0632 \u0645\u0646\u0648\u06cc \u062a\u0627\u0631\u06cc\u062e\u0686\u0647 \u0636\u0628\u0637 \u0645\u0634\u0627\u0647\u062f\u0647 \u0646\u0645\u0627\u06cc\u06cc\u062f" );

        // Create a record item object and save it to the record list
        // LIST[URL,DATE,TITLE,VIDEO_PATH] ORDERS


        SharedPreferences appSharedPrefs = getSharedPreferences(getPackageName(), Activity.MODE_PRIVATE);
        Gson gson = new Gson();


        // Records are kept under RECORDLIST in the same preferences file as the history.
        String json = appSharedPrefs.getString("RECORDLIST", null);


        // RecordListTypeToken supplies the list type Gson needs to rebuild HistoryRecord items.
        Type type = new RecordListTypeToken(this).getType();

        ArrayList<HistoryRecord> list = gson.fromJson(json, type);
        // Null means no record has been saved yet, and a new list is started.
        if (list == null) {
            list = new ArrayList<>();
        }


        String url = targetUrl;
        String date = PersianDate.getCurrentDate();
        // The title view still holds the title that startScreenCapture used in the file name.
        String title = titleView.getText().toString();

        // The recorded video path
        list.add(new HistoryRecord(url,date, title , ScreenRecordService.e));

        // Records are only appended and never checked for duplicates, so each finished recording
        // adds one entry holding the value read from ScreenRecordService.e.
        getSharedPreferences(getPackageName(), Activity.MODE_PRIVATE).edit().putString("RECORDLIST", new Gson().toJson(list)).apply();


    }


}
