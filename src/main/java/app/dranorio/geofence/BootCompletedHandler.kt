package app.dranorio.geofence

import app.location.logging.Logging
import co.brimevio.plus.dranorio.DranorioInitializer
import co.brimevio.plus.dranorio.messages.upstream.BootCompletedMessage
import util.rx.RxUtils

class BootCompletedHandler(private val outer: DranorioInitializer.InitTask) : (Boolean) -> Unit {
    /**
     * The boot flag is never read. Every call reports the boot and restores geofences, and restore
     * errors are only logged.
     */
    override fun invoke(boot: Boolean) {
        Logging.logger.trace("Dranorio", "Device boot detected, reporting event to server")
        DranorioInitializer.dranorioComponent(outer.initializer).postOffice().sendMessage(BootCompletedMessage())

        RxUtils.subscribeWithErrorLog(
                DranorioInitializer.dranorioComponent(outer.initializer).geofenceManager().restoreGeofences(),
                arrayOf("Dranorio", "Geofence"), null)
    }
}
