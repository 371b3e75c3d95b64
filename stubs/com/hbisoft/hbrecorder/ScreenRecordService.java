// Stand-in for the screen recorder library's service (not served by any registry). Capturing the
// screen is the device's: this service only writes a small video file at path/fileName.mp4, which
// it opens when started and closes when stopped, and reports a failure to the "listener" receiver.
package com.hbisoft.hbrecorder;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ResultReceiver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ScreenRecordService extends Service {
    public static final int NO_PATH = 1;
    public static final int NOT_WRITABLE = 2;
    // An empty MP4 header: the ftyp box
    public static final byte[] HEADER = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2',
            0, 0, 0, 0, 'm', 'p', '4', '2', 'i', 's', 'o', 'm'};

    public static String e;
    public FileOutputStream video;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ResultReceiver listener = intent.getParcelableExtra("listener");
        String path = intent.getStringExtra("path");
        if (path == null) {
            fail(listener, NO_PATH, "no output path");
            return START_NOT_STICKY;
        }
        File file = new File(path, intent.getStringExtra("fileName") + ".mp4");
        try {
            video = new FileOutputStream(file);
            e = file.getAbsolutePath();
        } catch (IOException ex) {
            fail(listener, NOT_WRITABLE, ex.toString());
        }
        return START_NOT_STICKY;
    }

    public void fail(ResultReceiver listener, int code, String reason) {
        Bundle data = new Bundle();
        data.putString("errorReason", reason);
        listener.send(code, data);
        stopSelf();
    }

    @Override
    public void onDestroy() {
        if (video != null) {
            try {
                // The file stays empty until the service stops, while the library's recorder
                // writes video all through the recording; so b, which skips files of length 0, can
                // only report after the stop.
                video.write(HEADER);
                video.close();
            } catch (IOException ignored) {
            }
            video = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
