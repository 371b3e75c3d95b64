package co.brimevio.plus.sentry

import android.content.Context
import app.location.ManifestUtils

/**
 * All sentry preferences inside manifest must start with "brimevio_sentry_" prefix
 */
class SentryPreferences(context: Context) : ManifestUtils(context) {
    /**
     * Both values are read once at construction, from keys carrying the required prefix.
     */
    val enabled = getBoolean("brimevio_sentry_enabled")
    val dsn = getString("brimevio_sentry_dsn")
}
