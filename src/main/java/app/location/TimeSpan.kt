/*
 * Holds a duration as an amount and a TimeUnit, but compares, subtracts, hashes and prints it
 * through its millisecond value. As a result, TimeSpan(1, SECONDS) equals TimeSpan(1000,
 * MILLISECONDS).
 */
package app.location

import java.util.concurrent.TimeUnit

open class TimeSpan(val amount: Long, val timeUnit: TimeUnit) {

    operator fun compareTo(other: TimeSpan): Int {
        val self = getMillis()
        val target = other.getMillis()
        return if (self < target) -1 else (if (self == target) 0 else 1)
    }

    /**
     * The result is always in milliseconds and is negative when other is longer.
     */
    operator fun minus(other : TimeSpan) =
        TimeSpan(getMillis() - other.getMillis(), TimeUnit.MILLISECONDS)

    fun getDays() = timeUnit.toDays(amount)
    fun getHours() = timeUnit.toHours(amount)
    fun getMillis() = timeUnit.toMillis(amount)
    fun getSeconds() = timeUnit.toSeconds(amount)

    /**
     * Splits the milliseconds into days, hours, minutes, seconds and milliseconds and skips zero
     * parts. For example, 90061001 gives "1 days 1 hours 1 minutes 1 seconds 1 milliseconds".
     */
    fun format(): String {
        val msVal = getMillis()
        if (msVal == 0L) return "0"

        var result = ""
        val days = msVal / (1000 * 60 * 60 * 24)
        if (days > 0) result += "$days days"

        val hours = (msVal % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60)
        if (hours > 0) result += " $hours hours"

        val minutes = (msVal % (1000 * 60 * 60)) / (1000 * 60)
        if (minutes > 0) result += " $minutes minutes"

        val seconds = (msVal % (1000 * 60)) / (1000)
        if (seconds > 0) result += " $seconds seconds"

        val ms = msVal % 1000
        if (ms > 0) result += " $ms milliseconds"

        return result
    }

    override fun equals(other: Any?): Boolean =
        other is TimeSpan && getMillis() == other.getMillis()

    override fun hashCode(): Int = getMillis().hashCode()

    override fun toString(): String = getMillis().toString()
}
