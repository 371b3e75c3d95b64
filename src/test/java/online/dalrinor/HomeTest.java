/*
 * Robolectric tests of the home screen, with the room server rule answering room lookups. They
 * cover address checks done before any request, opening known rooms, failure dialogs, the saved
 * history list shown newest first with open, copy and delete, the drawer and its menu items, back
 * handling and the feedback prompt. Helpers set the input, measure the list, let the drawer's
 * slide finish, and simulate a long press, since none of these happen without real drawing or
 * time.
 */
package online.dalrinor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Process;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import app.history2.HistoryItem;
import app.ui2.FontApplication;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class HomeTest {
    public static final String MATH = "https://room.meetingspace.example/ch/math";
    public static final String BOARD = "https://room.meetingspace.example/ch/board";

    @Rule public RoomServerRule server = new RoomServerRule();

    public final Application app = RuntimeEnvironment.getApplication();

    /**
     * Returns whatever dialog is newest afterwards. If the click shows nothing, that can be an
     * older dialog's text.
     */
    public String check(MainActivity activity, String address) {
        activity.urlInput.setText(address);
        activity.goButton.performClick();
        return Dialogs.latestMessage();
    }

    public Intent nextStarted() throws InterruptedException {
        // The request finishes off the main thread, so the test waits for an activity start
        // instead of checking once.
        RoomServerRule.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    public static View row(RecyclerView list, int position) {
        // A RecyclerView creates no rows until it is measured and laid out, so this fixes a
        // 720x1280 size first.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Nothing draws under Robolectric, so the drawer's slide is run to its end here. */
    public static void settle(DrawerLayout drawer) {
        // Running the looper for a second lets the slide's animation time pass.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Ends the scroll so the open or closed state is final before the last idle delivers its
        // callbacks.
        drawer.computeScroll();
        ShadowLooper.idleMainLooper();
    }

    /** A finger held on the view past the long-press time, then lifted. */
    public static void hold(View view) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Waits 200 ms past the long-press timeout so the long press fires before the finger is
        // lifted.
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 200, TimeUnit.MILLISECONDS);
        // The up event keeps the down time of the same gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        ShadowLooper.idleMainLooper();
    }

    public String stored() {
        // History is stored as JSON under this key, in the preferences file named after the
        // package.
        return app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).getString("HISTORYLIST", null);
    }

    @Test
    public void homeOpensWithDrawerAndNotFoundText() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // The drawer opens from the end edge.
        assertFalse(activity.drawerLayout.isDrawerOpen(Gravity.END));
        assertNotNull(activity.navigationView.getHeaderView(0).findViewById(R.id.menu_name));
        assertEquals(View.VISIBLE, activity.notFoundText.getVisibility());
        assertEquals(View.GONE, activity.historyList.getVisibility());
        for (int hidden : new int[]{R.id.nav_shareroom, R.id.nav_capture, R.id.nav_capturehistory}) {
            assertFalse(activity.navigationView.getMenu().findItem(hidden).isVisible());
        }
    }

    @Test
    public void addressesRefusedBeforeAsking() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals(activity.getString(R.string.enter_url), check(activity, ""));
        // An uppercase plain-HTTP scheme is still refused.
        assertEquals(activity.getString(R.string.only_https), check(activity, "HTTP://room.meetingspace.example/ch/math"));
        assertEquals(activity.getString(R.string.wrong_structure_url), check(activity, "not a room"));
        // With no active network a valid address still fails. This check comes after the address
        // checks.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(activity.getString(R.string.internet_error), check(activity, MATH));
    }

    @Test
    public void knownRoomOpensWithItsTitle() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // An address without a scheme is accepted. The progress dialog shows while the lookup is
        // pending.
        check(activity, "room.meetingspace.example/ch/math");
        assertTrue(FontApplication.progressDialog.isShowing());
        RoomServerRule.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent room = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(MATH, room.getStringExtra("target_url"));
        // The room title comes from the server's answer.
        assertEquals("کلاس ریاضی", room.getStringExtra("title"));
        assertFalse(FontApplication.progressDialog.isShowing());
    }

    @Test
    public void unknownRoomAndServerFailure() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        check(activity, "HTTPS://room.meetingspace.example/ch/nobody");
        // A refused address stays in the input so it can be corrected.
        assertEquals("HTTPS://room.meetingspace.example/ch/nobody", activity.urlInput.getText().toString());
        RoomServerRule.await(() -> activity.getString(R.string.wrong_address).equals(Dialogs.latestMessage()));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // With the server stopped, the lookup fails with a different message and the progress
        // dialog is hidden.
        server.server.stop();
        check(activity, MATH);
        RoomServerRule.await(() -> activity.getString(R.string.server_failed).equals(Dialogs.latestMessage()));
        assertFalse(FontApplication.progressDialog.isShowing());
    }

    @Test
    public void historyNewestFirstOpenCopyAndDelete() throws Exception {
        String date = "1405/09/24";
        // Saved in the order MATH, BOARD. The list shows the last saved entry first.
        String saved = new Gson().toJson(Arrays.asList(new HistoryItem(MATH, date, "کلاس ریاضی"),
                new HistoryItem(BOARD, date, "جلسه هیئت مدیره")));
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit().putString("HISTORYLIST", saved).commit();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals(View.GONE, activity.notFoundText.getVisibility());
        assertEquals(2, activity.historyList.getAdapter().getItemCount());
        View newest = row(activity.historyList, 0);
        assertEquals(BOARD, ((TextView) newest.findViewById(R.id.tv_roomTitle)).getText().toString());
        // The stored date is shown with Persian digits.
        assertEquals("۱۴۰۵/۰۹/۲۴", ((TextView) newest.findViewById(R.id.idTVCourseRating)).getText().toString());

        newest.performClick();
        Intent room = nextStarted();
        assertEquals(BOARD, room.getStringExtra("target_url"));
        assertEquals("جلسه هیئت مدیره", room.getStringExtra("title"));

        // A long press copies the room's address to the clipboard and shows a confirmation.
        hold(newest);
        assertEquals(BOARD, ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("آدرس اتاق کپی شد", Dialogs.latestMessage());

        newest.findViewById(R.id.idImgClose).performClick();
        assertEquals(activity.getString(R.string.delete_history), Dialogs.latestMessage());
        // Only a confirmed delete removes the row and rewrites the stored list.
        Dialogs.click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, activity.historyList.getAdapter().getItemCount());
        assertEquals(new Gson().toJson(Arrays.asList(new HistoryItem(MATH, date, "کلاس ریاضی"))), stored());
    }

    @Test
    public void drawerItemsHelpLinkAndBack() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.menuImage.performClick();
        settle(activity.drawerLayout);
        assertTrue(activity.drawerLayout.isDrawerOpen(Gravity.END));
        // The menu image toggles the drawer, and a second click closes it.
        activity.menuImage.performClick();
        settle(activity.drawerLayout);
        assertFalse(activity.drawerLayout.isDrawerOpen(Gravity.END));
        activity.menuImage.performClick();
        settle(activity.drawerLayout);
        // Back closes an open drawer instead of leaving the screen.
        activity.onBackPressed();
        settle(activity.drawerLayout);
        assertFalse(activity.drawerLayout.isDrawerOpen(Gravity.END));

        activity.onNavigationItemSelected(activity.navigationView.getMenu().findItem(R.id.nav_share));
        // Sharing starts a chooser, so the actual share intent is in the EXTRA_INTENT extra.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(activity.getString(R.string.share_cafebazaar) + "\n\n" + activity.getString(R.string.url_cafebazaar),
                share.getStringExtra(Intent.EXTRA_TEXT));
        activity.onNavigationItemSelected(activity.navigationView.getMenu().findItem(R.id.nav_about));
        assertEquals("https://www.appsite.example/about/", shadowOf(activity).getNextStartedActivity().getDataString());
        activity.onNavigationItemSelected(activity.navigationView.getMenu().findItem(R.id.nav_privacy));
        assertEquals("https://www.appsite.example/privacy/", shadowOf(activity).getNextStartedActivity().getDataString());
        activity.onNavigationItemSelected(activity.navigationView.getMenu().findItem(R.id.nav_feedback));
        assertEquals(FeedbackWebviewActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.noLinkText.performClick();
        assertEquals(activity.getString(R.string.help_link), Dialogs.latestMessage());

        // With the drawer closed, back kills the process, while the exit menu item finishes the
        // activity.
        activity.onBackPressed();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        activity.onNavigationItemSelected(activity.navigationView.getMenu().findItem(R.id.nav_exit));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void feedbackPromptWhenAsked() {
        // The FEEDBACK extra makes the home screen ask for feedback as soon as it opens.
        Intent intent = new Intent(app, MainActivity.class).putExtra("FEEDBACK", true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertEquals(activity.getString(R.string.feedback_dialog), Dialogs.latestMessage());
        Dialogs.click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(FeedbackWebviewActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
