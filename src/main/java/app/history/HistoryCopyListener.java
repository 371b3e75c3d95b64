/*
 * Handles a long press on a history row by putting the entry's url on the clipboard as plain text
 * under a fixed label, then confirming with the app's message dialog shown on the adapter's
 * activity.
 */
package app.history;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import app.history2.HistoryItem;
import online.dalrinor.Utils.AppLoader;

public class HistoryCopyListener implements View.OnLongClickListener{

    public final HistoryItem item;
    public final HistoryAdapter adapter;

    public HistoryCopyListener(HistoryAdapter adapter, HistoryItem item){
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public boolean onLongClick(View view) {
        ClipboardManager clipboard = (ClipboardManager)
                adapter.context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The first argument is only the clip's label; the url is the text that gets pasted.
        ClipData clip = ClipData.newPlainText("آدرس اتاق", item.url);
        clipboard.setPrimaryClip(clip);
        AppLoader.cacheStore.showErrorDialog(adapter.activity,"آدرس اتاق کپی شد");
        // Returning true consumes the long click, so the row's click does not follow it.
        return true;
    }
}
