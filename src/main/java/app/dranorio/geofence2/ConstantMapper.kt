/*
 * Maps any Boolean to the single value given at construction, ignoring the input.
 */
package app.dranorio.geofence2

import io.reactivex.functions.Function

internal class ConstantMapper<T>(private val value: T) : Function<Boolean, T> {
    override fun apply(t: Boolean): T {
        return value
    }
}
