/*
 * Exposes the Sentry settings as config properties, each stored as a string under a fixed key. The
 * flag is parsed with toBoolean, so any stored text other than "true", in any letter case, reads
 * as false.
 */
package sentry.config

import app.location.TimeSpan
import co.brimevio.plus.config.BrimevioConfig
import java.util.concurrent.TimeUnit

/** The Sentry settings the server gives, kept in the SDK's config; null until given. */
var BrimevioConfig.isSentryEnabled: Boolean?
    get() = getString("sentry_enabled")?.toBoolean()
    set(value) = putString("sentry_enabled", value?.toString())

var BrimevioConfig.sentryDsn: String?
    get() = getString("sentry_dsn")
    set(value) = putString("sentry_dsn", value)

var BrimevioConfig.sentryLogLevel: String?
    get() = getString("sentry_log_level")
    set(value) = putString("sentry_log_level", value)

/**
 * The interval is stored as milliseconds: two minutes is written as "120000" and read back as a
 * millisecond TimeSpan.
 */
var BrimevioConfig.sentryReportInterval: TimeSpan?
    get() = getString("sentry_report_interval")?.let { TimeSpan(it.toLong(), TimeUnit.MILLISECONDS) }
    set(value) = putString("sentry_report_interval", value?.getMillis()?.toString())
