/*
 * Moshi qualifier, kept at runtime, that makes TimeUnitAdapterFactory treat TimeSpan numbers as
 * hours.
 */
package app.location

import com.squareup.moshi.JsonQualifier

@JsonQualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class Hours
