package app.messaging

import app.location.logging.AppLogger
import app.postoffice.Parcel
import co.brimevio.plus.messaging.UpstreamMessage
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Types
import io.reactivex.functions.Function
import java.lang.reflect.ParameterizedType

/**
 * Stamps the provided parcel with the given stamp
 */
class ParcelStamper(
        val deps: MessagingDeps,
        val parcel: Parcel
) : Function<Map<String, Any>, Parcel> {
    /**
     * The original parcel and its messages are not changed; the stamp is carried by a wrapper.
     */
    override fun apply(stamp: Map<String, Any>): Parcel {
        val parcelWithStamp = StampedParcel(parcel, stamp)
        // Moshi needs this Map<String, Any> type token to build an adapter for the stamp.
        val stampType: ParameterizedType = Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java)
        val stampAdapter: JsonAdapter<Map<String, Any>> = deps.moshi.adapter(stampType)
        // Sizes are JSON character counts and are used only in this debug log.
        AppLogger.debug().tag("Messaging").message("Stamping parcel")
                .data("Parcel", parcel.id)
                .data("Size", parcel.messages.map { UpstreamMessage.Adapter(deps.moshi.moshi).toJson(it).length }.sum())
                .data("Stamp size", stampAdapter.toJson(stamp).length)
                .log()
        return parcelWithStamp
    }
}
