/*
 * Wraps Play services' fused location provider in RxJava types, turning each Task into a Single or
 * a Maybe. Every call goes through one client, made on first use, and one callback kept for the
 * life of the object, so removeLocationUpdates stops exactly the updates that
 * requestLocationUpdates started. A Task that succeeds with no location, or is cancelled,
 * completes empty instead of failing.
 */
package app.advertising

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.os.Looper
import app.location.TimeSpan
import app.rx.AppSchedulers
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.Task
import io.reactivex.Maybe
import io.reactivex.Single

/** Locations from Play services' fused location provider. */
@SuppressLint("MissingPermission")
class FcmLocationUtils(context: Context) {
    /**
     * Made on first use, so building this object does not touch Play services.
     */
    private val client by lazy { LocationServices.getFusedLocationProviderClient(context) }
    /** Keeps the update request alive; the provider's last location follows the updates. */
    private val updates = object : LocationCallback() {}

    /**
     * Emits whether the provider reports a location as available; a failed Task becomes the
     * Single's error.
     */
    fun isLastLocationAvailable(): Single<Boolean> = Single.create { emitter ->
        client.locationAvailability
            .addOnSuccessListener { emitter.onSuccess(it.isLocationAvailable) }
            .addOnFailureListener { emitter.onError(it) }
    }

    /** The last known location, when the provider gives one within [timeout]. */
    fun getLastLocationIfAvailable(timeout: TimeSpan): Maybe<Location> = maybeOf(client.lastLocation)
        .timeout(timeout.amount, timeout.timeUnit, AppSchedulers.cpuThread())

    /** A fresh fix. */
    fun getLocation(): Maybe<Location> = maybeOf(client.getCurrentLocation(LocationRequest.PRIORITY_HIGH_ACCURACY, null))

    /**
     * The timeout serves as the update interval, e.g. a 30-second span asks for an update every
     * 30000 ms; callbacks arrive on the main looper.
     */
    fun requestLocationUpdates(timeout: TimeSpan) {
        client.requestLocationUpdates(LocationRequest.create().setInterval(timeout.getMillis()), updates, Looper.getMainLooper())
    }

    /**
     * Passes the same callback object that requestLocationUpdates registered, which is how the
     * provider finds the request to stop.
     */
    fun removeLocationUpdates() {
        client.removeLocationUpdates(updates)
    }

    /**
     * A null result or a cancelled Task completes empty and a failure becomes the error, so
     * callers see a location, nothing, or an exception.
     */
    private fun maybeOf(task: Task<Location>): Maybe<Location> = Maybe.create { emitter ->
        task.addOnSuccessListener { if (it != null) emitter.onSuccess(it) else emitter.onComplete() }
            .addOnFailureListener { emitter.onError(it) }
            .addOnCanceledListener { emitter.onComplete() }
    }
}
