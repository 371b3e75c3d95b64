/*
 * Opens the private preferences file "welcome" and one Editor at construction; edits made through
 * editor persist only after commit() or apply().
 */
package app.ui2;

import android.content.Context;
import android.content.SharedPreferences;

public class WelcomePrefs {

    public Context context;
    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;


    public WelcomePrefs( Context context ) {
        this.context = context;
        preferences = context.getSharedPreferences("welcome",Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

}
