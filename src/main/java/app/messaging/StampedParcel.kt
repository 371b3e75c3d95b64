package app.messaging

import app.postoffice.Parcel
import com.squareup.moshi.JsonWriter
import app.json.AppMoshi

/**
 * Adds parcel stamp to a message batch from [Parcel]
 */
class StampedParcel(parcel: Parcel, val stamp: Map<String, Any>) : Parcel(
        id = parcel.id,
        messages = parcel.messages
) {
    override fun writeTo(moshi: AppMoshi, writer: JsonWriter) {
        // Stamp keys are written after the parcel's own fields, in the map's iteration order.
        super.writeTo(moshi, writer)

        stamp.forEach { (key, value) ->
            writer.name(key)

            // Only String, Int, Boolean, Long and Double values are written.
            when (value) {
                is String -> writer.value(value)
                is Int -> writer.value(value)
                is Boolean -> writer.value(value)
                is Long -> writer.value(value)
                is Double -> writer.value(value)
            }
        }
    }
}
