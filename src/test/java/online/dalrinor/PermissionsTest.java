/*
 * Checks the permission screen's flow. Confirm first asks for camera and microphone with request
 * code 100. A full grant loads the permission page in a visible web view, hides exit and turns web
 * debugging off, and a second confirm saves PERMISSIONS and opens MainActivity. A denial or an
 * empty result shows the failure message instead, a saved flag skips the screen, and exit ends the
 * process. PageRequest and DebugSwitch record how the screen answers the page and what it sets for
 * debugging.
 */
package online.dalrinor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.PermissionRequest;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class PermissionsTest {
    /**
     * The order matters: assertArrayEquals compares the requested permissions position by
     * position, and the result arrays passed back line up with this order.
     */
    public static final String[] ASKED = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    /** A page's request for the camera, answered by the screen once, as a web view allows. */
    public static class PageRequest extends PermissionRequest {
        public final Uri origin;
        /**
         * Public and mutable so a test can swap in another resource, as RoomTest does for audio
         * capture. It defaults to video capture.
         */
        public String[] resources = {RESOURCE_VIDEO_CAPTURE};
        public String answer;

        public PageRequest(String origin) {
            this.origin = Uri.parse(origin);
        }

        @Override public Uri getOrigin() { return origin; }
        @Override public String[] getResources() { return resources; }
        @Override public void grant(String[] resources) { answer("granted"); }
        @Override public void deny() { answer("denied"); }

        public void answer(String given) {
            // A second answer throws, so a screen that answers twice fails the test instead of
            // overwriting the first answer.
            if (answer != null) throw new IllegalStateException("already " + answer);
            answer = given;
        }
    }

    /** Keeps what a screen sets for remote web debugging. */
    @Implements(WebView.class)
    public static class DebugSwitch extends ShadowWebView {
        /**
         * Boxed and static so a test can reset it to null first and tell "never called" apart from
         * false. The reset is needed because the value outlives a single test.
         */
        public static Boolean enabled;

        @Implementation
        public static void setWebContentsDebuggingEnabled(boolean on) { enabled = on; }
    }

    /**
     * Reads the default preferences, where the confirm step stores PERMISSIONS. The false default
     * makes a fresh run read as not yet saved.
     */
    public boolean permissionsSaved() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getBoolean("PERMISSIONS", false);
    }

    @Test
    @Config(shadows = DebugSwitch.class)
    public void grantedPermissionsLoadThePageAndConfirmOpensHome() {
        DebugSwitch.enabled = null;
        PermissionsActivity activity = Robolectric.setupActivity(PermissionsActivity.class);
        activity.confirmButton.performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(100, asked.requestCode);
        assertArrayEquals(ASKED, asked.requestedPermissions);

        // Called by hand with both results granted, because Robolectric records the request but
        // does not answer it by itself.
        activity.onRequestPermissionsResult(100, ASKED,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals("https://android.webinar.example/permission/", shadowOf(activity.webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, activity.webView.getVisibility());
        assertEquals(View.GONE, activity.exitButton.getVisibility());
        assertEquals(false, DebugSwitch.enabled);

        // The two requests differ only by origin: the screen grants the one from its own page's
        // host and denies the other.
        PageRequest own = new PageRequest("https://android.webinar.example/");
        PageRequest other = new PageRequest("https://elsewhere.example/");
        shadowOf(activity.webView).getWebChromeClient().onPermissionRequest(own);
        shadowOf(activity.webView).getWebChromeClient().onPermissionRequest(other);
        assertEquals("granted", own.answer);
        assertEquals("denied", other.answer);

        assertFalse(permissionsSaved());
        activity.confirmButton.performClick();
        assertTrue(permissionsSaved());
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deniedOrCancelledShowsTheError() {
        PermissionsActivity activity = Robolectric.setupActivity(PermissionsActivity.class);
        // One denied result is enough to fail, even though the second is 0, which equals
        // PERMISSION_GRANTED.
        activity.onRequestPermissionsResult(100, ASKED, new int[]{PackageManager.PERMISSION_DENIED, 0});
        assertEquals(activity.getString(R.string.permissions_failed), Dialogs.latestMessage());

        PermissionsActivity again = Robolectric.setupActivity(PermissionsActivity.class);
        // An empty results array, as delivered for a cancelled request, must also show the failure
        // and leave the web view hidden.
        again.onRequestPermissionsResult(100, ASKED, new int[0]);
        assertEquals(again.getString(R.string.permissions_failed), Dialogs.latestMessage());
        assertEquals(View.GONE, again.webView.getVisibility());
        assertFalse(permissionsSaved());
    }

    @Test
    public void savedPermissionsGoStraightHome() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("PERMISSIONS", true).commit();
        PermissionsActivity activity = Robolectric.setupActivity(PermissionsActivity.class);
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void exitClosesTheApp() {
        PermissionsActivity activity = Robolectric.setupActivity(PermissionsActivity.class);
        SecurityManager previous = System.getSecurityManager();
        // Turns the exit call into a SecurityException that carries the status, so the test sees
        // exit code 0 without the JVM stopping. checkPermission is overridden to allow everything
        // else, including putting the previous manager back.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
            @Override public void checkPermission(Permission permission) { }
        });
        try {
            activity.exitButton.performClick();
            fail("the process was not ended");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
        assertTrue(activity.isFinishing());
    }
}
