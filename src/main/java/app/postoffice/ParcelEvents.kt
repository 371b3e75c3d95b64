/*
 * Pairs a parcel id with the courier that carried it, plus a sent flag.
 */
package app.postoffice

/** A parcel's delivery through a courier. */
class ParcelResult(val parcelId: String, val courier: String)

sealed class ParcelEvents {
    class ParcelSentEvent(val result: ParcelResult, val sent: Boolean) : ParcelEvents()
}
