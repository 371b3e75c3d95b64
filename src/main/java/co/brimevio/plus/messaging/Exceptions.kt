/*
 * Three exception types, for parcel sending, message restoring and parcel parsing, each with an
 * optional cause.
 */
package co.brimevio.plus.messaging

class ParcelSendingException(message: String, cause: Throwable? = null) : Exception(message, cause)

class MessageRestoreException(message: String, cause: Throwable? = null) : Exception(message, cause)

class ParcelParseException(message: String, cause: Throwable? = null) : Exception(message, cause)
