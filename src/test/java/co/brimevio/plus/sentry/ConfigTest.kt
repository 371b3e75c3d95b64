/*
 * Covers config batching and the Sentry settings. A TestScheduler is installed as RxJava's
 * computation scheduler before BrimevioConfig is created, so changes stay pending until time is
 * advanced. Writes are visible at once through the config while the preferences stay unchanged,
 * and one second later all of them are written together and logged. The Sentry test combines
 * manifest meta-data, debug commands, and downstream config messages that update the config. It
 * also checks the package tag added to Sentry events.
 */
package co.brimevio.plus.sentry

import android.os.Bundle
import android.util.Log
import app.location.Device.app
import app.location.logging.LoggingTest
import app.location.TimeSpan
import app.messaging.Messaging
import co.brimevio.plus.config.BrimevioConfig
import co.brimevio.plus.config.CommandInput
import co.brimevio.plus.sentry.messages.SentryConfigMessageHandler
import co.brimevio.plus.sentry.messages.SentryConfigSender
import co.brimevio.plus.sentry.messages.downstream.SentryConfigMessage
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import io.sentry.event.EventBuilder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import sentry.config.isSentryEnabled
import sentry.config.sentryDsn
import sentry.config.sentryLogLevel
import sentry.config.sentryReportInterval
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ConfigTest {
    /**
     * Field initializers run in order, so the handler is in place before `config` is built on the
     * next line.
     */
    private val time = TestScheduler().also { t -> RxJavaPlugins.setComputationSchedulerHandler { t } }
    private val config = BrimevioConfig(app)

    @After fun reset() = RxJavaPlugins.reset()

    @Test fun changesAreCollectedAndPersistedInOneBatch() {
        // A value already in storage, used to check that a removal reaches the preferences.
        config.preferences.edit().putString("gone", "x").commit()
        config.putString("mode", "fast")
        // A null value records a removal, not an update.
        config.putString("gone", null)
        // Changes are kept in call order, and reads already see the pending values.
        assertEquals(listOf("mode", "gone"), config.changes.map { it.key })
        assertEquals("fast", config.getString("mode"))
        assertEquals(null, config.getString("gone"))
        assertFalse(config.preferences.contains("mode"))

        // One second closes the batch. Both changes are applied, both queues empty, and the log
        // line counts 2 with an UPDATE and a REMOVE.
        time.advanceTimeBy(1, TimeUnit.SECONDS)
        assertEquals("fast", config.preferences.getString("mode", null))
        assertFalse(config.preferences.contains("gone"))
        assertTrue(config.changes.isEmpty() && config.pendingChanges.isEmpty())
        assertEquals("Persisted 2 config changes\n  Changes: [UPDATE mode -> fast, REMOVE gone]", LoggingTest.last("Config").msg)
    }

    @Test fun sentryCommandsMessagesAndManifestPreferences() {
        // The manifest turns Sentry on and gives a DSN. SentryPreferences reads them from there.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo.metaData =
            Bundle().apply { putBoolean("brimevio_sentry_enabled", true); putString("brimevio_sentry_dsn", "https://key@sentry.example/1") }
        val preferences = SentryPreferences(app)
        assertTrue(preferences.enabled)
        val commands = SentryDebugCommand(config, preferences)
        // Commands are grouped under a section label, and each caption maps to the command id
        // passed to `handle`.
        assertEquals(mapOf("Get sentry details" to "details", "Send a sample" to "send_sample"), commands.commands["Sentry"])
        assertTrue(commands.handle("details", CommandInput()))
        // No interval has been set yet, so it shows as null.
        assertEquals("Sentry details\n  Enabled: true\n  DSN: https://key@sentry.example/1\n  Report interval: null", LoggingTest.last("Sentry").msg)

        // Two separate messages. The second sets only the log level, so the values from the first
        // must survive: disabled, and an interval of 90 seconds.
        SentryConfigMessageHandler(SentryConfigSender(Messaging(false).postOffice, config))(SentryConfigMessage(false, reportInterval = 90))
        SentryConfigMessageHandler(SentryConfigSender(Messaging(false).postOffice, config))(SentryConfigMessage(logLevel = "warning"))
        assertEquals(false, config.isSentryEnabled)
        // The DSN stays null in the config, while the details below still show the manifest's DSN.
        assertEquals(null, config.sentryDsn)
        assertEquals("warning", config.sentryLogLevel)
        assertEquals(TimeSpan(90, TimeUnit.SECONDS), config.sentryReportInterval)
        commands.handle("details", CommandInput())
        // The interval is shown in milliseconds: 90 s gives 90000.
        assertEquals("Sentry details\n  Enabled: false\n  DSN: https://key@sentry.example/1\n  Report interval: 90000", LoggingTest.last("Sentry").msg)

        assertTrue(commands.handle("send_sample", CommandInput()))
        assertEquals(Log.ERROR, LoggingTest.last("Sentry").type)
        // The sample is logged at ERROR with a data pair and a manual exception, and is matched
        // only by its start because a stack trace follows.
        assertTrue(LoggingTest.last("Sentry").msg.startsWith("This is a test message to be sent to sentry\n  DataKey: DataValue\nco.brimevio.plus.internal.BrimevioException: Manual error using debug command"))
        // An unknown command id is not handled and returns false.
        assertFalse(commands.handle("log_fcm", CommandInput()))

        assertEquals("online.dalrinor", EventBuilder().also { SentryPackageHelper(app.packageName).helpBuildingEvent(it) }.build().tags["package"])
    }
}
