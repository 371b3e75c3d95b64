/*
 * Marker interface extending Component with no members of its own.
 */
package co.brimevio.plus.sentry.context

import co.brimevio.plus.config.Component

internal interface SentryComponent : Component
