package app.messaging

import app.postoffice.ParcelEvents
import app.postoffice.ParcelResult

class ParcelSentHandler(val outer: PostOffice) : (ParcelResult) -> Unit {
    override fun invoke(parcelResult: ParcelResult) {
        // The sent flag passed here is always true, whatever the result holds.
        outer.parcelSentRelay.accept(ParcelEvents.ParcelSentEvent(parcelResult, true))
    }
}
