/*
 * Adds a geofencing request through Play services when the Single is subscribed, using the client
 * and pending intent held by GeofenceRemover. A successful task completes the Single with true
 * through AddSuccessListener. A failed task emits a GeofenceException that names the message's
 * geofence uid.
 */
package app.geofence.impl

import co.brimevio.plus.fcm.geofence.GeofenceException
import co.brimevio.plus.messages.downstream.GeofenceMessage
import com.google.android.gms.location.GeofencingRequest
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

class AddGeofenceTask(
        val remover: GeofenceRemover, val request: GeofencingRequest,
        val geofenceMessage: GeofenceMessage
) : SingleOnSubscribe<Boolean> {

    override fun subscribe(emitter: SingleEmitter<Boolean>) {
        remover.geofencingClient.addGeofences(request, remover.geofencePendingIntent)
                .addOnSuccessListener(AddSuccessListener(emitter))
                .addOnFailureListener {
                    // The failure is kept as the cause, so the underlying Play services error is
                    // not lost.
                    emitter.onError(
                            GeofenceException("Adding or updating geofence failed - ${geofenceMessage.geofenceUid}",
                            it)
                    )
                }
    }
}
