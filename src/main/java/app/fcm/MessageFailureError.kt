package app.fcm

/**
 * An internal message event that carries the exception which caused a message to fail.
 */
class MessageFailureError(messageId: String, val cause: Exception) : MessageEvent(messageId)
