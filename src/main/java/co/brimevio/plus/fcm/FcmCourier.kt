/*
 * Adapts FcmSender and FcmTokenStore to a courier with id "fcm" whose batchSize is 10.
 */
package co.brimevio.plus.fcm

import app.fcm.FcmSender
import app.fcm.FcmTokenStore
import app.postoffice.Parcel

/** Carries parcels over Firebase messaging. */
class FcmCourier(private val sender: FcmSender, private val tokenStore: FcmTokenStore) {
    val id = "fcm"

    fun batchSize() = 10

    /** Firebase is set up, so parcels can go. */
    fun canSend() = sender.fcmServiceManager.messaging() != null

    /** The courier's part of a parcel's stamp. */
    fun stamp(): Map<String, Any> = listOfNotNull("courier" to id, tokenStore.getToken()?.let { "fcm_token" to it }).toMap()

    fun send(parcel: Parcel) = sender.send(parcel)
}
