package app.fcm

import app.location.log.AppLogger
import g.b.c.p.x
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class FcmSendAction(private val sender: FcmSender, private val parcel: x) : Consumer<Disposable> {
    override fun accept(disposable: Disposable?) {
        val fcmMessaging = sender.fcmServiceManager.messaging()
        // Without messaging the parcel is not sent, and only a debug line records this.
        if (fcmMessaging == null) {
            AppLogger.debug("Messaging", "FCM", "FcmMessaging is not available. Will not send the message", "messageId" to parcel.l())
            return
        }
        // Logged before send, so the line appears even if send throws.
        AppLogger.debug("Messaging", "FCM", "Remote Message Sent", "messageId" to parcel.l())
        fcmMessaging.send(parcel)
    }
}
