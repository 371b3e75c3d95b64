/*
 * Turns a failed removal task into an error on the Single, wrapping the task's exception as the
 * cause of a GeofenceException.
 */
package app.geofence.impl

import co.brimevio.plus.fcm.geofence.GeofenceException
import com.google.android.gms.tasks.OnFailureListener
import io.reactivex.SingleEmitter

class RemoveFailureListener(private val emitter: SingleEmitter<Boolean>) : OnFailureListener {
    override fun onFailure(e: Exception) {
        emitter.onError(GeofenceException("Removing geofence failed", e))
    }

}
