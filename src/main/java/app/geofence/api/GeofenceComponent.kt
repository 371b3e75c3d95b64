/*
 * Declares a Component with six accessors that hand out the FCM handler binding, dependencies,
 * courier, command handler, geo provider and geofence remover; nothing here implements them.
 */
package app.geofence.api

import co.brimevio.plus.config.Component
import app.fcm.FcmCommandHandler
import app.fcm.FcmDependencies
import app.fcm.FcmGeoProvider
import app.fcm.FcmHandlerBinding
import app.geofence.impl.GeofenceRemover
import co.brimevio.plus.fcm.FcmCourier

internal interface GeofenceComponent : Component {
    fun getModule(): FcmHandlerBinding
    fun getSettings(): FcmDependencies
    fun getFcmCourier(): FcmCourier
    fun getAdvertisingFetcher(): FcmCommandHandler
    fun getGeofenceHandler(): FcmGeoProvider
    fun getRemover(): GeofenceRemover
}
