/*
 * Exits the app by killing the current process through its own process id.
 */
package online.dalrinor;

import android.os.Process;

/**
 * Back on the home screen with the drawer closed leaves the app: the process ends.
 */
public class BackPressHandler {
    public static void handleBackPress() {
        Process.killProcess(Process.myPid());
    }
}
