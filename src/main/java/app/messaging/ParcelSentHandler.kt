package app.messaging

import app.postoffice.ParcelEvents
import app.postoffice.ParcelResult

class ParcelSentHandler(val postOffice: PostOffice) : (ParcelResult) -> Unit {
    override fun invoke(parcelResult: ParcelResult) {
        // The sent flag passed here is always true, whatever the result holds.
        postOffice.parcelSentRelay.accept(ParcelEvents.ParcelSentEvent(parcelResult, true))
    }
}
