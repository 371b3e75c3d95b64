/*
 * Maps a list of locations to a Maybe of the one with the latest time, or empty.
 */
package app.location

import android.location.Location
import io.reactivex.Maybe
import io.reactivex.functions.Function

object BestLocationOfList : Function<List<Location>, Maybe<Location>> {
    override fun apply(list: List<Location>) =
        Maybe.create(NewestLocationSource(list))
}
