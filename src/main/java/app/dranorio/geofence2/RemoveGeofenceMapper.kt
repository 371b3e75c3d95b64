/*
 * Turns a Boolean removal result into a Completable: true completes at once, while false fails
 * with a GeofenceException that names the geofence.
 */
package app.dranorio.geofence2

import co.brimevio.plus.fcm.geofence.GeofenceException
import io.reactivex.Completable
import io.reactivex.functions.Function
import io.reactivex.internal.operators.completable.CompletableEmpty
import io.reactivex.internal.operators.completable.CompletableError

internal class RemoveGeofenceMapper(private val geofenceId: String) : Function<Boolean, Completable> {
    override fun apply(t: Boolean): Completable {
        return if (t) {
            // RxJava's shared empty Completable completes immediately without emitting anything.
            CompletableEmpty.INSTANCE
        } else {
            CompletableError(GeofenceException("Failed to remove geofence $geofenceId from any of GeoProviders", null, null))
        }
    }
}
