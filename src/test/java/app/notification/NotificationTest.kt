/*
 * Runs notification building against a local HTTP server that serves one PNG at /image.png and
 * answers 404 for every other path, so image downloads both succeed and fail. NotificationSender
 * formats a message into a Notification. Its error reporter records which problems occurred and at
 * which build step, and `reported` reads those records back. Further tests cover small-icon
 * fallbacks, the throttle on repeated publishing, channel creation by the preparer, and the
 * publish log line. The server is stopped after each test.
 */
package app.notification

import android.app.Notification
import android.app.NotificationManager
import android.graphics.drawable.Icon
import androidx.core.app.NotificationCompat
import app.location.Device.app
import app.location.logging.LoggingTest
import app.notification.build.ActionsMapper
import app.notification.build.ButtonsBuildState
import app.notification.build.MessageMapper
import app.notification.build.NotificationBuildStep
import app.notification.build.NotificationError
import app.notification.build.NotificationPreparer
import app.notification.build.NotificationSender
import app.notification.build.PublishLogger
import app.notification.build.ThrottleFilter
import co.brimevio.plus.notification.actions.FallbackAction
import co.brimevio.plus.notification.actions.NotificationAction
import co.brimevio.plus.notification.messages.downstream.NotificationButton
import co.brimevio.plus.notification.messages.downstream.NotificationMessage
import com.sun.net.httpserver.HttpServer
import io.reactivex.Single
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class NotificationTest {
    /**
     * Port 0 lets the system choose a free port. A backlog of 0 leaves the system default.
     */
    private val server = HttpServer.create(InetSocketAddress("localhost", 0), 0).apply {
        createContext("/") { exchange ->
            val png = File("src/main/res/drawable-nodpi/video_poster.png").readBytes()
            if (exchange.requestURI.path == "/image.png") {
                exchange.sendResponseHeaders(200, png.size.toLong())
                exchange.responseBody.write(png)
            } else exchange.sendResponseHeaders(404, -1)
            exchange.close()
        }
        start()
    }
    /**
     * Both URLs share the server's chosen port, which is known only after `start()`.
     */
    private val image = "http://localhost:${server.address.port}/image.png"
    private val missing = "http://localhost:${server.address.port}/missing.png"
    private val sender = NotificationSender(app)

    /**
     * A delay of 0 releases the port at once instead of waiting for open exchanges.
     */
    @After fun stop() = server.stop(0)

    /**
     * Blocks until formatting, including any image downloads, has finished.
     */
    private fun build(message: NotificationMessage): Notification = sender.format(message).blockingGet()
    private fun drawable(name: String) = app.resources.getIdentifier(name, "drawable", app.packageName)
    /**
     * Turns each report into (error, step). The step is null unless the first element of the
     * report is a NotificationBuildStep.
     */
    private fun reported() = sender.errorReporter.reported.map { it.second to (it.first as? NotificationBuildStep) }

    @Test fun aFullMessageBuildsANotificationCarryingAllOfIt() {
        // One image slot gets the URL that answers 404. The four buttons cover a known icon, no
        // icon, an unknown icon name and a FallbackAction.
        val notification = build(NotificationMessage("m-1", "Sale", "All week", "Big sale", "Everything half price", image, image,
            image, missing, "ic_silhouette", ticker = "Sale!", ongoing = true, channelId = "news", ledColor = 0xff00ff00.toInt(),
            sound = "default", badgeCount = 3, priority = NotificationCompat.PRIORITY_HIGH, action = NotificationAction("url", "https://shop.example"),
            buttons = listOf(NotificationButton("Open", NotificationAction.OPEN_APP, "ic_silhouette"), NotificationButton("Later", NotificationAction.DISMISS),
                NotificationButton("Odd", NotificationAction.DISMISS, "no_such_icon"), NotificationButton("Old", FallbackAction()))))
        assertEquals("Sale", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("All week", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertNotNull(notification.extras.get(Notification.EXTRA_PICTURE))
        assertEquals("Big sale", notification.extras.getCharSequence(Notification.EXTRA_TITLE_BIG).toString())
        assertEquals("Everything half price", notification.extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT).toString())
        assertEquals(drawable("ic_silhouette"), notification.smallIcon.resId)
        assertNotNull(notification.getLargeIcon())
        assertNotNull(notification.contentView)
        assertEquals("Sale!", notification.tickerText)
        assertEquals("news", notification.channelId)
        assertEquals(3, notification.number)
        assertEquals(Notification.PRIORITY_HIGH, notification.priority)
        // Both auto-cancel and ongoing are expected to be set together.
        assertTrue(notification.flags and Notification.FLAG_AUTO_CANCEL != 0 && notification.flags and Notification.FLAG_ONGOING_EVENT != 0)
        // The content intent carries the action's URL in the "data" extra, and the delete intent
        // is marked as a dismiss.
        assertEquals("https://shop.example", shadowOf(notification.contentIntent).savedIntent.getStringExtra("data"))
        assertEquals("dismiss", shadowOf(notification.deleteIntent).savedIntent.getStringExtra("type"))

        assertEquals(listOf("Open", "Later", "Odd", "Old"), notification.actions.map { it.title })
        // A button with no icon or with an unknown icon name falls back to the empty drawable.
        assertEquals(listOf("ic_silhouette", "brimevio_ic_empty", "brimevio_ic_empty", "brimevio_ic_empty").map(::drawable),
            notification.actions.map { it.getIcon().resId })
        // Each button needs its own request code, because PendingIntents with equal intents and
        // the same request code are shared, and all buttons would then fire the same action.
        assertEquals(4, notification.actions.map { shadowOf(it.actionIntent).requestCode }.distinct().size)
        // Reports come in button order, then the failed image download. That failure is tagged
        // with the DIALOG_ICON step, while the two button problems have no step.
        assertEquals(listOf(NotificationError.BUTTON_ICON_NOT_EXIST to null, NotificationError.BAD_BUTTON_ACTION to null,
            NotificationError.BUILD_STEP_FAILED to NotificationBuildStep.DIALOG_ICON), reported())
        // A message with only an id gets no actions. `actions` can be null, hence the `?: 0`.
        assertEquals(0, build(NotificationMessage("m-2")).actions?.size ?: 0)

        // From API 26 lights and sound belong to the channel: the builder holds them.
        val builder = NotificationCompat.Builder(app, "news")
        (ActionsMapper(ButtonsBuildState(sender.buildContext(NotificationMessage("m-3", ledColor = 0xff00ff00.toInt(), sound = "default")),
            emptyMap())).apply(builder) as Single<*>).blockingGet()
        // The Notification held by the builder is private, so it is read by reflection.
        val held = ReflectionHelpers.getField<Notification>(builder, "mNotification")
        assertEquals(0xff00ff00.toInt(), held.ledARGB)
        // The sound name "default" maps to the system's default notification sound.
        assertEquals(android.provider.Settings.System.DEFAULT_NOTIFICATION_URI, held.sound)
    }

    @Test fun smallIcons() {
        // A small icon given by URL becomes a bitmap icon. With no icon set, ic_silhouette is
        // used.
        assertEquals(Icon.TYPE_BITMAP, build(NotificationMessage("a", smallIconUrl = image)).smallIcon.type)
        assertEquals(drawable("ic_silhouette"), build(NotificationMessage("b")).smallIcon.resId)
        assertEquals(drawable("brimevio_ic_empty"), build(NotificationMessage("c", smallIcon = "no_such_icon")).smallIcon.resId)
        // Only the unknown icon name is reported. The URL icon and the default one report nothing.
        assertEquals(listOf(NotificationError.ICON_NOT_EXIST to null), reported())
    }

    @Test fun throttlePreparationAndPublishLog() {
        val context = sender.buildContext(NotificationMessage("t"))
        val throttle = ThrottleFilter<NotificationMessage>(context)
        // The throttle lets a message pass before anything has been published.
        assertTrue(throttle.test(context.message))
        build(context.message)
        // Formatting the same message through the sender makes the throttle refuse it.
        assertTrue(!throttle.test(context.message))
        // Moving the last publish time back by 3600000 ms (one hour) lets the message through
        // again.
        context.lastPublished = System.currentTimeMillis() - 3600000
        assertTrue(throttle.test(context.message))

        @Suppress("UNCHECKED_CAST")
        val built = MessageMapper(NotificationPreparer(app), sender).apply(NotificationMessage("p", "Hi")) as Single<Notification>
        // The channel exists right after `apply`, before the Single is subscribed, so the preparer
        // runs at apply time.
        assertNotNull(app.getSystemService(NotificationManager::class.java).getNotificationChannel(NotificationSender.CHANNEL_ID))
        assertEquals("Hi", built.blockingGet().extras.getString(Notification.EXTRA_TITLE))

        PublishLogger.accept(NotificationMessage("m-9"))
        assertEquals("Publishing update notification\n  Message Id: m-9", LoggingTest.last("Notification").msg)
        // A null message is still logged, with its id written as "null".
        PublishLogger.accept(null)
        assertEquals("Publishing update notification\n  Message Id: null", LoggingTest.last("Notification").msg)
    }
}
