/*
 * On a long press, copies the record's title, not its code, to the clipboard as plain text and
 * confirms with the app's message dialog shown on the adapter's activity.
 */
package app.history;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import app.history2.HistoryRecord;
import online.dalrinor.Utils.AppLoader;

public class RecordCopyListener implements View.OnLongClickListener{

    public final HistoryRecord item;
    public final RecordAdapter adapter;

    public RecordCopyListener(RecordAdapter adapter, HistoryRecord item){
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public boolean onLongClick(View view) {
        ClipboardManager clipboard = (ClipboardManager)
                adapter.context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The label is only metadata for the clip; the title string is what gets pasted.
        ClipData clip = ClipData.newPlainText("آدرس اتاق", item.title);
        clipboard.setPrimaryClip(clip);

        AppLoader.cacheStore.showErrorDialog(adapter.activity,"آدرس اتاق کپی شد");
        // Returning true consumes the long click, so the row's click does not follow it.
        return true;
    }
}
