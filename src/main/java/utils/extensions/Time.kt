/*
 * Builds TimeSpans from numbers; toLong truncates, so 1.9.seconds is one second.
 */
package utils.extensions

import app.location.TimeSpan
import java.util.concurrent.TimeUnit

val Number.seconds get() = TimeSpan(toLong(), TimeUnit.SECONDS)
val Number.hours get() = TimeSpan(toLong(), TimeUnit.HOURS)
