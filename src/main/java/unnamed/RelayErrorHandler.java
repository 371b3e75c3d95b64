/*
 * Logs a throwable received as an RxJava Consumer input as an error report tagged with the stored
 * tags: mode 1 adds a relay-termination message, mode 0 logs without one, and any other mode
 * throws NullPointerException.
 */
package unnamed;

import app.location.logging.AppLogger;
import app.location.logging.LogItem;

import io.reactivex.functions.Consumer;

import java.util.Arrays;
import java.util.Objects;

public final class RelayErrorHandler<T> implements Consumer<Object> {
    public final int mode;

    /**
     * tags must be a String[], since every call casts it.
     */
    public RelayErrorHandler(int mode, Object tags) {
        this.mode = mode;
        this.tags = tags;
    }

    @Override
    public final void accept(Object obj) {
        if (mode != 0) {
            if (mode == 1) {
                Throwable th = (Throwable) obj;
                LogItem newErrorReport = AppLogger.INSTANCE.error();
                newErrorReport.message("Unhandled exception occurred in relay causing it to terminate");
                // The tags are copied first, so the report never holds the stored array itself.
                newErrorReport.tag(Arrays.copyOf((String[]) tags, ((String[]) tags).length));
                // A null throwable fails here with a NullPointerException named ex, before the
                // report is built further.
                Objects.requireNonNull(th, "ex");
                newErrorReport.error(th);
                newErrorReport.log();
                return;
            }
            throw new NullPointerException();
        }

        Throwable th2 = (Throwable) obj;
        LogItem newErrorReport2 = AppLogger.INSTANCE.error();
        newErrorReport2.tag(Arrays.copyOf((String[]) tags, ((String[]) tags).length));
        Objects.requireNonNull(th2, "ex");
        newErrorReport2.error(th2);
        newErrorReport2.log();
    }

    private final Object tags;
}
