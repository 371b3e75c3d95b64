/*
 * Maps any error from fetching the advertising ID to an empty string after logging the error's
 * message at debug level, so the stream still ends with a value.
 */
package app.advertising

import app.location.logging.AppLogger
import app.location.logging.LogLevel
import io.reactivex.functions.Function

object AdIdErrorFallback : Function<Throwable, String>{

    override fun apply(t: Throwable): String {
        AppLogger
                .newLogItem()
                .tag("FCM")
                .level(LogLevel.DEBUG)
                .message("Failed to fetch Google AdvertisingID")
                .data("Cause", t.message)
                .log()
        return ""
    }

}
