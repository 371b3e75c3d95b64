package app.messaging

import app.postoffice.StoredMessage

/**
 * Selects the [StoredMessage.parcelId] of a [StoredMessage]
 */
class StoredMessageSelector : (StoredMessage) -> Any {
    /**
     * Key that groups stored messages by the parcel they were sent in.
     */
    override fun invoke(storedMessage: StoredMessage): Any {
        return storedMessage.parcelId
    }
}
