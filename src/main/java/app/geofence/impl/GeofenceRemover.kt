package app.geofence.impl

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import app.location.logging.AppLogger
import app.location.rx.EventRelay
import app.rx.AppSchedulers
import co.brimevio.plus.fcm.geofence.GeofenceException
import com.google.android.gms.location.GeofencingClient
import com.google.android.gms.location.GeofencingEvent
import com.google.android.gms.location.LocationServices
import common.utils.isGooglePlayServicesAvailable
import io.reactivex.Observable
import io.reactivex.Single

class GeofenceRemover(
        val context: Context,
        val geofencePendingIntent: PendingIntent
) {
    /**
     * Lazy, so the client is built on first use; removeGeofence returns before touching it when
     * Play Services is missing.
     */
    val geofencingClient: GeofencingClient by lazy {
        LocationServices.getGeofencingClient(context)
    }

    /**
     * Typed as Observable below, so subscribers can only read the ids Play services reports, never
     * push them.
     */
    private val removedIdRelay = EventRelay<String>()
    val removedIdStream: Observable<String> = removedIdRelay

    init {
        // Play services reports the triggered geofences through the pending intent; their ids
        // go into the relay.
        context.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                GeofencingEvent.fromIntent(intent)?.triggeringGeofences?.forEach { removedIdRelay.accept(it.requestId) }
            }
        }, IntentFilter(ACTION))
    }

    /**
     * Removes the geofence based on the id
     * @param geofenceId the id determining which geofence to remove
     * @return if the geofence removal has been executed successfully, it emits a true
     */
    fun removeGeofence(geofenceId: String): Single<Boolean> {
        // Without Play Services the client cannot work, so this yields false instead of an error.
        if (!context.isGooglePlayServicesAvailable()) {
            return Single.just(false)
        }

        // This only guards building the Single; a throw inside create reaches the emitter as an
        // error instead.
        return try {
            // Emits true on success, a GeofenceException on failure and false on cancellation.
            Single.create<Boolean> { emitter ->
                geofencingClient.removeGeofences(listOf(geofenceId))
                        .addOnSuccessListener {
                            AppLogger.debug("FCM", "Geofence has been unregistered", "Id" to geofenceId)
                            emitter.onSuccess(true)
                        }
                        .addOnFailureListener(RemoveFailureListener(emitter))
                        .addOnCanceledListener(RemoveCanceledListener(emitter))

            }.subscribeOn(AppSchedulers.cpuThread()).observeOn(AppSchedulers.cpuThread())

        } catch (e: Exception) {
            Single.error(GeofenceException("Error occurred while removing geofence", e))
        }

    }

    companion object {
        /** The action of the geofence pending intent. */
        const val ACTION = "co.brimevio.plus.GEOFENCE_EVENT"
    }
}
