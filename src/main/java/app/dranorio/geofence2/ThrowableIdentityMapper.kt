/*
 * Maps each Throwable to itself, so the error passes through unchanged.
 */
package app.dranorio.geofence2

import io.reactivex.functions.Function

internal object ThrowableIdentityMapper:Function<Throwable,Throwable>{
    override fun apply(t: Throwable) = t

}
