package app.location

import app.courier.GeoProvider
import app.rx.AppSchedulers
import io.reactivex.Single
import io.reactivex.functions.Function
import java.util.concurrent.TimeUnit

/**
 * A provider that errors or takes over 10 seconds counts as disabled.
 */
object LocationEnabledMapper : Function<GeoProvider, Single<Boolean>> {
    override fun apply(provider: GeoProvider) = provider.isLocationEnabled()
        .timeout(10, TimeUnit.SECONDS, AppSchedulers.single())
        .onErrorReturnItem(false)
}
