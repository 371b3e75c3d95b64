/*
 * Handles a geofence trigger by ID: looks the fence up in the store, enforces its debounce window
 * and trigger limit, then records the trigger and dispatches the fence's message. The store's
 * fences, lastTriggerTimes and triggerCount maps share this ID as key and carry state between
 * calls.
 */
package app.dranorio.geofence

import app.location.TimeSpan
import app.location.logging.AppLogger
import co.brimevio.plus.dranorio.DranorioInitializer
import co.brimevio.plus.fcm.geofence.GeofenceException
import co.brimevio.plus.messaging.ParcelParseException

import java.util.concurrent.TimeUnit

class GeofenceTriggerHandler(private val initTask: DranorioInitializer.InitTask) : (String) -> Unit {
    override fun invoke(geofenceId: String) {
        AppLogger.info()
                .tag("Geofence")
                .message("a Geofence was triggered")
                .data("ID", geofenceId).log()
        val geofenceManager = DranorioInitializer.dranorioComponent(initTask.initializer).getGeofenceStore()

        val geofence = geofenceManager.fences[geofenceId]
        // An ID with no stored fence data is removed from the store and nothing is dispatched.
        if (geofence == null) {
            AppLogger.error().tag("Dranorio", "Geofence")
                        .error(GeofenceException("Geofence triggered but geofence data is missing", null, null))
                        .data("Id" to geofenceId).log()
            geofenceManager.removeGeofence(geofenceId)
            return
        }

        val callTime = TimeSpan(System.currentTimeMillis(), TimeUnit.MILLISECONDS)
        val lastTrigger = geofenceManager.lastTriggerTimes[geofenceId]
        val debounce = geofence.debounce

        // The trigger is skipped only when both a window and an earlier trigger exist; e.g. with a
        // 60 s window and a last trigger 20 s ago, the call returns without updating the stored
        // time.
        if (debounce != null && lastTrigger != null &&
                callTime - lastTrigger < debounce) {
            AppLogger.debug().tag("Dranorio", "Geofence")
                        .message("Geofence triggered but will be prevented due to rate limit.")
                        .data("Id" to geofenceId).log()
            return
        }

        val triggerCount = geofenceManager.triggerCount.getOrElse(geofenceId) { 0 }
        // A negative limit means the geofence has no trigger limit
        val triggerLimit = geofence.maxTriggersADay?.takeIf { it >= 0 }
        // Reaching the limit removes the fence; e.g. with limit 3, the count is 3 after three
        // triggers, so the fourth trigger is dropped.
        if (triggerLimit != null && triggerCount >= triggerLimit) {
            geofenceManager.removeGeofence(geofenceId)
            if (triggerCount >= triggerLimit) {
                AppLogger.debug().tag("Dranorio", "Geofence")
                            .message("Geofence triggered but it's trigger limit has been reached.")
                            .data("Id" to geofenceId).log()
                return
            }
        }

        // Counters are written before dispatch, so a message that fails to parse still uses up a
        // trigger.
        geofenceManager.triggerCount[geofenceId] = triggerCount + 1
        geofenceManager.lastTriggerTimes[geofenceId] = callTime
        AppLogger.info().tag("Dranorio", "Geofence")
                    .message("Geofence has been triggered").data("Id" to geofenceId, "Count" to triggerCount + 1).log()
        try {
            geofenceManager.messageDispatcher.dispatch(geofence.message, geofence.messageType)
        } catch (ex: ParcelParseException) {
            AppLogger.warn().tag("Dranorio", "Geofence").message("Could not parse geofence content").error(ex).log()
        }
    }
}
