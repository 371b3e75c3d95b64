/*
 * Adds a "package" tag holding the application package name to each Sentry event it helps build.
 */
package co.brimevio.plus.sentry

import io.sentry.event.EventBuilder
import io.sentry.event.helper.EventBuilderHelper

internal class SentryPackageHelper(private val applicationPackageName: String) : EventBuilderHelper {
    override fun helpBuildingEvent(eventBuilder: EventBuilder) {
        eventBuilder.withTag("package", applicationPackageName)
    }
}
