/*
 * Parses a triggered geofence's JSON content into a map and publishes it, paired with its message
 * type, on a relay that other code observes. Parsing runs on the caller's thread, and a failure is
 * thrown to the caller as ParcelParseException rather than emitted.
 */
package app.dranorio.geofence2

import app.json.AppMoshi
import app.location.rx.EventRelay
import co.brimevio.plus.messaging.ParcelParseException
import com.squareup.moshi.Types

/** Hands the content of a triggered geofence on as a downstream message of its type. */
class MessageDispatcher(moshi: AppMoshi) {
    /**
     * An adapter for a JSON object of string keys and untyped values.
     */
    private val objects = moshi.adapter<Map<String, Any?>>(
        Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java))
    /** The dispatched messages: their type and content. */
    val messages = EventRelay<Pair<Int, Map<String, Any?>>>()

    /**
     * Malformed JSON throws from Moshi and is wrapped with the type in the message; JSON null
     * gives a null map and its own exception, so only a real object reaches the relay, e.g. type 3
     * with an object body emits 3 paired with that map.
     */
    fun dispatch(content: String, type: Int) {
        val message = try {
            objects.fromJson(content)
        } catch (e: Exception) {
            throw ParcelParseException("Content of message type $type can not be parsed", e)
        } ?: throw ParcelParseException("Message of type $type has no content")
        messages.accept(type to message)
    }
}
