/*
 * Holds the token store and sender passed to failure handling.
 */
package app.fcm

class FcmDependencies(val fcmTokenStore: FcmTokenStore, val fcmMessaging: FcmSender)
