/*
 * Static font and dialog helpers: a typeface loaded from assets, a single static progress dialog
 * slot, an error dialog styled with that typeface, and a digit converter. Only the constructor
 * sets fontTypeface, so readers see null until an instance has been built. showProgressDialog and
 * dismissProgressDialog share progressDialog. Showing always dismisses the previous dialog first,
 * so at most one progress dialog made here is visible at a time.
 */
package app.ui2;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.Map;

import online.dalrinor.R;

public class FontApplication extends Application {

    public static Typeface fontTypeface;
    public static ProgressDialog progressDialog;


    public FontApplication(Context context) {
        fontTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/mobilesans.ttf");
        Typeface.createFromAsset(context.getAssets(), "fonts/yekan.ttf");
        PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void showProgressDialog(Context context, String text) {
        dismissProgressDialog();
        progressDialog = new ProgressDialog(context);
        SpannableString ss = new SpannableString(text);
        AssetManager assets = context.getAssets();
        Map<String, Typeface> cache = TypefaceCache.typefaceCache;
        Typeface typeface;
        // load the font once and reuse it from the cache afterwards
        synchronized (cache) {
            // The lookup and insert run under the map's lock because TypefaceCache holds one plain
            // HashMap shared by all callers.
            try {
                if (!cache.containsKey("fonts/mobilesans.ttf")) {
                    typeface = Typeface.createFromAsset(assets, "fonts/mobilesans.ttf");
                    cache.put("fonts/mobilesans.ttf", typeface);
                } else {
                    typeface = cache.get("fonts/mobilesans.ttf");
                }
            } catch (Exception e) {
                Log.w("Calligraphy", "Can't create asset from " + "fonts/mobilesans.ttf"
                        + ". Make sure you have passed in the correct path and file name.", e);
                // A failed load leaves the key mapped to null, so later calls take the get branch
                // and receive null without retrying the asset.
                TypefaceCache.typefaceCache.put("fonts/mobilesans.ttf", null);
                typeface = null;
            }
        }
        // The span covers the whole message, from 0 to text.length(), so every character is
        // measured and drawn with the cached typeface.
        ss.setSpan (new TypefaceMetricSpan(typeface), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        progressDialog.setMessage(ss);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        // The dialog cannot be cancelled, so Back or a tap outside leaves it showing until
        // dismissProgressDialog runs.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }


    public static void showErrorDialog(Context context, String message) {
        AlertDialog myDialogBox;
        AlertDialog.Builder myBuilder = new AlertDialog.Builder(context);
        myBuilder.setMessage(message);
       String ok = context.getString(R.string.ok);
        // The OK listener is empty, but an AlertDialog button still dismisses the dialog after its
        // listener returns.
        myBuilder.setPositiveButton(ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        myBuilder.setCancelable(false);
        myDialogBox = myBuilder.show();
        // The views are looked up after myBuilder.show(); if either lookup returns null, setTypeface
        // throws NullPointerException.
        TextView textView = myDialogBox.findViewById(android.R.id.message);
        TextView messageText = myDialogBox.findViewById(android.R.id.button1);
        textView.setTypeface(fontTypeface);
        messageText.setTypeface(fontTypeface);
    }

    /**
     * Returns str with each ASCII digit 0-9 replaced by its Persian digit and U+066B replaced by
     * U+060C; every other character is copied as is. For example, "12:5a" becomes "۱۲:۵a". An
     * empty string returns "", and a null str throws NullPointerException at str.length().
     */
    public static String toPersianDigits(String str) {

        final String[] persianNumbers = new String[]{"۰", "۱", "۲", "۳", "۴", "۵", "۶", "۷", "۸", "۹"};
        String persianNumber = "";

        if (str.length() == 0)
            return "";

        for (int i = 0; i <= str.length() - 1; i++) {
            char c = str.charAt(i);


            if (('0' <= c) && (c <= '9')) {
                int number = Integer.parseInt(String.valueOf(c));
                persianNumber = persianNumber + persianNumbers[number];
            } else if (c == '\u066B') {
                persianNumber = persianNumber + "\u060c";
            } else {
                persianNumber = persianNumber + c;
            }
        }
        return persianNumber;
    }

}
