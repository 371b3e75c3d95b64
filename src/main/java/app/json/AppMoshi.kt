package app.json

import app.location.TimeUnitAdapterFactory
import co.brimevio.plus.config.DoubleAdapterFactory
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import java.lang.reflect.Type

/** The SDK's Moshi, with its time and number adapters. */
class AppMoshi {
    val moshi: Moshi = Moshi.Builder()
        .add(TimeUnitAdapterFactory)
        .add(DoubleAdapterFactory())
        .build()

    fun <T> adapter(type: Type): JsonAdapter<T> = moshi.adapter(type)
}
