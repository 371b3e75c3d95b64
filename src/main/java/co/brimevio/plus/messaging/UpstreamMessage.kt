/*
 * Defines the upstream message and its Moshi adapter. The adapter goes through a generic
 * string-keyed map, so type, data, id and time survive a write and read round trip.
 */
package co.brimevio.plus.messaging

import app.location.ids.RandomIds
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/** A message the app sends up to the server. */
open class UpstreamMessage(
    val type: String,
    val data: Map<String, Any?> = emptyMap(),
    val messageId: String = RandomIds.generate(16),
    val time: Long = System.currentTimeMillis()
) {
    /** Writes a message as a JSON object of its id, type, time and data, and reads it back. */
    class Adapter(moshi: Moshi) : JsonAdapter<UpstreamMessage>() {
        private val objects: JsonAdapter<Map<String, Any?>> =
            moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java))

        override fun toJson(writer: JsonWriter, value: UpstreamMessage?) {
            // A null message is written as JSON null through the map adapter.
            objects.toJson(writer, value?.let {
                mapOf("id" to it.messageId, "type" to it.type, "time" to it.time, "data" to it.data)
            })
        }

        @Suppress("UNCHECKED_CAST")
        override fun fromJson(reader: JsonReader): UpstreamMessage? = objects.fromJson(reader)?.let {
            // The untyped map reads time back as a Double, hence Number.toLong. A missing or
            // wrongly typed type, data, id or time fails its cast and throws.
            UpstreamMessage(it["type"] as String, it["data"] as Map<String, Any?>, it["id"] as String,
                (it["time"] as Number).toLong())
        }
    }
}
