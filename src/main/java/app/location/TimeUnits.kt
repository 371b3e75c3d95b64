package app.location

import com.squareup.moshi.JsonQualifier

/** Marks a TimeSpan JSON field as counted in milliseconds, the default. */
@JsonQualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class Milliseconds

/** Marks a TimeSpan JSON field as counted in minutes. */
@JsonQualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class Minutes

/** Marks a TimeSpan JSON field as counted in days. */
@JsonQualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class Days
