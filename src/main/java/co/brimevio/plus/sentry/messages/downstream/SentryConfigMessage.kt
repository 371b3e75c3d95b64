package co.brimevio.plus.sentry.messages.downstream

/** The Sentry settings the server sends; a null field leaves its setting as it is. */
class SentryConfigMessage(
    val enabled: Boolean? = null,
    val dsn: String? = null,
    val logLevel: String? = null,
    /** In seconds. */
    val reportInterval: Long? = null
)
