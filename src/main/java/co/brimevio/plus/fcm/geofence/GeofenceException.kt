package co.brimevio.plus.fcm.geofence

/** A geofence could not be added, removed or handled. */
class GeofenceException(message: String, cause: Throwable? = null, val data: Map<String, Any?>? = null) :
    Exception(message, cause)
