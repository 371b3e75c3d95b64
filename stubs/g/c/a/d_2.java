// Stand-in for the screen recorder library (not served by any registry): the recorder's settings,
// filled in by the activity and put into the intent of ScreenRecordService.
package g.c.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class d_2 {
    public int a;          // screen density
    public Context b;
    public int c;          // capture result code
    public boolean d;      // record audio
    public boolean e;      // high quality
    public Activity f;
    public String g;       // output folder
    public String h;       // file name, without extension
    public int i;          // audio bitrate
    public int j;          // audio sampling rate
    public b k;            // observer of the output folder
    public f_2 l;          // listener
    public String m;       // audio source
    public String n;       // video encoder
    public boolean o;      // custom settings
    public int p;          // video frame rate
    public int q;          // video bitrate
    public Intent s;       // service intent

    public d_2(Context context, f_2 listener) {
        b = context.getApplicationContext();
        l = listener;
        a = context.getResources().getDisplayMetrics().densityDpi;
    }
}
