/*
 * Logs one info entry tagged Notification for each published message, recording its message id, or
 * null if the message itself is null.
 */
package app.notification.build

import app.location.logging.AppLogger
import co.brimevio.plus.notification.messages.downstream.NotificationMessage
import io.reactivex.functions.Consumer

object PublishLogger : Consumer<NotificationMessage> {
    override fun accept(t: NotificationMessage?) {
        AppLogger.info("Notification", "Publishing update notification",
                "Message Id" to t?.messageId)
    }

}
