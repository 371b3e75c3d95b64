package app.dranorio.geofence

import co.brimevio.plus.dranorio.DranorioInitializer

class ServiceStopAction(private val outer: DranorioInitializer.InitTask) : () -> Unit {
    override fun invoke() {
        // Stops location updates through the dranorio location updater.
        DranorioInitializer.dranorioComponent(outer.initializer).getStorage().removeLocationUpdates()
    }
}
