/*
 * Robolectric tests that read the logger's output back from ShadowLog and check four things: how
 * tags and levels turn into Android log entries, how entries sharing an aggregation key within a
 * time window are merged into one, how relay errors are reported, and how a stack trace is matched
 * to SDK packages. Timing is controlled by installing a TestScheduler as RxJava's computation
 * scheduler. The `reset` hook removes that override after every test. Other test classes use the
 * static `last` helper to read what a piece of code just logged.
 */
package app.location.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.concurrent.TimeUnit;

import app.location.StackTraceFilter;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import kotlin.Unit;
import unnamed.RelayErrorHandler;

@RunWith(RobolectricTestRunner.class)
public class LoggingTest {

    /**
     * Gives the newest captured entry for the Android log tag, or null when nothing was logged
     * under it. Callers read `.msg` or `.type` on the result directly, so a missing entry fails
     * the test with a NullPointerException rather than an assertion message.
     */
    public static ShadowLog.LogItem last(String tag) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        return logs.isEmpty() ? null : logs.get(logs.size() - 1);
    }

    @After
    public void reset() {
        // Undoes the computation scheduler handler installed by the aggregation test, so later
        // tests in the same JVM get real schedulers again.
        RxJavaPlugins.reset();
    }

    @Test
    public void anItemLogsItsTagsMessageAndDataAtItsLevel() {
        // The first tag becomes the Android log tag and the second becomes a prefix of the
        // message. Each data pair goes on its own line indented by two spaces, and the error's
        // text follows on the next line.
        AppLogger.INSTANCE.warn().tag("Messaging", "FCM").message("Parcel sending failed")
                .data("Id", "p-1").error(new IllegalStateException("down")).log();
        ShadowLog.LogItem item = last("Messaging");
        assertEquals(Log.WARN, item.type);
        // Only the start is compared because the exception's stack trace follows its first line.
        assertTrue(item.msg.startsWith("FCM: Parcel sending failed\n  Id: p-1\njava.lang.IllegalStateException: down"));

        // TRACE has no Android level of its own and is expected to come out as VERBOSE.
        AppLogger.INSTANCE.newLogItem().level(LogLevel.TRACE).tag("Location").message("fix").log();
        assertEquals(Log.VERBOSE, last("Location").type);
    }

    @Test
    public void entriesInOneWindowComeOutMergedOnce() {
        TestScheduler time = new TestScheduler();
        // Every request for the computation scheduler now gets this TestScheduler, so window
        // timers fire only when time is advanced by hand below.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> time);
        for (int i = 1; i <= 3; i++) {
            LogItem item = AppLogger.INSTANCE.info().tag("Ack").message("sent").data("Id", i);
            // All three items share the key "ack" and a one-second window. The reducer gets the
            // collected items and builds a single entry from their count and the Id of the last
            // one, so three items give "3 sent" with Id 3.
            item.aggregate("ack", 1, TimeUnit.SECONDS, items -> AppLogger.INSTANCE.info().tag("Ack")
                    .message(items.size() + " sent").data("Id", items.get(items.size() - 1).getData().get("Id")));
            item.log();
        }
        // Nothing may reach the log while the window is still open.
        assertEquals(0, ShadowLog.getLogsForTag("Ack").size());
        time.advanceTimeBy(1, TimeUnit.SECONDS);
        assertEquals(1, ShadowLog.getLogsForTag("Ack").size());
        assertEquals("3 sent\n  Id: 3", last("Ack").msg);

        LogItem alone = AppLogger.INSTANCE.info().tag("Ack").message("now");
        alone.aggregate("ack", 1, TimeUnit.SECONDS, items -> items.get(0));
        // Although it has an aggregation key, an immediate item is expected to be written at once,
        // with no time advanced and without waiting for other items.
        alone.setImmediate(true);
        alone.log();
        assertEquals("now", last("Ack").msg);
    }

    @Test
    public void relayErrorsAreReportedWithTheirTags() throws Exception {
        String[] tags = {"Relay", "Events"};
        // With a first argument of 0 the message starts with the exception itself. With 1 the
        // message starts with the relay-termination text. In both cases the entry goes under the
        // first tag, prefixed by the second.
        new RelayErrorHandler<Unit>(0, tags).accept(new IllegalStateException("gone"));
        assertEquals(Log.ERROR, last("Relay").type);
        assertTrue(last("Relay").msg.startsWith("Events: java.lang.IllegalStateException: gone"));
        new RelayErrorHandler<Unit>(1, tags).accept(new IllegalStateException("gone"));
        assertTrue(last("Relay").msg.startsWith("Events: Unhandled exception occurred in relay causing it to terminate"));
        // Confirms that the handler leaves the caller's tag array unchanged.
        assertEquals("Events", tags[1]);
    }

    @Test
    public void sdkFramesAreFoundInTheErrorOrACause() {
        Throwable foreign = new Throwable();
        foreign.setStackTrace(new StackTraceElement[]{new StackTraceElement("org.example.Worker", "run", "Worker.java", 1)});
        // A trace whose only frame is outside the SDK's packages does not count.
        assertFalse(StackTraceFilter.INSTANCE.isFromSdk(foreign));
        Throwable sdk = new Throwable();
        sdk.setStackTrace(new StackTraceElement[]{new StackTraceElement("co.brimevio.plus.Sender", "send", "Sender.kt", 1)});
        assertTrue(StackTraceFilter.INSTANCE.isFromSdk(sdk));
        // The wrapper's own frames are all foreign, so a true result shows that the cause chain is
        // searched as well.
        Throwable wrapped = new Throwable(sdk);
        wrapped.setStackTrace(foreign.getStackTrace());
        assertTrue(StackTraceFilter.INSTANCE.isFromSdk(wrapped));
        Throwable core = new Throwable();
        // Frames under app.fcm count as SDK frames too.
        core.setStackTrace(new StackTraceElement[]{new StackTraceElement("app.fcm.FcmSender", "send", "FcmSender.kt", 1)});
        assertTrue(StackTraceFilter.INSTANCE.isFromSdk(core));
    }
}
