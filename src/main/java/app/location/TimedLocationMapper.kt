/*
 * For each provider, requests a current location and stops waiting after the caller's timeout. Any
 * error or timeout becomes an empty completion.
 */
package app.location

import android.location.Location
import app.internal.GeoProvider
import app.rx.AppSchedulers
import io.reactivex.Maybe
import io.reactivex.functions.Function

class TimedLocationMapper(private val timeout: TimeSpan) : Function<GeoProvider, Maybe<Location>> {
    override fun apply(geo: GeoProvider) = geo.getLocation()
        .timeout(timeout.amount, timeout.timeUnit, AppSchedulers.single())
        .onErrorComplete()
}
