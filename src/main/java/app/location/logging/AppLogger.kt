/*
 * Builds log entries as LogItem objects and writes them to android.util.Log, either at once or
 * merged over a time window. An item with an aggregation key goes into a shared map of open
 * windows; the first item of a key schedules a task on the CPU scheduler that, when the window
 * ends, takes every item gathered under that key, merges them with the first item's merge function
 * and writes the result. Items without a window, or marked immediate, are written as soon as log()
 * is called.
 */
package app.location.logging

import android.util.Log
import app.rx.AppSchedulers
import java.util.concurrent.TimeUnit

/**
 * Each level carries the android.util.Log priority that Log.println is given.
 */
enum class LogLevel(val priority: Int) {
    TRACE(Log.VERBOSE), DEBUG(Log.DEBUG), INFO(Log.INFO), WARN(Log.WARN), ERROR(Log.ERROR)
}

/**
 * The SDK's one logger. Items are built with [newLogItem] or the level builders and written to
 * android.util.Log; the shorthands log one item at once.
 */
object AppLogger {
    /** Items waiting in an aggregation window, by key. */
    private val windows = HashMap<String, MutableList<LogItem>>()

    /**
     * Builds at INFO level, the same as info().
     */
    fun newLogItem() = LogItem(LogLevel.INFO)
    fun trace() = LogItem(LogLevel.TRACE)
    fun debug() = LogItem(LogLevel.DEBUG)
    fun info() = LogItem(LogLevel.INFO)
    fun warn() = LogItem(LogLevel.WARN)
    fun error() = LogItem(LogLevel.ERROR)

    /**
     * Each shorthand builds, fills and writes one item in a single call; the error shorthand sets
     * no message, so write prints the error's toString.
     */
    fun trace(tag: String, message: String, vararg data: Pair<String, Any?>) =
        trace().tag(tag).message(message).data(*data).log()

    fun debug(tag: String, message: String, vararg data: Pair<String, Any?>) =
        debug().tag(tag).message(message).data(*data).log()

    fun info(tag: String, message: String, vararg data: Pair<String, Any?>) =
        info().tag(tag).message(message).data(*data).log()

    fun warn(tag: String, message: String, vararg data: Pair<String, Any?>) =
        warn().tag(tag).message(message).data(*data).log()

    fun error(tag: String, error: Throwable, vararg data: Pair<String, Any?>) =
        error().tag(tag).error(error).data(*data).log()

    /**
     * The first item of a key opens its window; when the window closes, the items logged in it
     * are merged into one and written.
     */
    internal fun aggregate(item: LogItem, key: String, time: Long, unit: TimeUnit) {
        // The check and the insert share one lock, so two threads logging the first item of a key
        // cannot both open a window.
        synchronized(windows) {
            // An open window just takes the item; the task already scheduled will write it.
            windows[key]?.let {
                it.add(item)
                return
            }
            windows[key] = mutableListOf(item)
        }
        // Runs once after the window's length: with 5 seconds, items logged at 0, 2 and 4 seconds
        // become one entry at about 5 seconds, and an item at 6 seconds opens a new window.
        AppSchedulers.cpuThread().scheduleDirect({
            // Removing under the lock closes the window, so later items start a new one; a missing
            // list means there is nothing to write.
            val items = synchronized(windows) { windows.remove(key) } ?: return@scheduleDirect
            // The merge function of the item that opened the window serves for all of them; it is
            // set because only items with an aggregation reach this point.
            write(item.merge!!(items))
        }, time, unit)
    }

    internal fun write(item: LogItem) {
        val text = StringBuilder()
        // The first tag becomes the Log tag and the others prefix the text: tags Messaging and
        // Retry with message x give tag Messaging and text "Retry: x".
        if (item.tags.size > 1) text.append(item.tags.drop(1).joinToString(" ")).append(": ")
        // With no message, the error's toString is written, and with neither, nothing.
        text.append(item.message ?: item.error?.toString() ?: "")
        // Each data entry goes on its own indented line, in insertion order, since data is a
        // LinkedHashMap.
        item.data.forEach { (key, value) -> text.append("\n  ").append(key).append(": ").append(value) }
        item.error?.let { text.append('\n').append(Log.getStackTraceString(it)) }
        // An item with no tags is logged under Brimevio.
        Log.println(item.level.priority, item.tags.firstOrNull() ?: "Brimevio", text.toString())
    }
}

/** One log entry: its tags, message, data, level and error. */
class LogItem(var level: LogLevel) {
    val tags = mutableListOf<String>()
    var message: String? = null
    var error: Throwable? = null
    val data = LinkedHashMap<String, Any?>()
    /** Written at once, even when an aggregation is set. */
    var immediate = false
    /**
     * Set only together with window, by aggregate, which is why AppLogger.aggregate can assume it
     * is present.
     */
    internal var merge: ((List<LogItem>) -> LogItem)? = null
    /**
     * Key, length and unit of the aggregation window; null means no aggregation.
     */
    private var window: Triple<String, Long, TimeUnit>? = null

    /**
     * Each builder method returns the item itself so calls chain; tag adds to the tags already
     * set.
     */
    fun tag(vararg tags: String) = apply { this.tags.addAll(tags) }
    fun message(message: String?) = apply { this.message = message }
    fun data(key: String, value: Any?) = apply { data[key] = value }
    fun data(vararg pairs: Pair<String, Any?>) = apply { data.putAll(pairs) }
    fun level(level: LogLevel) = apply { this.level = level }
    fun error(error: Throwable?) = apply { this.error = error }

    /** Items of this key logged within the window are merged by [merge] into one. */
    fun aggregate(key: String, time: Long, unit: TimeUnit, merge: (List<LogItem>) -> LogItem) = apply {
        this.merge = merge
        window = Triple(key, time, unit)
    }

    fun log() {
        // Copied to a local so the null check holds for the smart cast.
        val window = window
        if (window == null || immediate) AppLogger.write(this)
        else AppLogger.aggregate(this, window.first, window.second, window.third)
    }
}
