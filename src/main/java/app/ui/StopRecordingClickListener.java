/*
 * Click handler that asks the user to confirm stopping the recording and, on confirmation, shows a
 * wait dialog and stops ScreenRecordService. The confirmation dialog cannot be cancelled by back
 * press or outside touch, and the app font is applied to its message and two buttons once it is
 * shown. The negative button only closes the dialog.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.hbisoft.hbrecorder.ScreenRecordService;

import app.ui2.FontApplication;

import online.dalrinor.WebviewActivity;

public class StopRecordingClickListener implements View.OnClickListener {
    public final WebviewActivity activity;

    public StopRecordingClickListener(WebviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // show() returns right away, so the font code below runs while the dialog is waiting for
        // an answer.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage("آیا از توقف کامل و ذخیره ضبط اتاق اطمینان دارید ؟")
                .setPositiveButton("بله", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The wait dialog is shown here but not dismissed in this class; it stays
                        // open until code elsewhere dismisses it.
                        FontApplication.showProgressDialog(activity, "لطفا صبر کنید ...");
                        // Stops the service by class through stopService called on
                        // activity.recorder.b, without a reference to a running instance of it.
                        activity.recorder.b.stopService(new Intent(activity.recorder.b, ScreenRecordService.class));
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
        // Only button1 and button2 are styled because this dialog sets just a positive and a
        // negative button.
        TextView btn1 = dialog.findViewById(android.R.id.button1);
        TextView btn2 = dialog.findViewById(android.R.id.button2);
        textView.setTypeface(FontApplication.fontTypeface);
        btn1.setTypeface(FontApplication.fontTypeface);
        btn2.setTypeface(FontApplication.fontTypeface);
    }
}
