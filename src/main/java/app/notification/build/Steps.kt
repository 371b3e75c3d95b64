/*
 * Defines the build steps, each a function object that reads the message through ActionsMapper's
 * data and sets one part of the NotificationCompat.Builder. Images come only from the map of
 * downloaded images, so a step fails when its URL was not downloaded, and a step returns without
 * changes when the message lacks its field. Several steps set the same builder field, so for the
 * style the last step to run wins.
 */
package app.notification.build

import android.app.PendingIntent
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import app.location.ids.RandomIds
import co.brimevio.plus.notification.actions.NotificationAction
import online.dalrinor.R

/** The intent a notification action sends to the app: the action, its URL, the message and the id. */
fun actionIntent(buildContext: NotificationBuildContext, action: NotificationAction, id: String): Intent =
    Intent(NotificationSender.ACTION).setPackage(buildContext.context.packageName)
        .putExtra("type", action.type)
        .putExtra("data", action.data)
        .putExtra("message_id", buildContext.message.messageId)
        .putExtra("action_id", id)

/**
 * Each pending intent gets a random request code, since pending intents whose intents differ only
 * in extras are otherwise matched as one; action_id tells the content intent from the dismiss
 * intent.
 */
private fun ActionsMapper.pendingAction(action: NotificationAction, id: String) = PendingIntent.getService(
    data.context, RandomIds.nextId(), actionIntent(data.buildContext, action, id), 0)

/**
 * A null URL gives null, so the step does nothing; a URL missing from the map throws, so the step
 * fails and is reported.
 */
private fun ActionsMapper.image(url: String?) = url?.let { data.imageLoader[it] ?: throw IllegalStateException("Image not loaded: $it") }

class ActionIntentMapper(private val scope: ActionsMapper, private val builder: NotificationCompat.Builder) : () -> Unit {
    override fun invoke() {
        // With no action in the message, tapping the notification sends OPEN_APP.
        builder.setContentIntent(scope.pendingAction(scope.data.message.action ?: NotificationAction.OPEN_APP, "content"))
    }
}

class DismissIntentMapper(private val scope: ActionsMapper, private val builder: NotificationCompat.Builder) : () -> Unit {
    override fun invoke() {
        // Dismissing the notification sends the DISMISS action with action id dismiss.
        builder.setDeleteIntent(scope.pendingAction(NotificationAction.DISMISS, "dismiss"))
    }
}

/** The content drawn over the background image. */
class BackgroundImageMapper(private val scope: ActionsMapper, private val builder: NotificationCompat.Builder) : () -> Unit {
    override fun invoke() {
        val message = scope.data.message
        // Without a background image URL the standard content view stays in place.
        val image = scope.image(message.backgroundImageUrl) ?: return
        // The layout's image, title and content views take the image and the message's title and
        // content.
        builder.setCustomContentView(RemoteViews(scope.data.context.packageName, R.layout.brimevio_notification_background).apply {
            setImageViewBitmap(R.id.brimevio_background, image)
            setTextViewText(R.id.brimevio_title, message.title)
            setTextViewText(R.id.brimevio_content, message.content)
        })
    }
}

class ContentMapper(private val scope: ActionsMapper, private val builder: NotificationCompat.Builder) : () -> Unit {
    override fun invoke() {
        builder.setContentTitle(scope.data.message.title).setContentText(scope.data.message.content)
    }
}

class BigContentMapper(private val scope: ActionsMapper, private val builder: NotificationCompat.Builder) : () -> Unit {
    override fun invoke() {
        val message = scope.data.message
        // No big content means this step sets no style; the big title falls back to the title.
        message.bigContent ?: return
        builder.setStyle(NotificationCompat.BigTextStyle().setBigContentTitle(message.bigTitle ?: message.title).bigText(message.bigContent))
    }
}

/** Replaces the big-text style, so the picture carries the big title and big content. */
class ImageMapper(private val scope: ActionsMapper, private val builder: NotificationCompat.Builder) : () -> Unit {
    override fun invoke() {
        val message = scope.data.message
        // A missing image URL leaves any earlier style as it is; the big title falls back to the
        // title and the summary to the content.
        val image = scope.image(message.imageUrl) ?: return
        builder.setStyle(NotificationCompat.BigPictureStyle().bigPicture(image)
            .setBigContentTitle(message.bigTitle ?: message.title).setSummaryText(message.bigContent ?: message.content))
    }
}

/** The small icon the message names; SmallIconSetter takes over when it has none. */
class SmallIconMapper(private val scope: ActionsMapper, private val builder: NotificationCompat.Builder) : () -> Unit {
    override fun invoke() {
        // Throws when the message names no icon or none is found, which fails the step so its
        // fallback can set one.
        val name = scope.data.message.smallIcon ?: throw IllegalStateException("No small icon named")
        val resId = IconResolver.getIconResourceId(scope.data.context, name)
        // getIdentifier gives 0 when no drawable has that name.
        if (resId == 0) throw IllegalStateException("No small icon $name")
        builder.setSmallIcon(resId)
    }
}

class IconMapper(private val scope: ActionsMapper, private val builder: NotificationCompat.Builder) : () -> Unit {
    override fun invoke() {
        // Sets a large icon only when the message has an icon URL.
        scope.image(scope.data.message.iconUrl)?.let { builder.setLargeIcon(it) }
    }
}

/** The icon of the dialog the notification opens must have been downloaded. */
class DialogIconMapper(private val scope: ActionsMapper) : () -> Unit {
    override fun invoke() {
        // Sets nothing; it only fails the step when the URL is set but was not downloaded.
        scope.image(scope.data.message.dialogIconUrl)
    }
}

class TickerMapper(private val scope: ActionsMapper, private val builder: NotificationCompat.Builder) : () -> Unit {
    override fun invoke() {
        // Without a ticker, the title is used.
        builder.setTicker(scope.data.message.ticker ?: scope.data.message.title)
    }
}

class AutoCancelMapper(private val scope: ActionsMapper, private val builder: NotificationCompat.Builder) : () -> Unit {
    override fun invoke() {
        builder.setAutoCancel(scope.data.message.autoCancel)
    }
}

class OnGoingMapper(private val scope: ActionsMapper, private val builder: NotificationCompat.Builder) : () -> Unit {
    override fun invoke() {
        builder.setOngoing(scope.data.message.ongoing)
    }
}

class ChannelIdMapper(private val scope: ActionsMapper, private val builder: NotificationCompat.Builder) : () -> Unit {
    override fun invoke() {
        // Falls back to the SDK's channel, the same as the builder made in format.
        builder.setChannelId(scope.data.message.channelId ?: NotificationSender.CHANNEL_ID)
    }
}

class LedMapper(private val scope: ActionsMapper, private val builder: NotificationCompat.Builder) : () -> Unit {
    override fun invoke() {
        // Lights on for 1000 ms and off for 1000 ms, in the message's color.
        scope.data.message.ledColor?.let { builder.setLights(it, 1000, 1000) }
    }
}

/** "default" is the device's notification sound; another name is a raw resource of the app. */
class SoundMapper(private val scope: ActionsMapper, private val builder: NotificationCompat.Builder) : () -> Unit {
    override fun invoke() {
        val sound = scope.data.message.sound ?: return
        builder.setSound(if (sound == "default") Settings.System.DEFAULT_NOTIFICATION_URI
            else Uri.parse("android.resource://${scope.data.context.packageName}/raw/$sound"))
    }
}

class BadgeMapper(private val scope: ActionsMapper, private val builder: NotificationCompat.Builder) : () -> Unit {
    override fun invoke() {
        // The number shown with the notification, set only when the message gives a count.
        scope.data.message.badgeCount?.let { builder.setNumber(it) }
    }
}

class ImportanceMapper(private val scope: ActionsMapper, private val builder: NotificationCompat.Builder) : () -> Unit {
    override fun invoke() {
        // Set only when the message gives a priority; otherwise the builder keeps its default.
        scope.data.message.priority?.let { builder.setPriority(it) }
    }
}
