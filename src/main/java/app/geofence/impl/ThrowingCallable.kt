/*
 * Provides a Callable whose every call throws the exception given at construction.
 */
package app.geofence.impl

import java.util.concurrent.Callable

class ThrowingCallable<V>(private val exception: Exception) : Callable<V> {
    override fun call(): V {
        throw exception
    }

}
