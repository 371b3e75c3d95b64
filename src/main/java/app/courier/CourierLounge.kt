package app.courier

import app.internal.GeoProvider

/** Holds the providers the SDK works through. */
class CourierLounge(private val geoProviders: List<GeoProvider>) {
    fun getGeoProviders() = geoProviders
}
