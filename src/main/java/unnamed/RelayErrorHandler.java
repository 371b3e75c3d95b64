package unnamed;

import app.location.logging.AppLogger;
import app.location.logging.LogItem;

import io.reactivex.functions.Consumer;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;

/**
 * Mode 0 reports with tags only and mode 1 adds a fixed message. Any other mode throws
 * NullPointerException.
 */
public final class RelayErrorHandler<T> implements Consumer<Object> {
    public final int mode;

    /**
     * obj must be a String[], since every call casts it.
     */
    public RelayErrorHandler(int i, Object obj) {
        this.mode = i;
        this.tags = obj;
    }

    @Override
    public final void accept(Object obj) {
        // obj must be a Throwable, or the cast throws ClassCastException.
        int i = this.mode;
        if (i != 0) {
            if (i == 1) {
                Throwable th = (Throwable) obj;
                LogItem newErrorReport = AppLogger.INSTANCE.error();
                newErrorReport.message((String) "Unhandled exception occurred in relay causing it to terminate");
                // Each report gets its own copy of the tag array.
                newErrorReport.tag((String[]) Arrays.copyOf((Object[]) ((String[]) this.tags), (int) ((String[]) this.tags).length));
                Intrinsics.checkNotNullParameter(th, "ex");
                newErrorReport.error(th);
                newErrorReport.log();
                return;
            }
            throw null;
        }

        Throwable th2 = (Throwable) obj;
        LogItem newErrorReport2 = AppLogger.INSTANCE.error();
        newErrorReport2.tag((String[]) Arrays.copyOf((Object[]) (String[]) this.tags, (int) (((String[]) this.tags).length)));
        Intrinsics.checkNotNullParameter(th2, "ex");
        newErrorReport2.error(th2);
        newErrorReport2.log();
    }

    private final Object tags;
}
