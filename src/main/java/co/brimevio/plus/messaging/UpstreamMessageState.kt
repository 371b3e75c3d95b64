/*
 * Only Stored allows a null parcel id. InFlight and Sent always carry one, and only Sent also
 * records the courier.
 */
package co.brimevio.plus.messaging

/** Where a stored upstream message is: waiting (in a parcel or not yet), on its way, or sent. */
sealed class UpstreamMessageState(val parcelId: String?) {
    class Stored(parcelId: String?) : UpstreamMessageState(parcelId)
    class InFlight(parcelId: String) : UpstreamMessageState(parcelId)
    class Sent(parcelId: String, val courier: String) : UpstreamMessageState(parcelId)
}
