/*
 * Keeps upstream messages in an insertion-ordered map keyed by message id, and mirrors each one
 * into a private preferences file as a JSON record. The record holds the message, its state name,
 * parcel id, courier and per-courier attempts. add creates a Stored entry, StoredMessage calls
 * persist back after every change, remove drops both copies, and restore rebuilds the map from the
 * file.
 */
package app.postoffice

import android.content.Context
import app.json.AppMoshi
import co.brimevio.plus.messaging.UpstreamMessage
import co.brimevio.plus.messaging.UpstreamMessageState
import com.squareup.moshi.Types

/** The stored upstream messages, kept in the app's preferences so that they outlive the process. */
class MessageQueue(context: Context, moshi: AppMoshi) {
    private val preferences = context.getSharedPreferences("brimevio_upstream", Context.MODE_PRIVATE)
    val adapter = UpstreamMessage.Adapter(moshi.moshi)
    private val entries = moshi.adapter<Map<String, Any?>>(
        Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java))
    /**
     * LinkedHashMap keeps messages() in the order entries were added or restored; every access
     * locks on this map.
     */
    private val stored = LinkedHashMap<String, StoredMessage>()

    fun messages(): List<StoredMessage> = synchronized(stored) { stored.values.toList() }

    fun add(message: UpstreamMessage): StoredMessage {
        // A new entry has no parcel yet and no attempts.
        val entry = StoredMessage(message, UpstreamMessageState.Stored(null), HashMap(), this)
        // A second add with the same message id replaces the earlier entry.
        synchronized(stored) { stored[message.messageId] = entry }
        persist(entry)
        return entry
    }

    fun persist(message: StoredMessage) {
        val state = message.state
        // The state is saved by class name; restore matches "InFlight" and "Sent" and treats any
        // other name as Stored.
        val entry = mapOf(
            "message" to adapter.toJsonValue(message.parcel),
            "state" to state.javaClass.simpleName,
            "parcel" to state.parcelId,
            "courier" to (state as? UpstreamMessageState.Sent)?.courier,
            "attempts" to message.attempts)
        preferences.edit().putString(message.messageId, entries.toJson(entry)).apply()
    }

    fun remove(message: StoredMessage) {
        synchronized(stored) { stored.remove(message.messageId) }
        preferences.edit().remove(message.messageId).apply()
    }

    /** Reads the persisted messages back; one that can't be read goes to [onError] and is dropped. */
    @Suppress("UNCHECKED_CAST")
    fun restore(onError: (Throwable) -> Unit) {
        // Every key in this file is read as a message record.
        preferences.all.forEach { (id, json) ->
            try {
                val entry = entries.fromJson(json as String)!!
                val parcel = entry["parcel"] as String?
                val state = when (entry["state"]) {
                    "InFlight" -> UpstreamMessageState.InFlight(parcel!!)
                    "Sent" -> UpstreamMessageState.Sent(parcel!!, entry["courier"] as String)
                    else -> UpstreamMessageState.Stored(parcel)
                }
                // Moshi's untyped map reads numbers as Double, so a stored 2 comes back as 2.0 and
                // is turned back into 2.
                val attempts = (entry["attempts"] as Map<String, Number>).mapValuesTo(HashMap()) { it.value.toInt() }
                val message = adapter.fromJsonValue(entry["message"])!!
                synchronized(stored) { stored[id] = StoredMessage(message, state, attempts, this) }
            } catch (e: Exception) {
                onError(e)
                // Removing the unreadable record keeps it from failing again on the next restore.
                preferences.edit().remove(id).apply()
            }
        }
    }
}
