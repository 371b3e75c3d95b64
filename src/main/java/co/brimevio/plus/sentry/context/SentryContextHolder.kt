/*
 * Wraps an Android Context and exposes it as a read-only property.
 */
package co.brimevio.plus.sentry.context

import android.content.Context

class SentryContextHolder(val context: Context)
