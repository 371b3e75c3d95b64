/*
 * For each provider, asks for the last location with a 5 second span and stops waiting after 5
 * seconds on the shared single scheduler. Any error or timeout becomes an empty completion instead
 * of a failure.
 */
package app.location

import android.location.Location
import app.internal.GeoProvider
import app.rx.AppSchedulers
import io.reactivex.Maybe
import io.reactivex.functions.Function
import java.util.concurrent.TimeUnit

object LastLocationMapper : Function<GeoProvider, Maybe<Location>> {
    override fun apply(geo: GeoProvider) = geo.getLastLocationIfAvailable(TimeSpan(5, TimeUnit.SECONDS))
        .timeout(5, TimeUnit.SECONDS, AppSchedulers.single())
        .onErrorComplete()
}
