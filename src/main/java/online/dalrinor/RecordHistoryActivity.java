/*
 * Displays HistoryRecord entries that are stored as one JSON string in the app's preferences.
 * onCreate reads the list through getRecordList. If the list has entries, it shows them in
 * reversed order in a vertical RecyclerView; if not, it shows a not-found text instead.
 */
package online.dalrinor;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import androidx.appcompat.app.AppCompatActivity;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.ui.RecordHistoryBackListener;

import app.history.RecordAdapter;

import app.history2.HistoryRecord;

public class RecordHistoryActivity extends AppCompatActivity {
    public TextView notFoundText;
    public RecyclerView recyclerView;

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_history);
        ImageView backImg=findViewById(R.id.back_img);
        backImg.setOnClickListener(new RecordHistoryBackListener(this));

        notFoundText=findViewById(R.id.notfound_tv);
        recyclerView=findViewById(R.id.recyclerView);

        // Each getRecordList call parses the stored JSON again, so the list reversed below is a
        // fresh copy and the stored string is left as it is.
        if(getRecordList()!=null && getRecordList().size()!=0){

            ArrayList<HistoryRecord> recordArrayList=getRecordList();
            notFoundText.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // Reversing puts the last stored entry at the top: stored entries [a, b, c] appear as
            // c, b, a.
            Collections.reverse(recordArrayList);
            RecordAdapter adapter = new RecordAdapter(this,getApplicationContext(),recordArrayList);

            LinearLayoutManager layoutManager=new LinearLayoutManager(this, RecyclerView.VERTICAL,false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);

        }
        else{
            notFoundText.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            Log.e("RecordList","is Empty");
        }


    }
    /**
     * Reads the RECORDLIST key from the preferences file named after the package and parses it as
     * a list of HistoryRecord. A missing key gives null, which onCreate treats like an empty list.
     * Assigning the result to ArrayList relies on Gson building an ArrayList for a List type.
     */
    public ArrayList<HistoryRecord> getRecordList(){
        SharedPreferences preferences =this.getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE);
        Gson gson=new Gson();
        String list = preferences.getString("RECORDLIST", null);
        Type type = new TypeToken<List<HistoryRecord>>() {}.getType();
        ArrayList<HistoryRecord> recordArrayList = gson.fromJson(list, type);
        return recordArrayList;

    }
}
