package app

import android.content.Context
import app.location.getBoolean

/** The SDK's settings in the app's manifest. */
class AppManifest(val context: Context) {
    /** Location collection is on unless the manifest turns it off. */
    val isLocationEnabled: Boolean
        get() = getBoolean("brimevio_location_enabled", true)
}
