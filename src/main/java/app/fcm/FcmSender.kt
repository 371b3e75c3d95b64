package app.fcm

import app.json.AppMoshi
import app.location.rx.EventRelay
import app.messaging.ParcelRecord
import app.messaging.PostOffice
import com.squareup.moshi.JsonAdapter

class FcmSender(val postOffice: PostOffice, private val moshi: AppMoshi, val fcmServiceManager: FcmServiceManager) {
    /**
     * FcmSendFailureHandler publishes parcel failure events here.
     */
    val events = EventRelay<MessageEvent>()

    /**
     * Built on first use, so the adapter is not created until it is needed.
     */
    private val parcelAdapter: JsonAdapter<ParcelRecord> by lazy { moshi.adapter<ParcelRecord>(ParcelRecord::class.java) }
    val anyAdapter: JsonAdapter<Any> by lazy { moshi.adapter<Any>(Any::class.java) }
}
