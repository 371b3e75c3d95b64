package app.dranorio.geofence2

import app.sdk.core.common.logging.LogLevel
import app.sdk.core.common.logging.logger

internal object LogLocationFailure : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        // Created as a warning, then its level is set to TRACE before logging.
        val logItem = logger.warn()
        logItem.withLevel(LogLevel.TRACE)
        logItem.message("Failed to fetch location")
        logItem.withTag("Dranorio")
        logItem.log()
    }
}
