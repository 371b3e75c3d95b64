/*
 * Debug command handler for Sentry, offering two actions under a "Sentry" group. It can report the
 * effective enabled flag, DSN and report interval, or log a sample error. The enabled flag and DSN
 * are resolved from BrimevioConfig first, with the manifest-backed SentryPreferences as the
 * fallback.
 */
package co.brimevio.plus.sentry

import co.brimevio.plus.config.CommandHandler
import co.brimevio.plus.config.CommandInput
import co.brimevio.plus.config.BrimevioConfig
import co.brimevio.plus.internal.BrimevioException
import app.location.logging.AppLogger
import sentry.config.isSentryEnabled
import sentry.config.sentryDsn
import sentry.config.sentryReportInterval

class SentryDebugCommand(private val brimevioConfig: BrimevioConfig,
                         private val sentryConfig: SentryPreferences) : CommandHandler {
    /**
     * The outer key is the group name and each inner entry maps a menu label to the command id
     * that handle matches on.
     */
    override val commands = mapOf("Sentry" to mapOf(
            "Get sentry details" to "details",
            "Send a sample" to "send_sample"
    ))

    /**
     * Returns true when the id is one of the two handled here and false for any other id, so other
     * handlers can be tried.
     */
    override fun handle(commandId: String, input: CommandInput): Boolean {
        when (commandId) {
            "details" -> {
                // Values set in BrimevioConfig take precedence; manifest preferences are only the
                // fallback when the config value is null.
                val enabled = brimevioConfig.isSentryEnabled ?: sentryConfig.enabled
                val dsn = brimevioConfig.sentryDsn ?: sentryConfig.dsn
                // Unlike the enabled flag and DSN, the report interval is read from BrimevioConfig
                // alone and has no manifest fallback.
                AppLogger.info("Sentry", "Sentry details",
                        "Enabled" to enabled.toString(),
                        "DSN" to dsn,
                        "Report interval" to brimevioConfig.sentryReportInterval.toString()
                )
            }
            "send_sample" -> {
                // Builds an error entry with tag, message, one data pair and a BrimevioException
                // attached, then logs it.
                AppLogger.error().apply {
                    immediate = true
                    tag("Sentry")
                    message("This is a test message to be sent to sentry")
                    data("DataKey", "DataValue")
                    error(BrimevioException("Manual error using debug command"))
                }.log()
            }
            else -> return false
        }
        return true
    }
}
