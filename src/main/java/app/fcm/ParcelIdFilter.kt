package app.fcm

import com.google.firebase.messaging.RemoteMessage
import io.reactivex.functions.Predicate

class ParcelIdFilter(private val parcel: RemoteMessage) : Predicate<MessageEvent> {
    override fun test(event: MessageEvent): Boolean {
        // Passes only events whose parcel id equals the wrapped parcel's message id.
        return event.parcelId == parcel.messageId
    }
}
