/*
 * Shows a non-cancellable yes/no dialog for removing a saved recording. On yes, it removes the row
 * from the adapter list, notifies the RecyclerView, and rewrites the "RECORDLIST" JSON in the
 * package-named SharedPreferences without the matching record. No deletes nothing. The message and
 * button fonts are set to FontApplication.fontTypeface once the dialog exists.
 */
package app.history;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

import app.history2.HistoryRecord;
import app.ui2.FontApplication;
import online.dalrinor.R;

public class RecordDeleteListener implements View.OnClickListener {

    public final int position;
    public final RecordAdapter adapter;

    public RecordDeleteListener(RecordAdapter adapter, int position){
        this.adapter = adapter;
        // Captured at bind time; a rebind after an earlier deletion replaces this listener with
        // one holding the shifted index.
        this.position = position;
    }

    @Override
    public void onClick(View v) {

        AlertDialog.Builder ab = new AlertDialog.Builder(adapter.activity);
        ab.setMessage(adapter.context.getString(R.string.delete_history));
        ab.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The list on screen is the stored list reversed, so the stored record sits at the
                // mirrored index.
                adapter.items.remove(position);
                adapter.notifyItemRangeRemoved(position,1);
                // Rebinding from position to the end refreshes the positions held by the following
                // rows' listeners.
                adapter.notifyItemRangeChanged(position, adapter.items.size());
                SharedPreferences sharedPreferences =adapter.context.getSharedPreferences(adapter.context.getPackageName(), Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                Gson gson = new Gson();
                ArrayList < HistoryRecord > historyRecords = gson.fromJson(sharedPreferences.getString("RECORDLIST", null), new TypeToken< List < HistoryRecord>> ()
                {
                }.getType());
                // Worked case: with 4 stored records, screen position 0, the newest, removes
                // stored index 4 - 1 - 0 = 3, the last one.
                historyRecords.remove(historyRecords.size() - 1 - position);
                String jsonString = new Gson().toJson(historyRecords);
                // The whole list is serialized again and written with apply(), which saves in the
                // background.
                editor.putString("RECORDLIST", jsonString).apply();
            }
        });
        ab.setCancelable(false);
        // The empty handler leaves it to the default dismissal to close the dialog.
        ab.setNegativeButton(adapter.context.getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }

        });
        AlertDialog alert = ab.show();
        // These views are looked up on the object returned by ab.show(), so the font can only be set
        // after that call.
        TextView txtMessage = alert.findViewById(android.R.id.message);
        TextView yes = alert.findViewById(android.R.id.button1);
        TextView no = alert.findViewById(android.R.id.button2);
        txtMessage.setTypeface(FontApplication.fontTypeface);
        yes.setTypeface(FontApplication.fontTypeface);
        no.setTypeface(FontApplication.fontTypeface);
    }
}
