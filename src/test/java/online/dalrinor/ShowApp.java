/*
 * Clicks through the app's first-run screens and saves each one before acting on it. start sets
 * the order of the steps. next turns the activity that a click asked to start into a live, visible
 * instance. save runs pending main-looper work, then draws the window into a PNG numbered from the
 * shared shot counter, so the files sort in the order of the calls.
 */
package online.dalrinor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as the launcher does and goes through the first launch to the home screen,
 * saving a PNG of each screen under target/screens/. It asserts nothing: run it with
 * mvn test -Dtest=ShowApp (see README.md).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShowApp {
    /**
     * Starts at 0 and is raised before each use, so the first file is 01-intro-1.png; past 99
     * shots the number grows to three digits and the names stop sorting.
     */
    public int shot;

    public void save(Activity activity, String name) throws Exception {
        // Runs work queued by the last click or lifecycle step first, so the picture shows the
        // screen after it.
        ShadowLooper.idleMainLooper();
        View view = activity.getWindow().getDecorView();
        // createBitmap throws when the width or height is 0, so the view must already be laid out,
        // which the visible() calls in start and next make sure of.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File folder = new File("target/screens");
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder, String.format("%02d-%s.png", ++shot, name)))) {
            // PNG is lossless, so Android ignores the quality value of 100 here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @SuppressWarnings("unchecked")
    public Activity next(Activity from) throws Exception {
        // Gives null when the activity started nothing, or a null component for an implicit
        // intent, and getComponent or getClassName then throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // Passing the recorded intent lets the new activity read the extras its caller put in it.
        return Robolectric.buildActivity(type, intent).setup().visible().get();
    }

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("online.dalrinor");
        // Resolves the launcher activity from the manifest as the system would; get(0) throws when
        // none matches.
        launch.setComponent(RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0).get(0).getComponentInfo().getComponentName());
        SplashActivity splash = (SplashActivity) Robolectric.buildActivity(SplashActivity.class, launch)
                .setup().visible().get();
        for (int slide = 1; slide <= 6; slide++) {
            save(splash, "intro-" + slide);
            splash.nextButton.performClick();
        }
        EnterActivity enter = (EnterActivity) next(splash);
        save(enter, "enter");
        enter.loginButton.performClick();
        PermissionsActivity permissions = (PermissionsActivity) next(enter);
        save(permissions, "permissions");
        permissions.confirmButton.performClick();
        // Robolectric shows no permission dialog, so the callback is called directly, as if the
        // user granted one permission for request code 100.
        permissions.onRequestPermissionsResult(100, new String[0], new int[]{PackageManager.PERMISSION_GRANTED});
        save(permissions, "permissions-granted");
        permissions.confirmButton.performClick();
        save(next(permissions), "home");
    }
}
