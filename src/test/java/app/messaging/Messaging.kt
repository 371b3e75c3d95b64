/*
 * Builds the messaging object graph the way the SDK connects it, so tests can stamp, queue and
 * send parcels. The init block writes the manifest meta-data flag first. Kotlin runs init blocks
 * and property initializers in declaration order, so everything built after it that reads the
 * manifest already sees that flag. The FCM service manager, token store and sender all share one
 * FirebaseConfig. The `couriers` switch decides whether the courier lounge holds an FCM courier.
 */
package app.messaging

import android.os.Bundle
import app.AppManifest
import app.UserCredentials
import app.courier.CourierLounge
import app.fcm.FcmDependencies
import app.fcm.FcmSender
import app.fcm.FcmServiceManager
import app.fcm.FcmTokenStore
import app.fcm.FirebaseConfig
import app.json.AppMoshi
import app.location.DeviceId
import app.location.Device.app
import app.postoffice.MessageQueue
import app.postoffice.MessagingModule
import co.brimevio.plus.fcm.FcmCourier
import org.robolectric.Shadows.shadowOf

/** The messaging parts as the SDK joins them, with Firebase set up by the manifest or not. */
class Messaging(firebase: Boolean = true, couriers: Boolean = true) {
    init {
        // Replaces the app's whole meta-data bundle, so any other meta-data keys are gone for this
        // graph.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo.metaData =
            Bundle().apply { putBoolean("brimevio_use_default_firebase", firebase) }
    }
    val moshi = AppMoshi()
    val manifest = AppManifest(app)
    val postOffice = PostOffice(MessageQueue(app, moshi))
    val services = FcmServiceManager(FirebaseConfig(manifest))
    val sender = FcmSender(postOffice, moshi, services)
    val tokens = FcmTokenStore(services, app)
    val fcm = FcmDependencies(tokens, sender)
    /**
     * The first list is always empty. Leaving out the FCM courier is what makes ParcelsTest's "no
     * couriers" case log its warning.
     */
    val lounge = CourierLounge(emptyList(), if (couriers) listOf(FcmCourier(sender, tokens)) else emptyList())
    val module = MessagingModule(MessagingDeps(DeviceId(app), manifest, UserCredentials(), app, moshi, lounge), postOffice)
    /**
     * A getter rather than a stored value, so it always reflects the post office's current queue.
     */
    val queue get() = postOffice.queue
}
