// Stand-in for the screen recorder library (not served by any registry): watches the folder the
// video is written to and tells the recorder's listener, on the main thread, once the file is
// written.
package g.c.a;

import android.app.Activity;
import android.os.FileObserver;

import java.io.File;

public class b extends FileObserver {
    public final String folder;
    public final Activity activity;
    public final d_2 recorder;
    public boolean reported;

    public b(String folder, Activity activity, d_2 recorder) {
        super(folder, FileObserver.MODIFY | FileObserver.CLOSE_WRITE);
        this.folder = folder;
        this.activity = activity;
        this.recorder = recorder;
    }

    @Override
    public void onEvent(int event, String path) {
        if (path == null || !path.endsWith(".mp4") || new File(folder, path).length() == 0) return;
        synchronized (this) {
            if (reported) return;
            reported = true;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                recorder.l.saveRecord();
            }
        });
    }
}
