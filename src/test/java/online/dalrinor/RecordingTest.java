/*
 * Covers screen capture from the room screen and the record history screen. startCapture goes
 * through the drawer item, the confirm dialog, a quality button and the capture result. The tests
 * then check the intent sent to the screen record service, run that service, and wait on the main
 * looper until the record is saved or the error is shown. Saved records are a Gson JSON list under
 * RECORDLIST in the package-named preferences; records reads them and the history test writes them
 * directly.
 */
package online.dalrinor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hbisoft.hbrecorder.ScreenRecordService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.Arrays;

import app.history2.HistoryRecord;
import app.ui.NavigationItemListener;
import app.ui2.FontApplication;
import app.ui2.PersianDate;

@RunWith(RobolectricTestRunner.class)
public class RecordingTest {
    public final Application app = RuntimeEnvironment.getApplication();

    /**
     * Opens the room with the extras the activity reads, so the capture file name starts from the
     * title, here Math_.
     */
    public WebviewActivity room() {
        return Robolectric.buildActivity(WebviewActivity.class, new Intent(app, WebviewActivity.class)
                .putExtra("target_url", HomeTest.MATH).putExtra("title", "Math")).setup().get();
    }

    /** The capture item, confirmed, with the quality button given. */
    public void startCapture(WebviewActivity activity, int quality) {
        // The order follows the activity's prompts: the capture item opens a confirm dialog, its
        // positive button opens the quality dialog, and the chosen button then asks for capture
        // with code 666.
        new NavigationItemListener(activity).onNavigationItemSelected(activity.navView.getMenu().findItem(R.id.nav_capture));
        Dialogs.click(DialogInterface.BUTTON_POSITIVE);
        Dialogs.click(quality);
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(666, capture.requestCode);
        // Robolectric never returns a capture result, so RESULT_OK is fed back by hand; this is
        // what starts the record service.
        activity.onActivityResult(666, Activity.RESULT_OK, new Intent());
    }

    public String records() {
        // Returns null until a record has been saved, and the error test relies on it staying
        // null.
        return app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).getString("RECORDLIST", null);
    }

    @Test
    public void captureRecordsAndStoppingSavesTheRecord() throws Exception {
        WebviewActivity activity = room();
        startCapture(activity, DialogInterface.BUTTON_POSITIVE);
        // The positive quality button selects 600000, which the started intent also carries as
        // videoBitrate. The next test finds 300000 for the negative button and 100000 for the
        // neutral one.
        assertEquals(600000, activity.recorder.q);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ScreenRecordService.class.getName(), started.getComponent().getClassName());
        assertEquals(activity.recorder.g, started.getStringExtra("path"));
        assertEquals(600000, started.getIntExtra("videoBitrate", 0));
        assertEquals(44100, started.getIntExtra("audioSamplingRate", 0));
        assertTrue(started.getStringExtra("fileName").startsWith("Math_"));
        assertEquals(View.VISIBLE, activity.recordLayout.getVisibility());

        // Building and starting the service by hand runs it inside the test. The expected output
        // file is the fileName extra plus .mp4, under the path extra.
        ServiceController<ScreenRecordService> service = Robolectric.buildService(ScreenRecordService.class, started)
                .create().startCommand(0, 1);
        File video = new File(activity.recorder.g, started.getStringExtra("fileName") + ".mp4");
        assertEquals(video.getAbsolutePath(), ScreenRecordService.e);

        // Tapping the recording bar asks for confirmation. Confirming stops the service and shows
        // the progress dialog until the save finishes.
        activity.recordLayout.performClick();
        Dialogs.click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(FontApplication.progressDialog.isShowing());
        assertEquals(ScreenRecordService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // The record is written after the service is destroyed and only reaches the preferences
        // later, hence the wait on records.
        service.destroy();
        RoomServerRule.await(() -> records() != null);

        // Expects exactly one entry holding the room link, today's PersianDate, the title and the
        // full video path. The entries are compared as Gson JSON text, so field order and format
        // must match.
        assertEquals(new Gson().toJson(Arrays.asList(new HistoryRecord(HomeTest.MATH, PersianDate.getCurrentDate(),
                "Math", video.getAbsolutePath()))), records());
        assertFalse(FontApplication.progressDialog.isShowing());
        assertEquals(View.GONE, activity.recordLayout.getVisibility());
        assertTrue(Dialogs.latestMessage().startsWith("ضبط اتاق با موفقیت"));
    }

    @Test
    public void qualityButtonsAndCancelledCapture() {
        WebviewActivity activity = room();
        startCapture(activity, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(300000, activity.recorder.q);
        // Cleared so the later null check proves the cancelled result started nothing; otherwise
        // it would see the service started by the first capture.
        shadowOf(app).clearStartedServices();
        new NavigationItemListener(activity).onNavigationItemSelected(activity.navView.getMenu().findItem(R.id.nav_capture));
        Dialogs.click(DialogInterface.BUTTON_POSITIVE);
        Dialogs.click(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(100000, activity.recorder.q);
        activity.onActivityResult(666, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void aServiceErrorShowsItsDialog() throws Exception {
        WebviewActivity activity = room();
        startCapture(activity, DialogInterface.BUTTON_POSITIVE);
        Intent started = shadowOf(app).getNextStartedService();
        // A directory created where the video file should go makes that path unusable, so the
        // service fails and reports NOT_WRITABLE.
        new File(activity.recorder.g, started.getStringExtra("fileName") + ".mp4").mkdirs();
        FontApplication.showProgressDialog(activity, "…");
        Robolectric.buildService(ScreenRecordService.class, started).create().startCommand(0, 1);
        RoomServerRule.await(() -> activity.recordLayout.getVisibility() == View.GONE);
        assertFalse(FontApplication.progressDialog.isShowing());
        assertTrue(Dialogs.latestMessage().endsWith(": " + ScreenRecordService.NOT_WRITABLE));
        assertNull(records());
    }

    @Test
    public void recordHistoryListsPlaysCopiesAndDeletes() {
        TextView empty = Robolectric.setupActivity(RecordHistoryActivity.class).notFoundText;
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(app.getString(R.string.no_records), empty.getText().toString());
        // Written oldest first. The list shows them newest first, so row 0 is the Board record.
        HistoryRecord first = new HistoryRecord(HomeTest.MATH, "1405/09/20", "Math", "/sdcard/Movies/Roomly/Math_1.mp4");
        HistoryRecord second = new HistoryRecord(HomeTest.BOARD, "1405/09/24", "Board", "/sdcard/Movies/Roomly/Board_2.mp4");
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit()
                .putString("RECORDLIST", new Gson().toJson(Arrays.asList(first, second))).commit();
        RecordHistoryActivity activity = Robolectric.setupActivity(RecordHistoryActivity.class);
        assertEquals(View.GONE, activity.notFoundText.getVisibility());
        View newest = HomeTest.row(activity.recyclerView, 0);
        assertEquals("Board_2.mp4", ((TextView) newest.findViewById(R.id.tv_path)).getText().toString());
        assertEquals("Board", ((TextView) newest.findViewById(R.id.idTVCourseName)).getText().toString());

        // A tap starts a view intent typed video/mp4 whose data is the record's code value.
        newest.performClick();
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/mp4", play.getType());
        assertEquals(second.code, play.getDataString());

        // A long press copies the room link to the clipboard and must not also fire the click that
        // plays the video.
        HomeTest.hold(newest);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(HomeTest.BOARD, ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString());

        // Deleting asks for confirmation. Afterwards both the adapter and the stored JSON hold
        // only the first record.
        newest.findViewById(R.id.idImgClose).performClick();
        Dialogs.click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, activity.recyclerView.getAdapter().getItemCount());
        assertEquals(new Gson().toJson(Arrays.asList(first)), records());

        activity.findViewById(R.id.back_img).performClick();
        assertTrue(activity.isFinishing());
    }
}
