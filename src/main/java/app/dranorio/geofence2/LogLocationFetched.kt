package app.dranorio.geofence2

import android.location.Location
import app.sdk.core.common.logging.LogLevel
import app.sdk.core.common.logging.logger

internal object LogLocationFetched : (Location) -> Unit {
    override fun invoke(location: Location) {
        // Created as debug but set to TRACE; coordinates are written as "lat/lng", e.g.
        // "35.7/51.4".
        val logItem = logger.debug()
        logItem.withLevel(LogLevel.TRACE)
        logItem.message("Location fetched")
        logItem.withData("Lat/lng", "${location.latitude}/${location.longitude}")
        logItem.withTag("Dranorio")
        logItem.log()
    }
}
