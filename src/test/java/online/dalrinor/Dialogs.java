package online.dalrinor;

import android.app.Dialog;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

/** The text of the dialog shown last. */
public class Dialogs {
    public static String latestMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? null : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
