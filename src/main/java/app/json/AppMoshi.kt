/*
 * Builds the SDK's one Moshi instance with its TimeSpan unit, double and parcel adapters, and
 * hands out adapters by type.
 */
package app.json

import app.location.TimeUnitAdapterFactory
import app.messaging.ParcelRecord
import co.brimevio.plus.config.DoubleAdapterFactory
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import java.lang.reflect.Type

/** The SDK's Moshi, with its time, number and parcel adapters. */
class AppMoshi {
    /**
     * The parcel adapter receives this AppMoshi before moshi is assigned, which works because the
     * adapter only uses it when writing.
     */
    val moshi: Moshi = Moshi.Builder()
        .add(TimeUnitAdapterFactory)
        .add(DoubleAdapterFactory())
        .add(ParcelRecord::class.java, ParcelRecord.Adapter(this))
        .build()

    fun <T> adapter(type: Type): JsonAdapter<T> = moshi.adapter(type)
}
