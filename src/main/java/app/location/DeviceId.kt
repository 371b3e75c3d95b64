/*
 * Reads the device's ANDROID_ID once, when constructed.
 */
package app.location

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings

/** The device's id. */
class DeviceId(context: Context) {
    /**
     * A null from Settings becomes an empty string, so id is never null.
     */
    @SuppressLint("HardwareIds")
    val id: String = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
}
