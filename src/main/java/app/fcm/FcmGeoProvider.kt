/*
 * Registers geofences from downstream messages with Google Play location services and passes
 * location queries through to the two constructor dependencies. addGeofence checks for Play
 * services and fine location permission, removes geofences that have already expired, maps the
 * message trigger to transition types, and hands the built GeofencingRequest to AddGeofenceTask on
 * the CPU scheduler.
 */
package app.fcm

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.location.Location
import androidx.core.app.ActivityCompat
import androidx.core.content.PermissionChecker
import app.geofence.impl.AddGeofenceTask
import app.geofence.impl.GeofenceRemover
import app.advertising.FcmLocationUtils
import app.internal.GeoProvider
import app.rx.AppSchedulers
import app.location.TimeSpan
import app.location.logging.AppLogger
import co.brimevio.plus.messages.downstream.GeofenceMessage
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingRequest
import common.utils.isGooglePlayServicesAvailable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single

class FcmGeoProvider(private val fcmLocationUtils: FcmLocationUtils,
                     private val fcmGeofenceManager: GeofenceRemover) : GeoProvider {
    override val source: String = "fcm"

    override fun addGeofence(message: GeofenceMessage): Single<Boolean> {
        // Both guards return a plain false Single, so callers see no error, only that nothing was
        // registered.
        if (!fcmGeofenceManager.context.isGooglePlayServicesAvailable()) {
            AppLogger.debug("FCM", "Gms APIs are not available. Will not register the geofence")
            return Single.just(false)
        }

        if (ActivityCompat.checkSelfPermission(fcmGeofenceManager.context, ACCESS_FINE_LOCATION)
                != PermissionChecker.PERMISSION_GRANTED){
            AppLogger.debug("FCM", "Unable to add geofence due to missing location permissions")
            return Single.just(false)
        }

        try {
            // Expiration becomes the milliseconds left from now: a message time 5000 ms ahead
            // gives 5000, and one 2000 ms past gives -2000.
            val expiration: Long? = message.expiration?.let {
                (it.time - System.currentTimeMillis())
            }

            // Only a negative remainder counts as expired; a null expiration is treated as 0 here,
            // so it passes on and becomes a geofence that never expires.
            if ((expiration ?: 0L) < 0) {
                AppLogger.trace("FCM", "Attempted to register expired geofence, geofence will be removed")
                // The removal runs when the result is subscribed to, and the answer stays false.
                return fcmGeofenceManager.removeGeofence(message.id).map { false }.onErrorReturnItem(false)
            }

            // Message trigger 1 is enter, 2 is exit; enter registers both enter and dwell transitions
            var geofenceTrigger: Int = when (message.trigger) {
                1 -> Geofence.GEOFENCE_TRANSITION_ENTER or Geofence.GEOFENCE_TRANSITION_DWELL
                2 -> {
                    // For exit, a positive dwell time is only logged and then ignored, because the
                    // loitering delay is set only for the enter plus dwell mask.
                    if (message.dwellTime != null && message.dwellTime!!.getMillis() > 0) {
                        AppLogger.trace("FCM",
                                "Dwell times are not supported for geofences with `EXIT` triggers",
                                "Geofence" to message)
                    }
                    Geofence.GEOFENCE_TRANSITION_EXIT
                }
                else -> {
                    // Any trigger other than 1 or 2, for example 3, gets the same enter plus dwell
                    // mask as trigger 1.
                    AppLogger.trace("FCM",
                            "Invalid trigger value received for geofence: ${message.trigger}, " +
                                    "using 'enter' trigger instead")
                    Geofence.GEOFENCE_TRANSITION_ENTER or Geofence.GEOFENCE_TRANSITION_DWELL
                }
            }

            val geofenceBuilder = Geofence.Builder().apply {
                setRequestId(message.id)
                setCircularRegion(message.lat, message.lng, message.radius)

                setExpirationDuration(expiration ?: Geofence.NEVER_EXPIRE)

                setTransitionTypes(geofenceTrigger)

                message.loiterDelay?.let {
                    // A negative delay leaves the builder's default responsiveness in place.
                    if (it.getMillis() >= 0) {
                        setNotificationResponsiveness(it.getMillis().toInt())
                    }
                }

                if (geofenceTrigger == (Geofence.GEOFENCE_TRANSITION_ENTER or Geofence.GEOFENCE_TRANSITION_DWELL)) {
                    // Set only for the enter plus dwell mask; a missing dwell time gives a delay
                    // of 0.
                    setLoiteringDelay(message.dwellTime?.getMillis()?.toInt() ?: 0)
                }
            }

            val geofence = geofenceBuilder.build()
            // Without an explicit flag, only trigger 1 asks for an initial trigger, so trigger 3
            // maps to enter plus dwell yet defaults to false here.
            val triggerOnInit = message.triggerOnInit ?: (message.trigger == 1)
            val geofencingRequest = GeofencingRequest.Builder()
                    .setInitialTrigger(if (triggerOnInit) {
                        // Exit geofences always get 0, so no initial trigger is requested even
                        // when triggerOnInit is true.
                        if (geofenceTrigger == (Geofence.GEOFENCE_TRANSITION_ENTER or Geofence.GEOFENCE_TRANSITION_DWELL))
                            GeofencingRequest.INITIAL_TRIGGER_ENTER or GeofencingRequest.INITIAL_TRIGGER_DWELL
                        else 0
                    } else 0)
                    .addGeofence(geofence)
                    .build()

            // Single.create defers AddGeofenceTask until subscription, and both the work and the
            // result delivery run on the CPU scheduler.
            return Single.create<Boolean>(AddGeofenceTask(fcmGeofenceManager, geofencingRequest, message))
                    .subscribeOn(AppSchedulers.cpuThread())
                    .observeOn(AppSchedulers.cpuThread())
        } catch (e: Exception) {
            // An exception from building the request comes back as an erroring Single, so the
            // caller sees it on subscribe rather than from this call.
            return Single.fromCallable<Boolean> { throw e }
        }

    }

    override fun isLocationAvailable(): Single<Boolean> {
        return fcmLocationUtils.isLastLocationAvailable()
    }

    override fun getEvents(): Observable<String> {
        return fcmGeofenceManager.removedIdStream
    }

    override fun getLocation(): Maybe<Location> {
        return fcmLocationUtils.getLocation()
    }

    override fun getLastLocationIfAvailable(timeout: TimeSpan): Maybe<Location> {
        return fcmLocationUtils.getLastLocationIfAvailable(timeout)
    }

    override fun requestLocationUpdates(timeout: TimeSpan) {
        fcmLocationUtils.requestLocationUpdates(timeout)
    }

    override fun removeGeofence(id: String): Single<Boolean> {
        return fcmGeofenceManager.removeGeofence(id)
    }

    override fun toString(): String {
        return "Google Geo Provider"
    }
}
