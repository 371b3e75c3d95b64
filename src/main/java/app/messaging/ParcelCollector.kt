package app.messaging

import app.location.logging.AppLogger
import app.postoffice.MessagingModule
import app.postoffice.Parcel
import io.reactivex.Single
import io.reactivex.functions.Function

class ParcelCollector(val module: MessagingModule) : Function<Parcel, Any> {
    override fun apply(parcel: Parcel): Any {
        val deps = module.services.deps
        val courier = deps.courierLounge.courier()
        // With no courier or no send courier, the parcel is still stamped, but with an empty
        // stamp.
        val stampSource: Single<Map<String, Any>> = if (courier == null) {
            AppLogger.warn("Messaging", "Can not collect parcel while no couriers available")
            Single.just(emptyMap())
        } else {
            val sendCourier = deps.courierLounge.sendCourier()
            if (sendCourier == null) {
                AppLogger.warn("Messaging", "Can not send parcel with no send courier")
                Single.just(emptyMap())
            } else {
                val batchSize = sendCourier.batchSize()
                // Deferred so the stamp is built when the Single is subscribed to, not when apply
                // runs.
                Single.defer(ParcelStampSupplier(deps, courier, parcel, batchSize))
            }
        }

        // Returns a Single of the stamped parcel, typed as Any.
        return stampSource.map(ParcelStamper(deps, parcel))
    }
}
