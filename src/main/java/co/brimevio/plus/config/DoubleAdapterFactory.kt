package co.brimevio.plus.config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Type

/**
 * Try to deserialize integer values into Long and double values into Double.
 */
class DoubleAdapterFactory : JsonAdapter.Factory {

    override fun create(type: Type, annotations: Set<Annotation>, moshi: Moshi): JsonAdapter<*>? {
        // Only Kotlin or boxed Java Double is handled; returning null lets Moshi try the next
        // factory.
        if (type != Double::class && type != java.lang.Double::class.java) {
            return null
        }
        val adapter = moshi.nextAdapter<Any>(this, type, annotations)
        return DoubleJsonAdapter(adapter)
    }

    class DoubleJsonAdapter(private val adapter: JsonAdapter<Any>) : JsonAdapter<Any>() {

        override fun fromJson(reader: JsonReader): Any? {
            // Non-number tokens, such as null or strings, go to the regular adapter unchanged.
            return if (reader.peek() != JsonReader.Token.NUMBER) {
                adapter.fromJson(reader)
            } else {
                val value = reader.nextString()
                // A whole number that fits a Long becomes Long: "3" gives 3L, while "3.5" and "1e5"
                // give 3.5 and 100000.0.
                value.toLongOrNull() ?: value.toDouble()
            }
        }

        /**
         * Writing is delegated as is, so Long and Double serialize normally.
         */
        override fun toJson(writer: JsonWriter, value: Any?) {
            adapter.toJson(writer, value)
        }
    }
}
