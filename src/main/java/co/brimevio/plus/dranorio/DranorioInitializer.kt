/*
 * Builds the dranorio module's objects in preInitialize, then wires its handlers to event sources
 * in postInitialize. DranorioModule creates everything from the application context and exposes it
 * through DranorioComponent. That includes one shared AppMoshi, a post office over the persistent
 * message queue, and a courier lounge with one geo provider and one Firebase courier. It also
 * includes the location, task and geofence helpers. InitTask subscribes the geofence trigger
 * handler to every geo provider's events, and the boot and stop handlers to the lifecycle relays.
 */
package co.brimevio.plus.dranorio

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import app.AppManifest
import app.advertising.FcmLocationUtils
import app.courier.CourierLounge
import app.dranorio.component.DranorioComponent
import app.dranorio.geofence.BootCompletedHandler
import app.dranorio.geofence.GeofenceTriggerHandler
import app.dranorio.geofence.LocationProvider
import app.dranorio.geofence.ServiceStopAction
import app.dranorio.geofence.TaskProvider
import app.dranorio.geofence2.GeofenceStore
import app.dranorio.geofence2.MessageDispatcher
import app.UserCredentials
import app.fcm.FcmGeoProvider
import app.fcm.FcmSender
import app.fcm.FcmServiceManager
import app.fcm.FcmTokenStore
import app.fcm.FirebaseConfig
import app.geofence.impl.GeofenceRemover
import app.json.AppMoshi
import app.location.DeviceId
import app.location.LocationCollector
import app.location.logging.AppLogger
import app.messaging.MessagingDeps
import app.messaging.PostOffice
import app.postoffice.MessageQueue
import app.postoffice.MessagingModule
import app.sdk.core.dranorio.queue.TaskQueue
import co.brimevio.plus.BrimevioLifecycle
import co.brimevio.plus.config.ModuleInitializer
import co.brimevio.plus.dranorio.tasks.DranorioCollectionTask
import co.brimevio.plus.fcm.FcmCourier
import io.reactivex.Completable

/** Sets up the dranorio module: geofence triggers, boot reports and location collection. */
class DranorioInitializer : ModuleInitializer() {
    lateinit var component: DranorioModule

    override fun preInitialize(context: Context) {
        // The application context is taken so nothing built here holds a shorter-lived context
        // such as an activity.
        component = DranorioModule(context.applicationContext)
    }

    /**
     * The wiring runs only when the returned Completable is subscribed; an exception thrown inside
     * ends it with an error.
     */
    override fun postInitialize(context: Context): Completable = Completable.fromAction { InitTask(this)() }

    /** Registers the module's handlers on the geofence events and the lifecycle. */
    class InitTask(val initializer: DranorioInitializer) : () -> Unit {
        override fun invoke() {
            // Reads the lateinit component, so preInitialize must already have run.
            val module = initializer.component
            val triggers = GeofenceTriggerHandler(this)
            // Each provider's stream gets its own subscription; an error is logged and ends only
            // that stream.
            module.courierLounge.getGeoProviders().forEach { provider ->
                provider.getEvents().subscribe({ triggers(it) }, { AppLogger.error("Dranorio", it) })
            }
            val boot = BootCompletedHandler(this)
            module.getLifecycle().bootCompleted.subscribe { boot(it) }
            val stop = ServiceStopAction(this)
            module.getLifecycle().serviceStopped.subscribe { stop() }
        }
    }

    /** The parts of the module, built from the app's context. */
    class DranorioModule(context: Context) : DranorioComponent {
        val moshi = AppMoshi()
        private val lifecycle = BrimevioLifecycle()
        private val locationUtils = FcmLocationUtils(context)
        /**
         * A broadcast aimed at this app's own package, handed to GeofenceRemover.
         */
        private val geofenceIntent = PendingIntent.getBroadcast(context, 0,
            Intent(GeofenceRemover.ACTION).setPackage(context.packageName), 0)
        private val manifest = AppManifest(context)
        /**
         * The same postOffice goes to the Firebase sender below and to MessagingModule in init.
         */
        private val postOffice = PostOffice(MessageQueue(context, moshi))
        private val firebase = FcmServiceManager(FirebaseConfig(manifest))
        val courierLounge = CourierLounge(listOf(FcmGeoProvider(locationUtils, GeofenceRemover(context, geofenceIntent))),
            listOf(FcmCourier(FcmSender(postOffice, moshi, firebase), FcmTokenStore(firebase, context))))
        private val taskQueue = TaskQueue()
        private val locationProvider = LocationProvider(LocationCollector(context, courierLounge, manifest), locationUtils)
        private val taskProvider = TaskProvider()
        private val geofenceStore = GeofenceStore(courierLounge, MessageDispatcher(moshi))

        init {
            // Constructing MessagingModule is enough: its init links it into postOffice, so no
            // field keeps it.
            MessagingModule(MessagingDeps(DeviceId(context), manifest, UserCredentials(), context, moshi, courierLounge), postOffice)
        }

        override fun getConfig() = taskQueue
        override fun getLifecycle() = lifecycle
        override fun getStorage() = locationProvider
        override fun getNetwork() = postOffice
        override fun getTaskScheduler() = taskProvider
        override fun getGeofenceStore() = geofenceStore
        /**
         * Only the task's timeout is used, as the wait for locationProvider's fetch.
         */
        override fun collect(task: DranorioCollectionTask) {
            locationProvider.fetchLocation(task.timeout)
        }
    }

    companion object {
        /**
         * Reading component before preInitialize throws UninitializedPropertyAccessException.
         */
        fun dranorioComponent(initializer: DranorioInitializer): DranorioComponent = initializer.component
    }
}
