package app.messaging

import app.postoffice.StoredMessage

/**
 * A message is referenced either by its stored record or by id alone.
 */
sealed class MessageSource {
    class StoredMessageSource(val storedMessage: StoredMessage) : MessageSource()
    class MessageIdSource(val messageId: String) : MessageSource()
}
