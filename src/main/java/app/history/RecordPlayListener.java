/*
 * On a tap, asks the system to open the record's code as an mp4 video through ACTION_VIEW, in a
 * new task because the adapter's context need not be an Activity.
 */
package app.history;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.history2.HistoryRecord;

public class RecordPlayListener implements View.OnClickListener{

    public final HistoryRecord item;
    public final RecordAdapter adapter;

    public RecordPlayListener(RecordAdapter adapter, HistoryRecord item){
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.code));
        intent.setDataAndType(Uri.parse(item.code), "video/mp4");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        adapter.context.startActivity(intent);
    }
}
