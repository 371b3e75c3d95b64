/*
 * Handles taps on the activity's navigation drawer menu by branching on the item id: it either
 * launches an intent (share chooser, browser, another activity), opens the two-step recording
 * dialog, or asks the activity to show its exit dialog. The recording branch chains dialogs:
 * confirming the first opens a quality choice, and each quality button stores a value on the
 * activity's recorder before calling WebviewActivity.startScreenCapture. Every branch, and any id
 * that matches none, ends by closing the drawer and returning true.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import app.ui2.FontApplication;

import online.dalrinor.FeedbackWebviewActivity;
import online.dalrinor.R;
import online.dalrinor.RecordHistoryActivity;
import online.dalrinor.WebviewActivity;

public class NavigationItemListener implements NavigationView.OnNavigationItemSelectedListener {
    public final WebviewActivity activity;

    public NavigationItemListener(WebviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull final MenuItem menuItem) {
        // Compared with if/else chains rather than a switch, so the ids need not be compile-time
        // constants.
        int id = menuItem.getItemId();
        if (id == R.id.nav_shareroom) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
            // The shared text is the entering_room string, a space, the current title text, " : ",
            // a blank line and targetUrl, for example "<entering_room> Room A : \n\n<targetUrl>".
            shareIntent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.entering_room) + " " + activity.titleView.getText().toString() + " : \n\n" + activity.targetUrl);
            activity.startActivity(Intent.createChooser(shareIntent, activity.getString(R.string.share)));

        } else if (id == R.id.nav_capture) {
            // setCancelable(false) means back presses and outside touches cannot dismiss it; only
            // the two buttons close it, and the negative one does nothing else.
            AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setMessage("آیا از شروع ضبط محیط اتاق اطمینان دارید ؟")
                    .setPositiveButton("بله", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Built only after the first dialog's positive button, so recording is
                            // never started without two user choices.
                            AlertDialog dialog2 = new AlertDialog.Builder(activity)
                                    .setMessage("لطفا کیفیت خروجی ضبط خود را انتخاب نمایید\nتوجه داشته باشید هرچه کیفیت ضبط بالاتری را انتخاب کنید حجم ویدیو و فایل نهایی شما بیشتر خواهد بود")
                                    .setPositiveButton("عالی", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The three buttons differ only in the value written
                                            // to activity.recorder.q (600000, 300000 or 100000);
                                            // it is written before startScreenCapture is called.
                                            activity.recorder.q = 600000;
                                            WebviewActivity.startScreenCapture(activity);
                                        }
                                    })
                                    .setCancelable(false)
                                    .setNegativeButton("متوسط", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            activity.recorder.q = 300000;
                                            WebviewActivity.startScreenCapture(activity);
                                        }
                                    })
                                    .setNeutralButton("پایین", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            activity.recorder.q = 100000;
                                            WebviewActivity.startScreenCapture(activity);
                                        }
                                    })
                                    .show();

                            // Apply the app font to the dialog's message and buttons
                            TextView textView = dialog2.findViewById(android.R.id.message);
                            // findViewById on an AlertDialog only finds these views after show()
                            // has built them, so this styling has to stay after the show() call
                            // above.
                            TextView btn1 = dialog2.findViewById(android.R.id.button1);
                            TextView btn2 = dialog2.findViewById(android.R.id.button2);
                            textView.setTypeface(FontApplication.fontTypeface);
                            btn1.setTypeface(FontApplication.fontTypeface);
                            btn2.setTypeface(FontApplication.fontTypeface);
                        }
                    })
                    .setCancelable(false)
                    .setNegativeButton("خیر", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .show();

            // Apply the app font to the dialog's message and buttons
            TextView textView = dialog.findViewById(android.R.id.message);
            TextView btn1 = dialog.findViewById(android.R.id.button1);
            TextView btn2 = dialog.findViewById(android.R.id.button2);
            textView.setTypeface(FontApplication.fontTypeface);
            btn1.setTypeface(FontApplication.fontTypeface);
            btn2.setTypeface(FontApplication.fontTypeface);

        } else if (id == R.id.nav_capturehistory) {
            // Built on the application context; the launch itself goes through the activity, so
            // the new screen opens in the activity's task.
            Intent intent = new Intent(activity.getApplicationContext(), RecordHistoryActivity.class);
            activity.startActivity(intent);

        } else if (id == R.id.nav_share) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
            // Unlike the room share above, this text does not depend on the current room; it is
            // built only from two string resources.
            shareIntent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_cafebazaar) + "\n\n" + activity.getString(R.string.url_cafebazaar));
            activity.startActivity(Intent.createChooser(shareIntent, activity.getApplicationContext().getString(R.string.share)));

        } else if (id == R.id.nav_about) {
            // Both web pages are opened by whichever app handles ACTION_VIEW for the address, not
            // inside this app's WebView.
            Uri uri = Uri.parse("https://www.meetingspace.example/about/");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(intent);

        } else if (id == R.id.nav_privacy) {
            Uri uri = Uri.parse("https://www.meetingspace.example/privacy/");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(intent);

        } else if (id == R.id.nav_feedback) {
            Intent intent = new Intent(activity.getApplicationContext(), FeedbackWebviewActivity.class);
            activity.startActivity(intent);

        } else if (id == R.id.nav_exit) {
            activity.showExitDialog();
        }

        // Looked up again by id rather than through activity.drawerLayout.
        DrawerLayout drawerLayout = activity.findViewById(R.id.drawer_layout);
        drawerLayout.closeDrawer(Gravity.END);
        // Returning true tells NavigationView to show the tapped item as selected.
        return true;
    }
}
