/*
 * Handles a device boot: reports a BootCompletedMessage to the server through the component's
 * network, then restores stored geofences from the geofence store.
 */
package app.dranorio.geofence

import app.location.logging.AppLogger
import co.brimevio.plus.dranorio.DranorioInitializer
import co.brimevio.plus.dranorio.messages.upstream.BootCompletedMessage
import app.location.rx.RxUtils

class BootCompletedHandler(private val initTask: DranorioInitializer.InitTask) : (Boolean) -> Unit {
    override fun invoke(boot: Boolean) {
        AppLogger.trace("Dranorio", "Device boot detected, reporting event to server")
        DranorioInitializer.dranorioComponent(initTask.initializer).getNetwork().sendMessage(BootCompletedMessage())

        // Restoring runs as a subscription; any failure is only logged under the Dranorio and
        // Geofence tags and does not reach the caller.
        RxUtils.subscribeWithErrorLog(
                DranorioInitializer.dranorioComponent(initTask.initializer).getGeofenceStore().restoreGeofences(),
                arrayOf("Dranorio", "Geofence"), null)
    }
}
