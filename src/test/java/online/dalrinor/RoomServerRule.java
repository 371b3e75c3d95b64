/*
 * A JUnit rule that starts a RoomServer on port 443 before each test and stops it afterwards, plus
 * a helper that waits for answers that arrive asynchronously.
 */
package online.dalrinor;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.rules.ExternalResource;

import java.util.function.BooleanSupplier;

import roomserver.RoomServer;

/** Runs the room server stand-in on this machine for one test (the hosts file points the names here). */
public class RoomServerRule extends ExternalResource {
    public RoomServer server;

    @Override
    public void before() throws Exception {
        server = new RoomServer(443);
    }

    @Override
    public void after() {
        // The null check covers a constructor that threw in before.
        if (server != null) server.stop();
    }

    /** Volley answers on the main looper: runs it until the answer has come. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // Polls at most 500 times with a 20 ms sleep each time, so roughly ten seconds plus the
        // idle time, before failing.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        if (!done.getAsBoolean()) throw new AssertionError("the awaited answer did not come");
    }
}
