/*
 * Reads the app's manifest meta-data bundle once per instance and looks up booleans and strings in
 * it. AppManifest.getBoolean makes a new instance on every call, so that cache does not carry over
 * between calls.
 */
package app.location

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle

/** Reads the app's manifest meta-data. */
open class ManifestUtils(val context: Context) {
    /**
     * A manifest without meta-data gives an empty Bundle, so lookups return their defaults or
     * null.
     */
    private val metaData: Bundle by lazy {
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData ?: Bundle()
    }

    fun getBoolean(key: String, default: Boolean = false) = metaData.getBoolean(key, default)
    fun getString(key: String): String? = metaData.getString(key)
}
