/*
 * Holds the app's default SharedPreferences, looked up once from the given context when
 * constructed.
 */
package app.ui2;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefsHolder {
    public SharedPreferences preferences;
    public PrefsHolder(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences( context );
    }
}
