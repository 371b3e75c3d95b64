package co.brimevio.plus.messages.downstream

import app.location.TimeSpan
import java.util.Date

/**
 * A geofence the server asks for: its region and trigger, and the message it dispatches when
 * triggered.
 */
class GeofenceMessage(
    val id: String,
    val lat: Double,
    val lng: Double,
    val radius: Float,
    /** 1 enter, 2 exit. */
    val trigger: Int = 1,
    val expiration: Date? = null,
    val dwellTime: TimeSpan? = null,
    val loiterDelay: TimeSpan? = null,
    val triggerOnInit: Boolean? = null,
    val debounce: TimeSpan? = null,
    val maxTriggersADay: Int? = null,
    val message: String = "{}",
    val messageType: Int = 0,
    val geofenceUid: String = id
)
