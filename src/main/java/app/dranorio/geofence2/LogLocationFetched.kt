/*
 * Logs each fetched location under the Dranorio tag, using the entry from AppLogger.debug() set to
 * trace level.
 */
package app.dranorio.geofence2

import android.location.Location
import app.location.logging.AppLogger
import app.location.logging.LogLevel

internal object LogLocationFetched : (Location) -> Unit {
    override fun invoke(location: Location) {
        val logItem = AppLogger.debug()
        logItem.level(LogLevel.TRACE)
        logItem.message("Location fetched")
        // Coordinates are joined with a slash, so latitude 52.5 and longitude 13.4 give
        // "52.5/13.4".
        logItem.data("Lat/lng", "${location.latitude}/${location.longitude}")
        logItem.tag("Dranorio")
        logItem.log()
    }
}
