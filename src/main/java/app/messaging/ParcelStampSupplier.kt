/*
 * Builds the map stamped on a parcel from the device id, package name, optional user id, message
 * and batch counts, and the courier's own stamp. The map is built when the returned Single is
 * subscribed, not when call() runs.
 */
package app.messaging

import app.postoffice.Parcel
import co.brimevio.plus.fcm.FcmCourier
import io.reactivex.Single
import java.util.concurrent.Callable

/** The stamp of a parcel: the device, app and user it comes from and the courier that carries it. */
class ParcelStampSupplier(
    private val deps: MessagingDeps,
    private val courier: FcmCourier,
    private val parcel: Parcel,
    private val batchSize: Int
) : Callable<Single<Map<String, Any>>> {
    override fun call(): Single<Map<String, Any>> = Single.fromCallable {
        // For a parcel of 3 messages sent with batch size 10, message_count is 3 and batch_size is
        // 10.
        val stamp = mutableMapOf<String, Any>(
            "device_id" to deps.deviceId.id,
            "app_id" to deps.context.packageName,
            "message_count" to parcel.messages.size,
            "batch_size" to batchSize)
        // Added only once the app has set a user id.
        deps.userCredentials.userId?.let { stamp["user_id"] = it }
        // Where the courier's stamp uses the same key, its value replaces the one here.
        stamp + courier.stamp()
    }
}
