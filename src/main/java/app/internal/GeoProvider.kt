/*
 * Puts a source of geofences and locations behind one interface, so GeofenceStore can add and
 * remove fences on every configured provider alike. Geofence calls give a Single<Boolean>, and
 * location calls give a Maybe that may complete empty.
 */
package app.internal

import android.location.Location
import app.location.TimeSpan
import co.brimevio.plus.messages.downstream.GeofenceMessage
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single

/** A source of locations and geofences, such as Play services. */
interface GeoProvider {
    /** The provider's id. */
    val source: String

    fun addGeofence(message: GeofenceMessage): Single<Boolean>
    fun removeGeofence(id: String): Single<Boolean>
    /** The ids of the geofences the provider reports as triggered. */
    fun getEvents(): Observable<String>
    fun isLocationAvailable(): Single<Boolean>
    /** A fresh fix. */
    fun getLocation(): Maybe<Location>
    fun getLastLocationIfAvailable(timeout: TimeSpan): Maybe<Location>
    fun requestLocationUpdates(timeout: TimeSpan)
}
