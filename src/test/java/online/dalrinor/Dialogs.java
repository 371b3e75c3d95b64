/*
 * Helpers that read the most recent dialog Robolectric tracked and press its buttons, then run
 * whatever the click posted to the main looper.
 */
package online.dalrinor;

import android.app.Dialog;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The dialog shown last: its text, and its buttons. */
public class Dialogs {
    public static String latestMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null when no dialog has ever been shown. Once one has, it keeps returning that
        // dialog's text until a newer one appears.
        return dialog == null ? null : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    public static void click(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        // Click handlers may post work. Idling the main looper runs that work before the caller
        // asserts.
        ShadowLooper.idleMainLooper();
    }
}
