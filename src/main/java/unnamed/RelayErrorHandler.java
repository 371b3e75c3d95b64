package unnamed;

import app.location.AppLogger;
import app.location.ErrorReporter;

import i.b.y.d_2;

import java.util.Arrays;

import k.t.c.i_2;

/**
 * Mode 0 reports with tags only and mode 1 adds a fixed message. Any other mode throws
 * NullPointerException.
 */
public final class RelayErrorHandler<T> implements d_2 {
    public final int mode;

    /**
     * obj must be a String[], since every call casts it.
     */
    public RelayErrorHandler(int i, Object obj) {
        this.mode = i;
        this.tags = obj;
    }

    @Override
    public final void d(Object obj) {
        // obj must be a Throwable, or the cast throws ClassCastException.
        int i = this.mode;
        if (i != 0) {
            if (i == 1) {
                Throwable th = (Throwable) obj;
                ErrorReporter.ErrorReportBuilder newErrorReport = AppLogger.errorReporter.newErrorReport();
                newErrorReport.setMessage((String) "Unhandled exception occurred in relay causing it to terminate");
                // Each report gets its own copy of the tag array.
                newErrorReport.setTags((String[]) Arrays.copyOf((Object[]) ((String[]) this.tags), (int) ((String[]) this.tags).length));
                i_2.b(th, "ex");
                newErrorReport.setException(th);
                newErrorReport.reporter.report(newErrorReport);
                return;
            }
            throw null;
        }

        Throwable th2 = (Throwable) obj;
        ErrorReporter.ErrorReportBuilder newErrorReport2 = AppLogger.errorReporter.newErrorReport();
        newErrorReport2.setTags((String[]) Arrays.copyOf((Object[]) (String[]) this.tags, (int) (((String[]) this.tags).length)));
        i_2.b(th2, "ex");
        newErrorReport2.setException(th2);
        newErrorReport2.reporter.report(newErrorReport2);
    }

    private final Object tags;
}
