/*
 * Moshi factory that supplies an adapter only for TimeSpan, choosing the unit from a unit
 * qualifier on the field and falling back to milliseconds. The adapter reads a JSON long as a
 * TimeSpan in that unit and writes a TimeSpan converted into that unit.
 */
package app.location

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit

object TimeUnitAdapterFactory : JsonAdapter.Factory {

    /**
     * Qualifier classes that select a unit; other annotations on the field are ignored.
     */
    private val TIME_UNIT_ANNOTATIONS = setOf(
        Milliseconds::class.java,
        Seconds::class.java,
        Minutes::class.java,
        Hours::class.java,
        Days::class.java
    )

    override fun create(type: Type, annotations: Set<Annotation>, moshi: Moshi): JsonAdapter<*>? {
        if (type != TimeSpan::class.java) {
            return null
        }

        // Returns on the first matching qualifier, so when several are present the first one in
        // the annotation set wins.
        annotations
            .mapNotNull { annotation -> TIME_UNIT_ANNOTATIONS.find { it == annotation.annotationClass.java } }
            .forEach {
                return TimeUnitAdapter(it)
            }

        // With no unit qualifier, a bare number is read and written as milliseconds.
        return TimeUnitAdapter(Milliseconds::class.java)
    }

    class TimeUnitAdapter(private val timeUnit: Any)
        : JsonAdapter<Any?>() {

        override fun fromJson(reader: JsonReader): Any? = reader
            .nextLong()
            .let {
                TimeSpan(it, when (timeUnit) {
                    Milliseconds::class.java -> TimeUnit.MILLISECONDS
                    Seconds::class.java -> TimeUnit.SECONDS
                    Minutes::class.java -> TimeUnit.MINUTES
                    Hours::class.java -> TimeUnit.HOURS
                    Days::class.java -> TimeUnit.DAYS
                    else -> throw IllegalArgumentException("Invalid time unit annotation $timeUnit")
                })
            }

        /**
         * Conversion uses TimeUnit, which truncates; for example, TimeSpan(90, SECONDS) written
         * under Minutes becomes 1.
         */
        override fun toJson(writer: JsonWriter, value: Any?) {
            val timeSpan = value as TimeSpan?
            writer.value(
                when (timeUnit) {
                    Milliseconds::class.java -> timeSpan?.getMillis()
                    Seconds::class.java -> timeSpan?.getSeconds()
                    Minutes::class.java -> timeSpan?.let { it.timeUnit.toMinutes(it.amount) }
                    Hours::class.java -> timeSpan?.getHours()
                    Days::class.java -> timeSpan?.getDays()
                    else -> throw IllegalArgumentException("Invalid time unit annotation $timeUnit")
                }
            )
        }
    }

}
