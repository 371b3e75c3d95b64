/*
 * Marks queued upstream messages as sent once an FCM parcel is acknowledged: it selects those in
 * flight under the given parcel id, logs their count, moves each to the Sent state and posts a
 * MessageSentEvent.
 */
package app.fcm

import app.internal.ParcelAckAggregation
import app.location.logging.AppLogger
import co.brimevio.plus.messaging.UpstreamMessageState
import java.util.concurrent.TimeUnit

class ParcelAckTask(private val messaging: FcmDependencies,
                    private val parcelId: String) : () -> Unit {

    override fun invoke() {
        messaging.fcmMessaging.apply {

            val messageStore = postOffice.queue
            // Messages in flight under another parcel, or in any other state, are left untouched;
            // with no match the event is still posted.
            val sentMessages = messageStore.messages()
                    .filter { stored ->
                        val msgState = stored.state
                        msgState is UpstreamMessageState.InFlight
                                && msgState.parcelId == parcelId
                    }

            AppLogger.info()
                    .message("Parcel successfully sent")
                    .tag("Messaging")
                    .data("Id", parcelId)
                    .data("Message Count", sentMessages.size)
                    .aggregate("parcel-ack", 1L, TimeUnit.SECONDS, ParcelAckAggregation)
                    .log()

            val newState = UpstreamMessageState.Sent(parcelId, "fcm")
            sentMessages.forEach { storedMessage ->
                storedMessage.state = newState
                // Each message is persisted right after its state change so the stored queue holds
                // the Sent state.
                storedMessage.persist()
            }

            events.post(MessageSentEvent(parcelId))
        }
    }
}
