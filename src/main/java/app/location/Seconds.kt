/*
 * Moshi qualifier, kept at runtime, that makes TimeUnitAdapterFactory treat TimeSpan numbers as
 * seconds.
 */
package app.location

import com.squareup.moshi.JsonQualifier

@JsonQualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class Seconds
