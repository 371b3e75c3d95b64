/*
 * Maps a location list to a Maybe emitting the entry with the greatest time, or completing empty
 * for an empty list.
 */
package app.location

import android.location.Location
import io.reactivex.Maybe
import io.reactivex.functions.Function

object LatestLocationOfList : Function<List<Location>, Maybe<Location>> {
    override fun apply(list: List<Location>): Maybe<Location> {
        return Maybe.create(NewestLocationCandidates(list))
    }
}
