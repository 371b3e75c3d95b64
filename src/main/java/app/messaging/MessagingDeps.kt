package app.messaging

import android.content.Context
import app.AppManifest
import app.UserCredentials
import app.json.AppMoshi
import app.location.DeviceId
import app.courier.CourierLounge

/**
 * Bundles the services the messaging classes share, so they are passed around as one object.
 */
class MessagingDeps(val deviceId: DeviceId,
                    val appManifest: AppManifest,
                    val userCredentials: UserCredentials,
                    val context: Context,
                    val moshi: AppMoshi,
                    val courierLounge: CourierLounge)
