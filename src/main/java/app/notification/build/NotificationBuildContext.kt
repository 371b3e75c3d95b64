/*
 * Gathers what building one notification needs: the context, the message, a shared error reporter
 * and a preferences-backed store of times. ThrottleStore works as a property delegate, so
 * lastPublished reads and writes a long in preferences under the property's name.
 * ButtonsBuildState adds the images downloaded for the message.
 */
package app.notification.build

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import app.location.logging.AppLogger
import co.brimevio.plus.notification.messages.downstream.NotificationMessage
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * The kinds of error that NotificationErrorReporter records.
 */
enum class NotificationError { BUTTON_ICON_NOT_EXIST, BAD_BUTTON_ACTION, ICON_NOT_EXIST, BUILD_STEP_FAILED }

/** Logs what went wrong while building a notification, and keeps it. */
class NotificationErrorReporter {
    /**
     * report adds to this list under a lock on the list itself.
     */
    val reported = mutableListOf<Pair<Any, NotificationError>>()

    fun report(source: Any, error: NotificationError) {
        synchronized(reported) { reported.add(source to error) }
        AppLogger.warn("Notification", "Notification built with an error", "Error" to error, "Source" to source)
    }
}

/** Times kept in the app's preferences under the property's name; -1 when none is kept. */
class ThrottleStore(private val preferences: SharedPreferences) : ReadWriteProperty<Any, Long> {
    /**
     * Keyed by the property's name, so lastPublished is stored under "lastPublished", and a
     * renamed property would start at -1.
     */
    override fun getValue(thisRef: Any, property: KProperty<*>) = preferences.getLong(property.name, -1L)

    override fun setValue(thisRef: Any, property: KProperty<*>, value: Long) {
        // apply writes to disk asynchronously; the in-memory preferences change at once.
        preferences.edit().putLong(property.name, value).apply()
    }
}

/** What building a notification for one message needs. */
class NotificationBuildContext(
    val context: Context,
    val message: NotificationMessage,
    val errorReporter: NotificationErrorReporter,
    val throttleStore: ThrottleStore
) {
    val buttons get() = message.buttons
    /** When the last notification was published. */
    var lastPublished: Long by throttleStore
    val properties = arrayOf(NotificationBuildContext::lastPublished)
}

/** The build context with the message's downloaded images, by URL. */
class ButtonsBuildState(val buildContext: NotificationBuildContext, val imageLoader: Map<String, Bitmap>) {
    /**
     * Shortcuts to the build context's fields, so build steps reach them through data.
     */
    val context = buildContext.context
    val message = buildContext.message
    val errorReporter = buildContext.errorReporter
}
