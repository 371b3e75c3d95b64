/*
 * Defines a Component that hands out a TaskQueue, a BrimevioLifecycle, a LocationProvider, a
 * PostOffice, a TaskProvider and a GeofenceStore, and that accepts DranorioCollectionTask objects
 * through collect; implementations decide how these are supplied.
 */
package app.dranorio.component

import co.brimevio.plus.config.Component
import app.dranorio.geofence.LocationProvider
import app.dranorio.geofence.TaskProvider
import app.dranorio.geofence2.GeofenceStore
import app.sdk.core.dranorio.queue.TaskQueue
import app.messaging.PostOffice
import co.brimevio.plus.BrimevioLifecycle
import co.brimevio.plus.dranorio.tasks.DranorioCollectionTask

interface DranorioComponent : Component {
    fun getConfig(): TaskQueue
    fun getLifecycle(): BrimevioLifecycle
    fun getStorage(): LocationProvider
    fun getNetwork(): PostOffice
    fun getTaskScheduler(): TaskProvider
    fun getGeofenceStore(): GeofenceStore
    fun collect(task: DranorioCollectionTask)
}
