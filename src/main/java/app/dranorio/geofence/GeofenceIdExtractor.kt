/*
 * Rx Function that maps each GeoProvider to its source string.
 */
package app.dranorio.geofence

import app.internal.GeoProvider
import io.reactivex.functions.Function

class GeofenceIdExtractor : Function<GeoProvider, String> {
    override fun apply(geo: GeoProvider): String = geo.source
}
