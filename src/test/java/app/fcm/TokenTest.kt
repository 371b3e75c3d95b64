/*
 * Tests FCM token handling against the Firebase instance: fetching only when no token is cached,
 * replacing the cached token on update, and the debug commands FcmCommandHandler answers. Results
 * that arrive asynchronously are found by polling Robolectric's log under the Debug and FCM tags
 * while idling the main looper.
 */
package app.fcm

import android.os.Looper
import app.location.logging.LoggingTest
import app.messaging.Messaging
import co.brimevio.plus.config.CommandInput
import com.google.firebase.messaging.FirebaseMessaging
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class TokenTest {
    private val world = Messaging()
    private val commands = FcmCommandHandler(world.services.config, world.services, world.tokens)

    /** Waits for the debug line [message], running the main looper meanwhile. */
    private fun logged(message: String): String {
        // Tries up to 300 times, 10 ms apart, so about 3 seconds, and returns the newest line that
        // matches.
        repeat(300) {
            ShadowLog.getLogsForTag("Debug").plus(ShadowLog.getLogsForTag("FCM")).lastOrNull { it.msg.startsWith(message) }?.let { return it.msg }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        throw AssertionError("not logged: $message")
    }

    @Test fun theTokenIsFetchedOnlyWhenNothingIsCachedAndUpdated() {
        val issued = FirebaseMessaging.getInstance().token.result
        // The first fetch caches Firebase's issued token; once "kept" is saved, a second fetch
        // leaves it alone.
        Single.fromCallable(TokenFetchTask(world.tokens)).subscribeOn(Schedulers.io()).blockingGet()
        assertEquals(issued, world.tokens.getToken())
        world.tokens.store.save("kept")
        Single.fromCallable(TokenFetchTask(world.tokens)).subscribeOn(Schedulers.io()).blockingGet()
        assertEquals("kept", world.tokens.getToken())

        // The update task runs on its own thread and may finish its work after the thread ends, so
        // the loop polls for up to a second for the token to change back to Firebase's.
        Thread { FcmTokenUpdateTask(world.fcm)() }.apply { start(); join() }
        repeat(100) { if (world.tokens.getToken() == "kept") Thread.sleep(10) }
        assertEquals(issued, world.tokens.getToken())
    }

    @Test fun debugCommands() {
        world.services.config.projectId = "project-7"
        // fetch logs the fetched token and value logs the cached one. log_fcm reports the project
        // id as sender id, and revoke logs the previous token, after which Firebase issues a
        // different one.
        assertTrue(commands.handle("fcm_token_fetch", CommandInput()))
        val token = logged("FCM token fetched").substringAfter("Token: ")
        assertEquals(world.tokens.getToken(), token)
        assertTrue(commands.handle("fcm_token_value", CommandInput()))
        assertEquals("FCM token\n  Token: $token", LoggingTest.last("FCM").msg)
        assertTrue(commands.handle("log_fcm", CommandInput()))
        assertTrue(logged("Fcm details").startsWith("Fcm details\n  Sender Id: project-7\n  Fcm Token: $token\n  Instance id: "))
        assertTrue(commands.handle("revoke_fcm", CommandInput()))
        assertEquals("Fcm token revoked\n  Sender Id: project-7\n  Previous Token: $token", logged("Fcm token revoked"))
        assertNotEquals(token, FirebaseMessaging.getInstance().token.result)
        // An unknown command is reported as not handled.
        assertFalse(commands.handle("unknown", CommandInput()))

        val before = FirebaseMessaging.getInstance().token.result
        // Without Firebase, revoke is still handled but leaves Firebase's token unchanged.
        val withoutFirebase = Messaging(firebase = false)
        assertTrue(FcmCommandHandler(withoutFirebase.services.config, withoutFirebase.services, withoutFirebase.tokens).handle("revoke_fcm", CommandInput()))
        assertEquals(before, FirebaseMessaging.getInstance().token.result)
    }
}
