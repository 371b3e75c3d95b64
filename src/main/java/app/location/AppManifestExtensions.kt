package app.location

import app.AppManifest

/** A boolean meta-data value of the app's manifest. */
fun AppManifest.getBoolean(key: String, default: Boolean = false) = ManifestUtils(context).getBoolean(key, default)
