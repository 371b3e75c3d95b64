/*
 * Groups upstream messages under a shared id and writes them as an id field plus a messages array,
 * each message through the UpstreamMessage adapter. Subclasses can override writeTo to write more
 * fields.
 */
package app.postoffice

import app.json.AppMoshi
import co.brimevio.plus.messaging.UpstreamMessage
import com.squareup.moshi.JsonWriter

/** A batch of upstream messages sent together under one id. */
open class Parcel(val id: String, val messages: List<UpstreamMessage>) {
    /** Writes the parcel's fields into the JSON object the writer is in. */
    open fun writeTo(moshi: AppMoshi, writer: JsonWriter) {
        val adapter = UpstreamMessage.Adapter(moshi.moshi)
        writer.name("id").value(id)
        writer.name("messages").beginArray()
        messages.forEach { adapter.toJson(writer, it) }
        writer.endArray()
    }
}
