/*
 * Holds the geo providers and FCM couriers the SDK was set up with, and picks a courier: the first
 * one, or the first that can send.
 */
package app.courier

import app.internal.GeoProvider
import co.brimevio.plus.fcm.FcmCourier

/** Holds the providers and couriers the SDK works through. */
class CourierLounge(private val geoProviders: List<GeoProvider>, private val couriers: List<FcmCourier> = emptyList()) {
    fun getGeoProviders() = geoProviders

    /**
     * The first courier, or null when the list is empty.
     */
    fun courier() = couriers.firstOrNull()

    /** A courier that can send now. */
    fun sendCourier() = couriers.firstOrNull { it.canSend() }
}
