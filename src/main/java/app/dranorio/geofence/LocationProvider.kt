/*
 * Fetches locations through the LocationCollector and only logs the outcome, and stops the fused
 * provider's updates through FcmLocationUtils; the two paths share nothing but the constructor's
 * objects.
 */
package app.dranorio.geofence

import app.advertising.FcmLocationUtils
import app.dranorio.geofence2.LogLocationFailure
import app.dranorio.geofence2.LogLocationFetched
import app.location.LocationCollector
import app.location.TimeSpan
import io.reactivex.disposables.Disposable

/** The dranorio location updater. */
class LocationProvider(private val collector: LocationCollector, private val locationUtils: FcmLocationUtils) {
    /** Fetches a fresh location and logs the fix or the failure. */
    fun fetchLocation(timeout: TimeSpan): Disposable =
        collector.getLocation(timeout).subscribe({ LogLocationFetched(it) }, { LogLocationFailure(it) })

    /**
     * Stops the updates that FcmLocationUtils.requestLocationUpdates started, since both go
     * through its one callback.
     */
    fun removeLocationUpdates() = locationUtils.removeLocationUpdates()
}
