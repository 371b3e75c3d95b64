/*
 * Applies a downstream Sentry config message to the BrimevioConfig held by the sender. Only fields
 * the message sets are copied, so a null field leaves the stored value unchanged.
 */
package co.brimevio.plus.sentry.messages

import co.brimevio.plus.sentry.messages.downstream.SentryConfigMessage
import sentry.config.isSentryEnabled
import sentry.config.sentryDsn
import sentry.config.sentryLogLevel
import sentry.config.sentryReportInterval
import utils.extensions.seconds

internal class SentryConfigMessageHandler(private val sender: SentryConfigSender) : (SentryConfigMessage) -> Unit {
    override fun invoke(message: SentryConfigMessage) {
        message.let {
            sender.brimevioConfig.apply {
                // Inside each let, it is the non-null field value, not the message, and the
                // assignment targets brimevioConfig through the enclosing apply.
                it.enabled?.let { isSentryEnabled = it }
                it.dsn?.let { sentryDsn = it }
                it.logLevel?.let { sentryLogLevel = it }
                it.reportInterval?.let {
                    // The interval, in seconds, goes through toInt() before it is wrapped.
                    sentryReportInterval = it.toInt().seconds
                }
            }
        }
    }
}
