/*
 * Logs a failed location fetch with a fixed message under the Dranorio tag, using the entry from
 * AppLogger.warn() set to trace level.
 */
package app.dranorio.geofence2

import app.location.logging.AppLogger
import app.location.logging.LogLevel

internal object LogLocationFailure : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        val logItem = AppLogger.warn()
        logItem.level(LogLevel.TRACE)
        logItem.message("Failed to fetch location")
        logItem.tag("Dranorio")
        logItem.log()
    }
}
