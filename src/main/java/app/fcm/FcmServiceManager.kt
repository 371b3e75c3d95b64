/*
 * Decides from FirebaseConfig whether Firebase messaging can be used, and gives its instance when
 * it can.
 */
package app.fcm

import com.google.firebase.messaging.FirebaseMessaging

class FcmServiceManager(val config: FirebaseConfig) {
    /** Firebase messaging, or null when Firebase is set up neither by default nor by its ids. */
    fun messaging(): FirebaseMessaging? = config.run {
        // Needs useDefaultFirebase or all four ids; with only three set, say appId null, the
        // result is null.
        if (useDefaultFirebase || listOf(projectId, apiKey, senderId, appId).all { it != null }) FirebaseMessaging.getInstance() else null
    }
}
