/*
 * Prepares the SDK's notification channel and builds a Notification for a downstream message.
 * format downloads every image URL of the message one at a time, keys the bitmaps by URL, and
 * hands them with a fresh builder to ActionsMapper, which runs the build steps; the publish time
 * is stored only when that succeeds. One error reporter and one throttle store serve every message
 * this sender builds.
 */
package app.notification.build

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import androidx.core.app.NotificationCompat
import co.brimevio.plus.notification.messages.downstream.NotificationMessage
import io.reactivex.Observable
import io.reactivex.Single
import java.io.IOException
import java.net.URL
import java.util.concurrent.Callable

/** Makes the SDK's notification channel. */
class NotificationPreparer(private val context: Context) {
    fun prepare() {
        // Channels exist only from Android O; earlier versions build without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not make a second one, so prepare
            // can run more than once.
            context.getSystemService(NotificationManager::class.java).createNotificationChannel(
                NotificationChannel(NotificationSender.CHANNEL_ID, "Notifications", NotificationManager.IMPORTANCE_DEFAULT))
        }
    }
}

/** Builds a message's notification, with its images downloaded, and notes when it is published. */
class NotificationSender(private val context: Context) {
    /**
     * Shared by the build context of every message.
     */
    val errorReporter = NotificationErrorReporter()
    val throttleStore = ThrottleStore(context.getSharedPreferences("brimevio_notification", Context.MODE_PRIVATE))

    /**
     * A new context per message, around the shared reporter and store.
     */
    fun buildContext(message: NotificationMessage) = NotificationBuildContext(context, message, errorReporter, throttleStore)

    @Suppress("UNCHECKED_CAST")
    fun format(message: NotificationMessage): Single<Notification> {
        val buildContext = buildContext(message)
        // Images are downloaded one at a time; a failed download fails the whole Single, so no
        // notification is built, and a URL listed twice keeps the bitmap downloaded last.
        return Observable.fromIterable(message.imageUrls())
            .concatMap { ImageUrlMapper(this).apply(it) as Observable<Pair<String, Bitmap>> }
            .toMap({ it.first }, { it.second })
            .flatMap { images ->
                ActionsMapper(ButtonsBuildState(buildContext, images))
                    .apply(NotificationCompat.Builder(context, message.channelId ?: CHANNEL_ID)) as Single<Notification>
            }
            .doOnSuccess { buildContext.lastPublished = System.currentTimeMillis() }
    }

    companion object {
        /**
         * Used when the message names no channel, both for the builder in format and by
         * ChannelIdMapper.
         */
        const val CHANNEL_ID = "brimevio"
        /** The action of the intents that notifications and their buttons send to the app. */
        const val ACTION = "co.brimevio.plus.NOTIFICATION_ACTION"
    }
}

/** Downloads an image; a failed download or one that is no image throws. */
class UrlFetchTask(private val mapper: ImageUrlMapper, private val url: String) : Callable<Pair<String, Bitmap>> {
    /**
     * The stream is closed after decoding, even when decoding fails; decodeStream gives null for
     * data that is no image, which becomes an IOException.
     */
    override fun call(): Pair<String, Bitmap> = URL(url).openStream().use {
        url to (BitmapFactory.decodeStream(it) ?: throw IOException("Not an image: $url"))
    }
}
