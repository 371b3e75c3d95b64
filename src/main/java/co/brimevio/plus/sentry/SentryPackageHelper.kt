package co.brimevio.plus.sentry

import io.sentry.event.helper.EventBuilderHelper

/**
 * Sentry event builder helper constructed with the application's package name.
 */
internal class SentryPackageHelper(applicationPackageName: String) : EventBuilderHelper
