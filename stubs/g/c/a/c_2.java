// Stand-in for the screen recorder library (not served by any registry): receives an error from
// ScreenRecordService and hands it to the recorder's listener.
package g.c.a;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

public class c_2 extends ResultReceiver {
    public final d_2 recorder;

    public c_2(d_2 recorder, Handler handler) {
        super(handler);
        this.recorder = recorder;
    }

    @Override
    public void onReceiveResult(int code, Bundle data) {
        recorder.l.showRecordError(code, data.getString("errorReason"));
    }
}
