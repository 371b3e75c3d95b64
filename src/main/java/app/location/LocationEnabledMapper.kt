/*
 * Asks a provider whether location is available, waiting at most 10 seconds on the shared single
 * scheduler; a timeout or error reports false.
 */
package app.location

import app.internal.GeoProvider
import app.rx.AppSchedulers
import io.reactivex.Single
import io.reactivex.functions.Function
import java.util.concurrent.TimeUnit

object LocationEnabledMapper : Function<GeoProvider, Single<Boolean>> {
    override fun apply(provider: GeoProvider) = provider.isLocationAvailable()
        .timeout(10, TimeUnit.SECONDS, AppSchedulers.single())
        .onErrorReturnItem(false)
}
