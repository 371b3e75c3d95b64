package app.fcm

/**
 * An internal message event for a parcel whose sending was acknowledged.
 */
class MessageSentEvent(messageId: String) : MessageEvent(messageId)
