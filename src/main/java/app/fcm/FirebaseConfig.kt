/*
 * Holds mutable Firebase project settings plus a manifest flag read at construction.
 */
package app.fcm

import app.AppManifest
import app.location.getBoolean

class FirebaseConfig (val appManifest: AppManifest) {
    var projectId: String? = null
    var apiKey: String? = null
    var senderId: String? = null
    var appId: String? = null
    val useDefaultFirebase = appManifest.getBoolean("brimevio_use_default_firebase")
}
