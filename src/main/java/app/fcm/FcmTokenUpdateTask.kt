package app.fcm

import app.utils.log.Logger
import helpers.extensions.subscribeAndLog

class FcmTokenUpdateTask(private val messaging: FcmDependencies) : () -> Unit {

    override fun invoke() {
        Logger.logMessage("FCM", "FCM token update event received")
        // The result is not returned, so invoke gives no signal of success or failure.
        messaging.fcmTokenStore.updateToken().subscribeAndLog("FCM")
    }
}
