package app.dranorio.geofence2

import app.rx.AppSchedulers
import app.internal.GeoProvider
import io.reactivex.Single
import io.reactivex.functions.Function
import java.util.concurrent.TimeUnit

// A provider that fails or does not answer within five seconds counts as not having removed the geofence
internal class GeofenceStatusMapper(private val geofenceId: String) :
    Function<GeoProvider, Single<Boolean>> {
    /**
     * Emits true only when this provider confirms removal; the five-second timeout is timed on the
     * background scheduler.
     */
    override fun apply(t: GeoProvider) = t.removeGeofence(geofenceId)
        .timeout(5L, TimeUnit.SECONDS, AppSchedulers.cpuThread())
        .onErrorReturnItem(false)
}
