// Stand-in for the screen recorder library (not served by any registry): watches the folder it is
// given and the folders below it (those there when it is made) and tells the recorder's listener,
// on the main thread, once a video file is written in one of them.
package g.c.a;

import android.app.Activity;
import android.os.FileObserver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class b extends FileObserver {
    public static final int EVENTS = FileObserver.MODIFY | FileObserver.CLOSE_WRITE;
    public final String folder;
    public final Activity activity;
    public final d_2 recorder;
    public final List<FileObserver> below = new ArrayList<>();
    public boolean reported;

    public b(String folder, Activity activity, d_2 recorder) {
        super(folder, EVENTS);
        this.folder = folder;
        this.activity = activity;
        this.recorder = recorder;
        watchBelow(new File(folder));
    }

    public void watchBelow(File dir) {
        File[] folders = dir.listFiles(File::isDirectory);
        if (folders == null) return;
        for (final File sub : folders) {
            below.add(new FileObserver(sub.getPath(), EVENTS) {
                @Override
                public void onEvent(int event, String path) {
                    report(sub, path);
                }
            });
            watchBelow(sub);
        }
    }

    @Override
    public void startWatching() {
        super.startWatching();
        for (FileObserver observer : below) observer.startWatching();
    }

    @Override
    public void onEvent(int event, String path) {
        report(new File(folder), path);
    }

    public void report(File dir, String path) {
        if (path == null || !path.endsWith(".mp4") || new File(dir, path).length() == 0) return;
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
