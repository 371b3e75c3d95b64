package app.fcm

/**
 * An internal message event for an invalid message.
 */
class InvalidMessageError(messageId: String) : MessageEvent(messageId)
