/*
 * Turns a parcel into an FCM upstream message addressed to the configured sender and ties its
 * outcome to the shared event relay. The Completable sends on subscription, then keeps only events
 * matching the message id. The first match settles it: failure events are rethrown, and any other
 * event completes it. The lazy adapters serialize parcel records for the message data.
 */
package app.fcm

import app.json.AppMoshi
import app.location.rx.EventRelay
import app.messaging.ParcelRecord
import app.messaging.PostOffice
import app.postoffice.Parcel
import com.google.firebase.messaging.RemoteMessage
import com.squareup.moshi.JsonAdapter
import io.reactivex.Completable

class FcmSender(val postOffice: PostOffice, private val moshi: AppMoshi, val fcmServiceManager: FcmServiceManager) {
    val events = EventRelay<MessageEvent>()

    private val parcelAdapter: JsonAdapter<ParcelRecord> by lazy { moshi.adapter<ParcelRecord>(ParcelRecord::class.java) }
    val anyAdapter: JsonAdapter<Any> by lazy { moshi.adapter<Any>(Any::class.java) }

    /**
     * Sends the parcel upstream when subscribed to; completes on its ack and fails with the cause
     * of its failure.
     */
    fun send(parcel: Parcel): Completable {
        val message = RemoteMessage.Builder("${fcmServiceManager.config.senderId}@fcm.googleapis.com")
            .setMessageId(parcel.id)
            .addData("parcel", parcelAdapter.toJson(ParcelRecord(parcel)))
            .build()
        return events.filter(ParcelIdFilter(message))
            .doOnNext(ErrorRethrower)
            .firstOrError()
            .ignoreElement()
            .doOnSubscribe(FcmSendAction(this, message))
    }
}
