/*
 * Serializes a parcel as one JSON object for a courier to carry; reading one back is not
 * supported.
 */
package app.messaging

import app.json.AppMoshi
import app.postoffice.Parcel
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter

/** A parcel as the JSON object a courier carries. */
class ParcelRecord(val parcel: Parcel) {
    class Adapter(private val moshi: AppMoshi) : JsonAdapter<ParcelRecord>() {
        /**
         * Opens the object, lets the parcel write its own fields into it with the AppMoshi, then
         * closes it; a null value throws.
         */
        override fun toJson(writer: JsonWriter, value: ParcelRecord?) {
            writer.beginObject()
            value!!.parcel.writeTo(moshi, writer)
            writer.endObject()
        }

        /**
         * Always throws, so Moshi can only write ParcelRecord.
         */
        override fun fromJson(reader: JsonReader): ParcelRecord = throw UnsupportedOperationException("Parcels are only written")
    }
}
