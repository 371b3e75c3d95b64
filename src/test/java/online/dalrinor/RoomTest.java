/*
 * Exercises the room screen against the server the rule starts. Opening a room loads its link and
 * stores one history entry per room. Deep links resolve only for room paths and are checked with
 * the server. Exits are counted toward a feedback prompt, and pausing posts an ongoing
 * notification. The rest drive WebChromeHandler, PageLoadClient and NavigationItemListener
 * directly with the activity, feeding permission and activity results by hand because Robolectric
 * delivers none.
 */
package online.dalrinor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;

import com.google.gson.Gson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

import app.history2.HistoryItem;
import app.ui.PageLoadClient;
import app.ui.WebChromeHandler;
import app.ui2.PersianDate;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class RoomTest {
    public static final String MATH = HomeTest.MATH;
    /**
     * Must match the title the server returns for MATH, because the deep-link test expects this
     * same title without passing it as an extra.
     */
    public static final String TITLE = "کلاس ریاضی";

    /**
     * Starts the server before each test and stops it after.
     */
    @Rule public RoomServerRule server = new RoomServerRule();

    public final Application app = RuntimeEnvironment.getApplication();

    public ActivityController<WebviewActivity> open(Intent intent) {
        return Robolectric.buildActivity(WebviewActivity.class, intent).setup();
    }

    public WebviewActivity room() {
        return open(new Intent(app, WebviewActivity.class).putExtra("target_url", MATH).putExtra("title", TITLE)).get();
    }

    /**
     * Defaults to an empty JSON array, so a run with no stored history reads as zero items rather
     * than null.
     */
    public HistoryItem[] history() {
        return new Gson().fromJson(app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE)
                .getString("HISTORYLIST", "[]"), HistoryItem[].class);
    }

    /**
     * Counts confirmed exits. It resets to 0 on the exit that requests feedback.
     */
    public int exits() {
        return PreferenceManager.getDefaultSharedPreferences(app).getInt("USER_EXIT_TIMES", 0);
    }

    /**
     * A minimal main-frame GET with a gesture and null headers, enough to hand a URL to
     * shouldOverrideUrlLoading.
     */
    public static class Request implements WebResourceRequest {
        public final Uri url;
        public Request(String url) { this.url = Uri.parse(url); }
        @Override public Uri getUrl() { return url; }
        @Override public boolean isForMainFrame() { return true; }
        @Override public boolean isRedirect() { return false; }
        @Override public boolean hasGesture() { return true; }
        @Override public String getMethod() { return "GET"; }
        @Override public Map<String, String> getRequestHeaders() { return null; }
    }

    @Test
    public void opensTheRoomAndStoresItOnce() {
        WebviewActivity activity = room();
        assertEquals(MATH, shadowOf(activity.webView).getLastLoadedUrl());
        assertEquals(TITLE, activity.titleView.getText().toString());
        // Entries compare by value: link, today's PersianDate and title.
        assertArrayEquals(new HistoryItem[]{new HistoryItem(MATH, PersianDate.getCurrentDate(), TITLE)}, history());
        // Opening the same room again must not add a second entry.
        room();
        assertEquals(1, history().length);
        assertFalse(activity.navView.getMenu().findItem(R.id.nav_capture).isVisible());
    }

    /** The activity that the package manager resolves for a room link opened from another app. */
    public Intent link(String url) {
        // Resolves the way another app's browsable VIEW intent would, through the manifest's
        // intent filters. Null means the app does not claim the link.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo found = app.getPackageManager().resolveActivity(intent, 0);
        return found == null ? null : intent.setClassName(found.activityInfo.packageName, found.activityInfo.name);
    }

    @Test
    public void deepLinkIsCheckedWithTheServer() throws Exception {
        // Neither a foreign host nor a non-room path on the room host resolves to this app.
        assertNull(link("https://news.elsewhere.example/story/12"));
        assertNull(link("https://room.meetingspace.example/about/"));
        assertEquals(WebviewActivity.class.getName(), link(MATH).getComponent().getClassName());
        // No title extra is passed here, so the loaded page and the title only come after the
        // server confirms the link. That happens asynchronously, hence the wait.
        WebviewActivity activity = open(link(MATH)).get();
        RoomServerRule.await(() -> shadowOf(activity.webView).getLastLoadedUrl() != null);
        assertEquals(MATH, activity.targetUrl);
        assertEquals(TITLE, activity.titleView.getText().toString());
        assertEquals(1, history().length);

        // A room path the server does not know shows the wrong-address message, loads nothing and
        // adds no history.
        WebviewActivity unknown = open(link("https://room.meetingspace.example/ch/nobody")).get();
        RoomServerRule.await(() -> unknown.getString(R.string.wrong_address).equals(Dialogs.latestMessage()));
        assertNull(shadowOf(unknown.webView).getLastLoadedUrl());
        assertEquals(1, history().length);
    }

    @Test
    public void exitsAreCountedAndTheTenthAsksForFeedback() {
        // Starting from 9, the first confirmed exit stores 10 and opens MainActivity without
        // FEEDBACK. The next one, with the count at 10, resets it to 0 and adds FEEDBACK.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("USER_EXIT_TIMES", 9).commit();
        WebviewActivity activity = room();
        activity.findViewById(R.id.back_img).performClick();
        assertEquals(activity.getString(R.string.confirm_exit_room), Dialogs.latestMessage());
        Dialogs.click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(10, exits());
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertFalse(home.hasExtra("FEEDBACK"));
        assertTrue(activity.isFinishing());

        WebviewActivity again = room();
        // The back key leads to the same confirm dialog as the back image.
        again.onBackPressed();
        Dialogs.click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, exits());
        assertTrue(shadowOf(app).getNextStartedActivity().hasExtra("FEEDBACK"));

        WebviewActivity third = room();
        new app.ui.NavigationItemListener(third).onNavigationItemSelected(third.navView.getMenu().findItem(R.id.nav_exit));
        // Cancelling the exit dialog leaves both the counter and the activity untouched.
        Dialogs.click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(0, exits());
        assertFalse(third.isFinishing());
    }

    @Test
    public void ongoingNotificationWhilePaused() {
        // Keeps the controller rather than the activity so the test can pause and resume it.
        ActivityController<WebviewActivity> controller = open(new Intent(app, WebviewActivity.class)
                .putExtra("target_url", MATH).putExtra("title", TITLE));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        controller.pause();
        // 858585 is the id the activity posts under. The notification must be ongoing, and its tap
        // intent must carry the room link back as target_url.
        Notification notification = shadowOf(notifications).getNotification(858585);
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(app.getString(R.string.touch_to_return_room), shadowOf(notification).getContentText());
        assertEquals(MATH, shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("target_url"));
        controller.resume();
        // Resuming cancels the notification.
        assertNull(shadowOf(notifications).getNotification(858585));
    }

    @Test
    public void pageCameraAndMicrophoneRequests() {
        WebviewActivity activity = room();
        PermissionsTest.PageRequest camera = new PermissionsTest.PageRequest(MATH);
        // A camera request from the room's own page first triggers a runtime request with code
        // 202, and the page stays unanswered until a result arrives.
        new WebChromeHandler(activity).onPermissionRequest(camera);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(202, asked.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, asked.requestedPermissions);
        assertNull(camera.answer);
        // A denied result leaves the page request unanswered rather than denied; only the later
        // granted result answers it.
        activity.onRequestPermissionsResult(202, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(camera.answer);
        activity.onRequestPermissionsResult(202, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("granted", camera.answer);

        PermissionsTest.PageRequest microphone = new PermissionsTest.PageRequest(MATH);
        microphone.resources = new String[]{PermissionRequest.RESOURCE_AUDIO_CAPTURE};
        // Audio capture uses code 101 and the RECORD_AUDIO permission.
        new WebChromeHandler(activity).onPermissionRequest(microphone);
        assertEquals(101, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(101, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("granted", microphone.answer);

        // When the system says a rationale should be shown, the page request is denied at once.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        PermissionsTest.PageRequest refused = new PermissionsTest.PageRequest(MATH);
        new WebChromeHandler(activity).onPermissionRequest(refused);
        assertEquals("denied", refused.answer);

        // Once the camera permission is already held, the page request is granted immediately.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        PermissionsTest.PageRequest again = new PermissionsTest.PageRequest(MATH);
        new WebChromeHandler(activity).onPermissionRequest(again);
        assertEquals("granted", again.answer);
    }

    @Test
    public void fileChooserHandsThePickOrThePhotoBack() throws Exception {
        WebviewActivity activity = room();
        // A one-slot array lets the lambda keep what the chooser hands back.
        Uri[][] received = new Uri[1][];
        ValueCallback<Uri[]> callback = value -> received[0] = value;
        WebChromeHandler chrome = new WebChromeHandler(activity);
        // Null chooser params are accepted, and the handler sends a chooser intent with request
        // code 1.
        chrome.onShowFileChooser(activity.webView, callback, null);
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1, chooser.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Uri picked = Uri.parse("content://media/external/images/7");
        activity.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[]{picked}, received[0]);
        // The callback is cleared after each result, so one chooser answers only once.
        assertNull(activity.filePathCallback);

        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "camera.example";
        camera.activityInfo.name = "Camera";
        // Registering a camera app makes the chooser offer an image capture intent first. With a
        // Pictures folder present, the handler prepares a file: URL for the photo.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();
        chrome.onShowFileChooser(activity.webView, callback, null);
        Intent[] offered = (Intent[]) shadowOf(activity).getNextStartedActivityForResult().intent
                .getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, offered[0].getAction());
        // No data intent means the photo case: the callback gets the prepared fallback URL.
        activity.onActivityResult(1, Activity.RESULT_OK, null);
        assertEquals(activity.fallbackUrl, received[0][0].toString());
        assertTrue(activity.fallbackUrl.startsWith("file:"));

        chrome.onShowFileChooser(activity.webView, callback, null);
        // A cancelled chooser still calls back, with null, so the web view is not left waiting on
        // its callback.
        activity.onActivityResult(1, Activity.RESULT_CANCELED, null);
        assertNull(received[0]);
        assertNull(activity.filePathCallback);
    }

    @Test
    public void fullScreenVideoShowsAndHides() {
        WebviewActivity activity = room();
        WebChromeHandler chrome = new WebChromeHandler(activity);
        // No poster exists before any full-screen view has been shown.
        assertNull(chrome.getDefaultVideoPoster());
        View video = new View(activity);
        boolean[] hidden = new boolean[1];
        // The full-screen view is added to the window's decor view. Hiding removes it and runs the
        // callback given here.
        chrome.onShowCustomView(video, () -> hidden[0] = true);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        assertEquals(decor, video.getParent());
        assertNotNull(chrome.getDefaultVideoPoster());
        chrome.onHideCustomView();
        assertNull(video.getParent());
        assertTrue(hidden[0]);
    }

    @Test
    public void onlyTheRoomsOwnLinksStayInside() {
        WebviewActivity activity = room();
        PageLoadClient client = new PageLoadClient(activity);
        // Returning false keeps a link inside the web view, so both the room itself and other
        // paths on the room host load in place.
        assertFalse(client.shouldOverrideUrlLoading(activity.webView, new Request(MATH)));
        assertFalse(client.shouldOverrideUrlLoading(activity.webView, new Request("https://room.meetingspace.example/ch/other")));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Any other host is handed to an ACTION_VIEW intent and reported as handled.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, new Request("https://elsewhere.example/page")));
        Intent outside = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://elsewhere.example/page", outside.getDataString());
        // With activity checks on, starting an intent that nothing resolves throws. The call still
        // returns true, so that failure is caught inside the client.
        shadowOf(app).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, new Request("nothing-opens-this:page")));
    }

    @Test
    public void drawerItems() {
        WebviewActivity activity = room();
        app.ui.NavigationItemListener listener = new app.ui.NavigationItemListener(activity);
        // Share wraps the text in a chooser, so the text sits in the inner EXTRA_INTENT: the
        // entering_room string, the title and the link.
        listener.onNavigationItemSelected(activity.navView.getMenu().findItem(R.id.nav_shareroom));
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(activity.getString(R.string.entering_room) + " " + TITLE + " : \n\n" + MATH,
                share.getStringExtra(Intent.EXTRA_TEXT));
        listener.onNavigationItemSelected(activity.navView.getMenu().findItem(R.id.nav_feedback));
        assertEquals(FeedbackWebviewActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        listener.onNavigationItemSelected(activity.navView.getMenu().findItem(R.id.nav_about));
        assertEquals("https://www.meetingspace.example/about/", shadowOf(activity).getNextStartedActivity().getDataString());
        listener.onNavigationItemSelected(activity.navView.getMenu().findItem(R.id.nav_privacy));
        assertEquals("https://www.meetingspace.example/privacy/", shadowOf(activity).getNextStartedActivity().getDataString());
        // Each click toggles the end-side drawer, and HomeTest.settle is called before each check.
        activity.menuButton.performClick();
        HomeTest.settle(activity.drawerLayout);
        assertTrue(activity.drawerLayout.isDrawerOpen(android.view.Gravity.END));
        activity.menuButton.performClick();
        HomeTest.settle(activity.drawerLayout);
        assertFalse(activity.drawerLayout.isDrawerOpen(android.view.Gravity.END));
    }
}
