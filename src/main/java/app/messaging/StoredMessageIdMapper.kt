package app.messaging

import app.postoffice.StoredMessage
import io.reactivex.functions.Function

/**
 * Maps stored upstream messages to their respective ids
 */
class StoredMessageIdMapper : Function<List<StoredMessage>, List<String>> {
    /**
     * Keeps the input order, and an empty list gives an empty list.
     */
    override fun apply(storedMessages: List<StoredMessage>): List<String> {
        return storedMessages.map { it.messageId }
    }
}
