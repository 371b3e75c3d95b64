package app.history;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.history2.HistoryItem;
import online.dalrinor.R;
import online.dalrinor.Utils.AppLoader;

/**
 * RecyclerView adapter for the room history list. The delete listener removes entries from items
 * directly.
 */
public class HistoryAdapter extends RecyclerView.Adapter {

    public Context context;
    /**
     * The "HISTORYLIST" JSON in reverse, newest first; deletion removes the mirrored index from the
     * stored list.
     */
    public ArrayList<HistoryItem> items;
    public Activity activity;

    public HistoryAdapter(Activity activity, Context context, ArrayList<HistoryItem> items) {
        this.context = context;
        this.items = items;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Resolves the row's views once, when the row is inflated.
     */
    public class HistoryViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public TextView timeView;
        public ImageView closeButton;
        public TextView titleView;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            // below line is used to initialize
            // our text views and close button.
            nameView = itemView.findViewById(R.id.idTVCourseName);
            timeView = itemView.findViewById(R.id.idTVCourseRating);
            closeButton = itemView.findViewById(R.id.idImgClose);
            titleView = itemView.findViewById(R.id.tv_roomTitle);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // This cast always holds because onCreateViewHolder only creates HistoryViewHolder instances.
        HistoryViewHolder holder = (HistoryViewHolder) viewHolder;
        // setting data to our text views from our modal class.
        HistoryItem history = items.get(position);
        // nameView shows the item's time field and titleView shows its url. The date shown in
        // timeView has its digits converted by toPersianDigits.
        holder.nameView.setText(history.time);
        holder.titleView.setText(history.url);
        holder.timeView.setText(AppLoader.cacheStore.toPersianDigits(history.date));
        Log.e("Room", "Link : " + history.url +"\n" + "Name : " + history.time);
        // A new listener is made on every bind. The delete listener keeps the bind-time position,
        // while copy and open keep the item itself.
        holder.closeButton.setOnClickListener(new HistoryDeleteListener(this,position));
        holder.itemView.setOnLongClickListener(new HistoryCopyListener(this, history));
        holder.itemView.setOnClickListener(new HistoryOpenListener(this, history));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        /*
         * below line is to inflate our layout.
         */
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_row_history, parent, false);
        return new HistoryViewHolder(view);
    }
}
