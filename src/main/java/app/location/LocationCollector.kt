/*
 * Gets a device location from the geo providers the courier lounge supplies, but only when a
 * location permission is granted and the manifest enables location. Both queries fan out over the
 * providers and let each provider's failure or timeout drop out as empty. They then collect the
 * results into a list and emit the entry with the newest time. getLastLocation uses the last
 * locations with fixed 5 second limits, while getLocation asks for current fixes bounded by the
 * caller's timeout.
 */
package app.location

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import androidx.core.content.ContextCompat
import app.AppManifest
import app.courier.CourierLounge
import app.location.logging.AppLogger
import app.location.logging.LogLevel
import io.reactivex.Maybe
import io.reactivex.Observable

class LocationCollector(
    private val context: Context,
    private val courierLounge: CourierLounge,
    private val appManifest: AppManifest
) {

    /**
     * True when either coarse or fine permission is granted and the manifest flag is on; one
     * permission is enough, but the flag is always required.
     */
    val isLocationEnabled: Boolean
        get() = (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) &&
                appManifest.isLocationEnabled

    @SuppressLint("MissingPermission")
    fun getLastLocation(): Maybe<Location> {
        if (!isLocationEnabled) {
            AppLogger.info("Location", "Location collection is either disabled or denied. So, No last location")
            return Maybe.empty()
        }
        return Observable.fromIterable(courierLounge.getGeoProviders())
            .flatMapMaybe(LastLocationMapper)
            .toList()
            .onErrorReturnItem(emptyList())
            .flatMapMaybe(BestLocationOfList)
    }

    @SuppressLint("MissingPermission")
    fun getLocation(timeout: TimeSpan) : Maybe<Location> {
        if (!isLocationEnabled) {
            AppLogger.info("Location", "Location collection is either disabled or denied. No location provided")
            return Maybe.empty()
        }
        return Observable.fromIterable(courierLounge.getGeoProviders())
            .flatMapMaybe(TimedLocationMapper(timeout))
            .toList()
            .onErrorReturnItem(emptyList())
            .flatMapMaybe(LatestLocationOfList)
    }

    @SuppressLint("MissingPermission")
    fun requestLocationUpdates(timeout: TimeSpan){
        AppLogger.info("Location", "Requesting location update")
        courierLounge.getGeoProviders().forEach {
            try {
                // Each provider has its own try block, so a provider that throws is logged at
                // debug level and the remaining providers still get the request.
                it.requestLocationUpdates(timeout)
            } catch (e : Exception){
                AppLogger.newLogItem()
                    .tag("Location")
                    .message("Failed to update location")
                    .level(LogLevel.DEBUG)
                    .data("Provider", it)
                    .error(e)
                    .log()
            }
        }
    }
}
