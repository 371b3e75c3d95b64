/*
 * Lets an RxJava filter keep true values and drop false ones.
 */
package app.dranorio.geofence2

import io.reactivex.functions.Predicate

internal object BooleanTruePredicate : Predicate<Boolean> {
    override fun test(t: Boolean): Boolean {
        return t
    }
}
