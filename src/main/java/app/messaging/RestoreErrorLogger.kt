package app.messaging

import app.location.logging.AppLogger
import co.brimevio.plus.messaging.MessageRestoreException

/**
 * Logs errors encountered while restoring upstream messages
 */
class RestoreErrorLogger : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        // Wraps the cause so all restore failures are logged under one exception type.
        AppLogger.error("Messaging", MessageRestoreException("Restoring upstream messages failed", error))
    }
}
