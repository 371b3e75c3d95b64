/*
 * Sealed base for send outcome events, each keyed by parcel id.
 */
package app.fcm

sealed class MessageEvent(val parcelId: String)
