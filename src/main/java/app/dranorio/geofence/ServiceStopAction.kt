package app.dranorio.geofence

import co.brimevio.plus.dranorio.DranorioInitializer

class ServiceStopAction(private val initTask: DranorioInitializer.InitTask) : () -> Unit {
    override fun invoke() {
        // Stops location updates through the dranorio location updater.
        DranorioInitializer.dranorioComponent(initTask.initializer).getStorage().removeLocationUpdates()
    }
}
