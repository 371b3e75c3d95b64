/*
 * Logs an FCM token update event and subscribes to the token store's update, logging any error
 * under the FCM tag.
 */
package app.fcm

import app.location.logging.AppLogger
import app.location.rx.RxUtils

class FcmTokenUpdateTask(private val messaging: FcmDependencies) : () -> Unit {

    override fun invoke() {
        AppLogger.info("FCM", "FCM token update event received")
        RxUtils.subscribeWithErrorLog(messaging.fcmTokenStore.updateToken(), arrayOf("FCM"), null)
    }
}
