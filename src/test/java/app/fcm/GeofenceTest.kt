/*
 * Tests FcmGeoProvider directly: how a GeofenceMessage turns into a Play services geofence and
 * request, and how failures, cancellations and removals come back through its Rx results. One
 * provider per test sits over FcmLocationUtils and a GeofenceRemover with a broadcast
 * PendingIntent. Each call is settled by running the main looper until its observer ends, and
 * Device.reset clears the LocationServices state after each test.
 */
package app.fcm

import android.app.PendingIntent
import android.content.Intent
import app.advertising.FcmLocationUtils
import app.geofence.impl.GeofenceRemover
import app.location.Device
import app.location.Device.app
import app.location.Device.settle
import app.location.TimeSpan
import co.brimevio.plus.fcm.geofence.GeofenceException
import co.brimevio.plus.messages.downstream.GeofenceMessage
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingRequest
import com.google.android.gms.location.LocationServices
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.IOException
import java.util.Date
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class GeofenceTest {
    private val provider = FcmGeoProvider(FcmLocationUtils(app),
        GeofenceRemover(app, PendingIntent.getBroadcast(app, 0, Intent(GeofenceRemover.ACTION), 0)))
    /**
     * The transition mask a fence with trigger 1, or an unknown trigger code, is expected to get.
     */
    private val enterDwell = Geofence.GEOFENCE_TRANSITION_ENTER or Geofence.GEOFENCE_TRANSITION_DWELL

    /**
     * Builds a 100 m fence whose responsiveness is always 3000 ms, whose dwell is a millisecond
     * loitering delay, and whose uid is "uid-" plus the id; failure messages report that uid.
     */
    private fun fence(id: String, trigger: Int = 1, triggerOnInit: Boolean? = null, dwell: Long? = null, expiration: Date? = null) =
        GeofenceMessage(id, 35.7, 51.4, 100f, trigger, expiration, dwell?.let { TimeSpan(it, TimeUnit.MILLISECONDS) },
            TimeSpan(3000, TimeUnit.MILLISECONDS), triggerOnInit, geofenceUid = "uid-$id")

    private fun add(message: GeofenceMessage) = settle(provider.addGeofence(message).test())

    @After fun reset() = Device.reset()

    @Test fun fencesNeedPlayServicesAndFineLocation() {
        // Adding gives false without Play services, still false with Play services but no
        // fine-location permission, and true once both are present.
        add(fence("a")).assertValue(false)
        Device.installPlayServices()
        add(fence("a")).assertValue(false)
        Device.grant()
        add(fence("a")).assertValue(true)
        assertEquals(setOf("a"), LocationServices.geofences.keys)
        // An expiration already in the past gives false and leaves no geofence at all, not even
        // the earlier a with the same id.
        add(fence("a", expiration = Date(System.currentTimeMillis() - 1000))).assertValue(false)
        assertTrue(LocationServices.geofences.isEmpty())
    }

    @Test fun triggersGiveTheirTransitionsDwellAndInitialTrigger() {
        Device.installPlayServices()
        Device.grant()
        // Trigger 1 maps to enter plus dwell, with the dwell as loitering delay. The expiration
        // ten minutes ahead becomes a duration between 590000 and 600000 ms, allowing for time
        // elapsed since the Date was made. A null triggerOnInit asks for initial enter and dwell
        // triggers.
        add(fence("enter", 1, dwell = 60000, expiration = Date(System.currentTimeMillis() + 600000))).assertValue(true)
        val enter = LocationServices.geofences["enter"]!!
        assertEquals(enterDwell, enter.transitionTypes)
        assertEquals(60000, enter.loiteringDelay)
        assertEquals(3000, enter.notificationResponsiveness)
        assertTrue(enter.expirationDuration in 590000..600000)
        assertEquals(GeofencingRequest.INITIAL_TRIGGER_ENTER or GeofencingRequest.INITIAL_TRIGGER_DWELL, LocationServices.lastRequest.initialTrigger)

        // Trigger 2 maps to exit alone, and a fence without an expiration never expires; the
        // request's initial trigger is 0 here.
        add(fence("exit", 2, triggerOnInit = true, dwell = 5000)).assertValue(true)
        assertEquals(Geofence.GEOFENCE_TRANSITION_EXIT, LocationServices.geofences["exit"]!!.transitionTypes)
        assertEquals(Geofence.NEVER_EXPIRE, LocationServices.geofences["exit"]!!.expirationDuration)
        assertEquals(0, LocationServices.lastRequest.initialTrigger)

        // Trigger code 7 is outside the known codes and falls back to enter plus dwell; with no
        // dwell given, the loitering delay is 0.
        add(fence("odd", 7)).assertValue(true)
        assertEquals(enterDwell, LocationServices.geofences["odd"]!!.transitionTypes)
        assertEquals(0, LocationServices.geofences["odd"]!!.loiteringDelay)
        assertEquals(0, LocationServices.lastRequest.initialTrigger)
    }

    @Test fun failuresAndRemovals() {
        // Without Play services, removal answers false rather than erroring.
        settle(provider.removeGeofence("a").test()).assertValue(false)
        Device.installPlayServices()
        Device.grant()
        LocationServices.failure = IOException("gms down")
        // A failing Play services call becomes a GeofenceException that names the fence uid and
        // keeps the IOException as its cause; removal fails the same way.
        add(fence("a")).assertError { it is GeofenceException && it.message!!.contains("uid-a") && it.cause is IOException }
        settle(provider.removeGeofence("a").test()).assertError(GeofenceException::class.java)
        LocationServices.failure = null
        add(fence("a"))
        // A canceled task gives false, the same as a refusal; once it is not canceled, removal
        // gives true and the fence is gone.
        LocationServices.canceled = true
        settle(provider.removeGeofence("a").test()).assertValue(false)
        LocationServices.canceled = false
        settle(provider.removeGeofence("a").test()).assertValue(true)
        assertFalse(LocationServices.geofences.containsKey("a"))
    }

    /**
     * Availability, last location, current location and update requests pass straight through to
     * LocationServices, and the provider reports its source as fcm.
     */
    @Test fun locationCallsHandThrough() {
        LocationServices.available = false
        settle(provider.isLocationAvailable().test()).assertValue(false)
        LocationServices.lastLocation = Device.fix("gps", 5)
        LocationServices.currentLocation = Device.fix("fused", 6)
        settle(provider.getLastLocationIfAvailable(TimeSpan(1, TimeUnit.SECONDS)).test()).assertValue(LocationServices.lastLocation)
        settle(provider.getLocation().test()).assertValue(LocationServices.currentLocation)
        provider.requestLocationUpdates(TimeSpan(1, TimeUnit.MINUTES))
        assertEquals(1, LocationServices.updates.size)
        assertEquals("fcm", provider.source)
    }
}
