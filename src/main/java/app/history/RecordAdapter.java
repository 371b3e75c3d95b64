/*
 * Binds a list of saved recordings to RecyclerView rows. Each row shows the record's name, its
 * title, its date passed through AppLoader.cacheStore.toPersianDigits, and the last path segment
 * of its code parsed as a Uri. Every bind attaches fresh listeners: the close button deletes by
 * position, a long press copies the title, and a tap plays the code as a video. The listeners use
 * the adapter's context, activity and items fields directly.
 */
package app.history;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.history2.HistoryRecord;
import online.dalrinor.R;
import online.dalrinor.Utils.AppLoader;

public class RecordAdapter extends RecyclerView.Adapter {

    /**
     * The listeners use this for the clipboard, SharedPreferences and starting activities.
     */
    public Context context;
    /**
     * The "RECORDLIST" JSON in reverse, newest first; deletion removes the mirrored index from the
     * stored list.
     */
    public ArrayList<HistoryRecord> items;
    /**
     * Owner of the delete and message dialogs.
     */
    public Activity activity;

    public RecordAdapter(Activity activity, Context context, ArrayList<HistoryRecord> items) {
        this.context = context;
        this.items = items;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class RecordViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public TextView timeView;
        public ImageView closeButton;
        public TextView titleView;
        public TextView pathView;

        public RecordViewHolder(View itemView) {
            super(itemView);
            // below line is used to initialize
            // our text views and close button.
            nameView = itemView.findViewById(R.id.idTVCourseName);
            timeView = itemView.findViewById(R.id.idTVCourseRating);
            closeButton = itemView.findViewById(R.id.idImgClose);
            titleView = itemView.findViewById(R.id.tv_roomTitle);
            pathView = itemView.findViewById(R.id.tv_path);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // This cast always holds because onCreateViewHolder only creates RecordViewHolder instances.
        RecordViewHolder holder = (RecordViewHolder) viewHolder;
        // setting data to our text views from our modal class.
        HistoryRecord history = items.get(position);
        holder.nameView.setText(history.name);
        holder.titleView.setText(history.title);
        holder.timeView.setText(AppLoader.cacheStore.toPersianDigits(history.date));
        Uri uri = Uri.parse(history.code);
        holder.pathView.setText(uri.getLastPathSegment());
        // The position is fixed inside the listener, so deletions depend on later rows being
        // rebound to refresh it.
        holder.closeButton.setOnClickListener(new RecordDeleteListener(this,position));
        holder.itemView.setOnLongClickListener(new RecordCopyListener(this, history));
        holder.itemView.setOnClickListener(new RecordPlayListener(this, history));
    }

    /**
     * The row is inflated without being attached to parent because the RecyclerView attaches it
     * itself. viewType is ignored because every row uses the same layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        /*
         * below line is to inflate our layout.
         */
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_row_recordhistory, parent, false);
        return new RecordViewHolder(view);
    }
}
