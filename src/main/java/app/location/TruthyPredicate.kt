/*
 * Predicate that accepts a Boolean exactly when it is true.
 */
package app.location

import io.reactivex.functions.Predicate

object TruthyPredicate : Predicate<Boolean> {
    override fun test(t: Boolean) = t
}
