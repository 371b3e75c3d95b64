/*
 * On subscription, hands the prepared remote message to the messaging client, or logs and skips
 * the send when no client is available.
 */
package app.fcm

import app.location.logging.AppLogger
import com.google.firebase.messaging.RemoteMessage
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class FcmSendAction(private val sender: FcmSender, private val parcel: RemoteMessage) : Consumer<Disposable> {
    override fun accept(disposable: Disposable?) {
        // The client is looked up on every subscription rather than cached.
        val fcmMessaging = sender.fcmServiceManager.messaging()
        if (fcmMessaging == null) {
            AppLogger.debug().tag("Messaging", "FCM").message("FcmMessaging is not available. Will not send the message").data("messageId", parcel.messageId).log()
            return
        }
        AppLogger.debug().tag("Messaging", "FCM").message("Remote Message Sent").data("messageId", parcel.messageId).log()
        fcmMessaging.send(parcel)
    }
}
