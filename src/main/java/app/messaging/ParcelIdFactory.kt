package app.messaging

import app.location.ids.RandomIds
import app.postoffice.Parcel
import co.brimevio.plus.messaging.UpstreamMessage
import io.reactivex.functions.Function

class ParcelIdFactory : Function<List<UpstreamMessage>, Parcel> {
    override fun apply(uplinkMessageGroup: List<UpstreamMessage>): Parcel {
        // The message count is in hex, e.g. 300 messages give "12c", so 13 random characters
        // follow.
        val id = uplinkMessageGroup.size.toString(16)
        val randomIdLength = 16 - id.length
        return Parcel(
                id = "${RandomIds.generate(randomIdLength)}#$id",
                messages = uplinkMessageGroup
        )
    }
}
