/*
 * Main screen with a drawer menu in the shared font, a URL input with a go button, and a list of
 * saved history entries. onCreate binds the views, restyles and trims the drawer menu, and
 * attaches listeners built with this activity. It then loads history through loadHistory and shows
 * it in reverse stored order, or shows a not-found message when nothing is stored. If the
 * launching intent carries the FEEDBACK extra, it also asks whether to open the survey. The drawer
 * sits at the END edge, which both onNavigationItemSelected and onBackPressed use when closing it.
 */
package online.dalrinor;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AlertDialog;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.history.HistoryAdapter;
import app.history2.HistoryItem;
import app.ui.DrawerToggleListener;
import app.ui.HelpLinkListener;
import app.ui.UrlSubmitListener;
import app.ui2.CustomTypefaceSpan;
import app.ui2.FontApplication;
import app.ui2.PersianDate;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    public DrawerLayout drawerLayout;
    public NavigationView navigationView;
    public RecyclerView historyList;
    public Button goButton;
    public EditText urlInput;
    public ImageView menuImage;
    public TextView historyText, noLinkText, notFoundText;

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        menuImage = findViewById(R.id.menu_img);
        urlInput = findViewById(R.id.url_et);
        goButton = findViewById(R.id.go_btn);
        historyList = findViewById(R.id.recyclerView);
        historyText = findViewById(R.id.history_tv);
        notFoundText = findViewById(R.id.notfound_tv);
        historyText.setTypeface(FontApplication.fontTypeface, Typeface.BOLD);
        noLinkText = findViewById(R.id.nolink_tv);

        navigationView = this.findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView.setNavigationItemSelectedListener(this);
        setTitle("");

        // The exit item's title is replaced at runtime, and three items are hidden before the font
        // is applied.
        navigationView.getMenu().findItem(R.id.nav_exit).setTitle("خروج از برنامه");
        navigationView.getMenu().findItem(R.id.nav_shareroom).setVisible(false);
        navigationView.getMenu().findItem(R.id.nav_capture).setVisible(false);
        navigationView.getMenu().findItem(R.id.nav_capturehistory).setVisible(false);

        View headerView = navigationView.getHeaderView(0);
        TextView menuName = headerView.findViewById(R.id.menu_name);
        ImageView profileImage = headerView.findViewById(R.id.profile_image);

        Menu m = navigationView.getMenu();
        // Each top-level item and each item of its submenu gets the font span; a submenu's items
        // are styled before their parent item.
        for (int i = 0; i < m.size(); i++) {
            MenuItem mi = m.getItem(i);
            //for applying a font to subMenu ...
            SubMenu subMenu = mi.getSubMenu();
            if (subMenu != null && subMenu.size() > 0) {
                for (int j = 0; j < subMenu.size(); j++) {
                    MenuItem subMenuItem = subMenu.getItem(j);
                    applyMenuFont(subMenuItem);

                }
            }

            applyMenuFont(mi);
        }

        menuImage.setOnClickListener(new DrawerToggleListener(MainActivity.this));
        noLinkText.setOnClickListener(new HelpLinkListener(MainActivity.this));
        goButton.setOnClickListener(new UrlSubmitListener(MainActivity.this));

        ArrayList<HistoryItem> items = new ArrayList<>();
        // loadHistory re-reads and re-parses the stored JSON on each call. A missing key (null)
        // and an empty list both go to the else branch.
        if (loadHistory() != null && loadHistory().size() != 0) {
            List<HistoryItem> list = loadHistory();
            // Copies each stored entry into a new HistoryItem with the same url, date and time;
            // the log line prints the url and date only.
            for (int i = 0; i < list.size(); i++) {
                String url = list.get(i).url;
                String date = list.get(i).date;
                String time = list.get(i).time;
                Log.e("List : ", "Url : " + url + "\n\nDate : " + date);
                HistoryItem item = new HistoryItem(url, date,time);
                items.add(item);
            }

            notFoundText.setVisibility(View.GONE);
            historyList.setVisibility(View.VISIBLE);

            // Reversing shows the last stored entry first: stored [A, B, C] is displayed as C, B,
            // A.
            Collections.reverse(items);
            HistoryAdapter adapter = new HistoryAdapter(MainActivity.this, getApplicationContext(), items);
            // The layout is vertical and not reversed, so the reversed list reads from top to
            // bottom.
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            historyList.setLayoutManager(mLayoutManager);
            historyList.setAdapter(adapter);

        }else {
            notFoundText.setVisibility(View.VISIBLE);
            historyList.setVisibility(View.GONE);
            Log.e("History", "Not Found");
        }

        // The Persian date is computed here only to be logged.
        String day = PersianDate.getCurrentDate();

        Log.e("Current_Date", day);

        // Any FEEDBACK extra triggers the dialog; its value is never read.
        if (getIntent().hasExtra("FEEDBACK")) {
            AlertDialog myDialogBox;
            AlertDialog.Builder myBuilder = new AlertDialog.Builder(this);
            String message = getString(R.string.feedback_dialog);
            myBuilder.setMessage(message);
            // Yes opens FeedbackWebviewActivity on top of this screen. No has an empty listener
            // and only dismisses the dialog. setCancelable(false) below leaves these two buttons
            // as the only way out.
            myBuilder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    MainActivity.this.startActivity(new Intent(getApplicationContext(), FeedbackWebviewActivity.class));

                }
            });
            myBuilder.setCancelable(false);
            myBuilder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            myDialogBox = myBuilder.show();
            // Views are looked up after myBuilder.show(); each must exist or setTypeface throws
            // NullPointerException.
            TextView textView = myDialogBox.findViewById(android.R.id.message);
            TextView yesBtn = myDialogBox.findViewById(android.R.id.button1);
            TextView noBtn = myDialogBox.findViewById(android.R.id.button2);
            textView.setTypeface(FontApplication.fontTypeface);
            yesBtn.setTypeface(FontApplication.fontTypeface);
            noBtn.setTypeface(FontApplication.fontTypeface);

        }

    }

    /**
     * onDestroy, onResume, onPause, onStop and onActivityResult add nothing beyond their
     * superclass calls.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onStop() {
        super.onStop();

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Wraps the item's whole title in a SpannableString with INCLUSIVE_INCLUSIVE, so text inserted
     * at either end also gets the font. The empty family passed to CustomTypefaceSpan has no
     * effect on measuring or drawing, since that class overrides both. A menu item with a null
     * title makes the SpannableString constructor throw.
     */
    public final void applyMenuFont(MenuItem menuItem) {
        //for applying a font to parent menu which not in submenu...(the parent menu in xml which does not have any child)...and have action
        SpannableString spanString = new SpannableString(menuItem.getTitle());
        spanString.setSpan(new CustomTypefaceSpan("", FontApplication.fontTypeface), 0, spanString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        menuItem.setTitle(spanString);

    }

    /**
     * Every item runs its action and then calls drawer.closeDrawer(Gravity.END); returning true
     * marks the item as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.nav_share) {
            // Shares plain text through a system chooser: the subject is the app name and the body
            // is two string resources separated by a blank line.
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_cafebazaar)+"\n\n"+getString(R.string.url_cafebazaar));
            startActivity(Intent.createChooser(shareIntent, getApplicationContext().getString(R.string.share)));

        } else if (id == R.id.nav_about) {
            // The about and privacy pages open in whatever app handles ACTION_VIEW; if no such app
            // is installed, startActivity throws ActivityNotFoundException.
            Uri webpage = Uri.parse("https://www.appsite.example/about/");
            Intent myIntent = new Intent(Intent.ACTION_VIEW, webpage);
            startActivity(myIntent);

        } else if (id == R.id.nav_exit) {
            // finishAffinity finishes this activity and every activity below it in the task that
            // shares its affinity.
            finishAffinity();

        } else if (id == R.id.nav_feedback) {
            startActivity(new Intent(getApplicationContext(), FeedbackWebviewActivity.class));

        }else if (id == R.id.nav_privacy) {
            Uri webpage = Uri.parse("https://www.appsite.example/privacy/");
            Intent myIntent = new Intent(Intent.ACTION_VIEW, webpage);
            startActivity(myIntent);

        } else if (id == R.id.nav_capturehistory){
            startActivity(new Intent(getApplicationContext(),RecordHistoryActivity.class));
        }

        // Ids that match no branch still reach here and only close the drawer.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.END);
        return true;
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called; when drawer.isDrawerOpen(Gravity.END) is false,
        // BackPressHandler decides what Back does.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.END)) {
            drawer.closeDrawer(Gravity.END);
        } else {
            BackPressHandler.handleBackPress();
        }
    }

    /**
     * Reads the HISTORYLIST key from the preferences file named after the package and parses it as
     * a JSON array of objects with url, date and time fields, such as
     * [{"url":"x","date":"d","time":"t"}]. A missing key gives a null string, for which Gson
     * returns null; malformed JSON throws JsonSyntaxException. Gson builds an ArrayList for the
     * List type, which is why the result can be assigned to ArrayList.
     */
    public ArrayList<HistoryItem> loadHistory() {

        SharedPreferences mSharedPreferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        Gson gson = new Gson();
        ArrayList<HistoryItem> arrayItems;
        String serializedObject = mSharedPreferences.getString("HISTORYLIST", null);
        Type type = new TypeToken<List<HistoryItem>>() {
        }.getType();
        arrayItems = gson.fromJson(serializedObject, type);
        return arrayItems;
    }

}
