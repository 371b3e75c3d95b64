/*
 * Keeps the server's geofences by id in concurrent maps, with their last trigger times and counts,
 * and drives the geo providers from them. Removal clears the local entries first and then asks
 * every provider; restoring adds every kept fence to every provider again. Each map is a
 * ConcurrentHashMap, so single reads and writes may come from several threads.
 */
package app.dranorio.geofence2

import app.courier.CourierLounge
import app.location.TimeSpan
import app.location.logging.AppLogger
import co.brimevio.plus.messages.downstream.GeofenceMessage
import io.reactivex.Completable
import io.reactivex.Observable
import java.util.concurrent.ConcurrentHashMap

/** The geofences the server has set, with their trigger counts and times. */
class GeofenceStore(val courierLounge: CourierLounge, val messageDispatcher: MessageDispatcher) {
    val fences = ConcurrentHashMap<String, GeofenceMessage>()
    val lastTriggerTimes = ConcurrentHashMap<String, TimeSpan>()
    val triggerCount = ConcurrentHashMap<String, Int>()

    /**
     * Forgets the fence and removes it from every provider at once; the result completes when one
     * of them removed it and fails when none did.
     */
    fun removeGeofence(id: String): Completable {
        // The local entries go first, so the fence is forgotten here even when every provider then
        // fails to remove it.
        fences.remove(id)
        lastTriggerTimes.remove(id)
        triggerCount.remove(id)
        // Each provider is mapped by GeofenceStatusMapper to a Boolean; first(false) takes the
        // first value that passes BooleanTruePredicate, or false when none does, and
        // RemoveGeofenceMapper turns that value into the Completable.
        val removal = Observable.fromIterable(courierLounge.getGeoProviders())
            .flatMapSingle(GeofenceStatusMapper(id))
            .filter(BooleanTruePredicate)
            .map(ConstantMapper(true))
            .first(false)
            .flatMapCompletable(RemoveGeofenceMapper(id))
            .cache()
        // Thanks to cache(), this subscription and the caller's share one run, so the providers
        // are asked once; this one starts the removal even if the caller never subscribes and logs
        // its error under Dranorio and Geofence.
        removal.subscribe({}, { AppLogger.warn().tag("Dranorio", "Geofence").error(it).log() })
        return removal
    }

    /** Adds every stored fence to every provider again. */
    fun restoreGeofences(): Completable = Observable.fromIterable(fences.values.toList())
        .flatMapSingle { fence ->
            Observable.fromIterable(courierLounge.getGeoProviders()).flatMapSingle { it.addGeofence(fence) }.toList()
        }
        .ignoreElements()
}
