/*
 * Drives the geofence flow end to end under Robolectric. The initializer builds the module, a
 * fence is put in the store, the first geo provider registers it, and LocationServices fires an
 * enter transition. Every message the store's dispatcher emits is collected in dispatched. Setup
 * installs Play services and grants location before initialization, and subscribes only after
 * postInitialize has finished, so each test sees only its own dispatches. The tests cover dispatch
 * and trigger counts, unparsable content, unknown fences, debounce, daily limits, boot restore,
 * stopping, and removal errors.
 */
package app.dranorio

import android.os.Looper
import app.location.Device
import app.location.Device.app
import app.location.Device.settle
import app.location.TimeSpan
import app.location.logging.LoggingTest
import co.brimevio.plus.dranorio.DranorioInitializer
import co.brimevio.plus.dranorio.messages.upstream.BootCompletedMessage
import co.brimevio.plus.fcm.geofence.GeofenceException
import co.brimevio.plus.messages.downstream.GeofenceMessage
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.LocationServices
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.IOException
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class DranorioTest {
    private val initializer = DranorioInitializer()
    private val module get() = initializer.component
    private val store get() = module.getGeofenceStore()
    /**
     * Each entry is a message type paired with its parsed content; the default fence gives 30 to
     * {title=Welcome}.
     */
    private val dispatched = mutableListOf<Pair<Int, Map<String, Any?>>>()

    @Before fun start() {
        Device.installPlayServices()
        Device.grant()
        initializer.preInitialize(app)
        // Blocks until post-initialization completes, so the module and store read below are
        // available.
        initializer.postInitialize(app).blockingAwait()
        store.messageDispatcher.messages.subscribe { dispatched.add(it) }
    }

    @After fun reset() = Device.reset()

    /** Sets the fence up as the server would and lets the device report it. */
    private fun trigger(fence: GeofenceMessage, stored: Boolean = true) {
        // With stored false, the store knows nothing of the fence, yet the fence is still
        // registered and triggered, which is the missing-data case.
        if (stored) store.fences[fence.id] = fence
        // Registers the fence only once, so triggering the same fence again only fires the
        // transition; settle keeps the main looper running until addGeofence answers.
        if (!LocationServices.geofences.containsKey(fence.id)) settle(module.courierLounge.getGeoProviders()[0].addGeofence(fence).test())
        LocationServices.trigger(app, fence.id, Geofence.GEOFENCE_TRANSITION_ENTER)
        // Idles the main looper 20 times with 10 ms pauses, about 200 ms, so the transition
        // broadcast can be handled and dispatched.
        repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
    }

    /**
     * Unless given otherwise, a fence has a 50 m radius, message type 30, JSON content, and no
     * debounce or daily limit.
     */
    private fun fence(id: String, debounce: TimeSpan? = null, limit: Int? = null, content: String = "{\"title\":\"Welcome\"}") =
        GeofenceMessage(id, 35.7, 51.4, 50f, debounce = debounce, maxTriggersADay = limit, message = content, messageType = 30)

    @Test fun aTriggeredFenceDispatchesItsMessage() {
        trigger(fence("shop"))
        assertEquals(listOf(30 to mapOf("title" to "Welcome")), dispatched)
        assertEquals(1, store.triggerCount["shop"])
        assertTrue(store.lastTriggerTimes["shop"]!!.getMillis() <= System.currentTimeMillis())

        // Content that is not JSON still counts as a trigger but dispatches nothing; only the
        // first line of the log is compared.
        trigger(fence("broken", content = "not json"))
        assertEquals(1, store.triggerCount["broken"])
        assertEquals(1, dispatched.size)
        assertEquals("Geofence: Could not parse geofence content", LoggingTest.last("Dranorio").msg.lineSequence().first())
    }

    @Test fun unknownDebouncedAndExhaustedFencesAreDropped() {
        // A fence missing from the store is logged as an error and also removed from
        // LocationServices.
        trigger(fence("gone"), stored = false)
        assertTrue(LoggingTest.last("Dranorio").msg.startsWith("Geofence: co.brimevio.plus.fcm.geofence.GeofenceException: Geofence triggered but geofence data is missing"))
        assertFalse(LocationServices.geofences.containsKey("gone"))

        // The second trigger falls inside the five-minute debounce, so the count stays at 1.
        val slow = fence("slow", debounce = TimeSpan(5, TimeUnit.MINUTES))
        trigger(slow)
        trigger(slow)
        assertEquals(1, store.triggerCount["slow"])

        // slow and once each dispatched one message, making 2, so the second trigger of once
        // dispatched nothing; that exhausted fence ends up gone from both the store and
        // LocationServices.
        val once = fence("once", limit = 1)
        trigger(once)
        trigger(once)
        assertEquals(2, dispatched.size)
        assertFalse(store.fences.containsKey("once"))
        assertFalse(LocationServices.geofences.containsKey("once"))
    }

    @Test fun bootReportsAndRestoresAndStopRemovesUpdates() {
        // home is only in the store and not registered, so its presence in LocationServices
        // afterwards shows that boot restored it; boot also queues a BootCompletedMessage.
        store.fences["home"] = fence("home")
        module.getLifecycle().bootCompleted.accept(true)
        repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        assertTrue(module.getNetwork().queue.messages().single().parcel.type == BootCompletedMessage().type)
        assertTrue(LocationServices.geofences.containsKey("home"))

        // Stopping the service must clear the location updates requested just before.
        module.courierLounge.getGeoProviders()[0].requestLocationUpdates(TimeSpan(1, TimeUnit.MINUTES))
        module.getLifecycle().serviceStopped.accept(Unit)
        assertTrue(LocationServices.updates.isEmpty())
    }

    @Test fun removalNeedsOneProviderToRemove() {
        // Removing fence a completes once it is registered. With LocationServices failing,
        // removing b errors with a GeofenceException whose message contains " b ".
        settle(module.courierLounge.getGeoProviders()[0].addGeofence(fence("a")).test())
        settle(store.removeGeofence("a").test()).assertComplete()
        LocationServices.failure = IOException("gms down")
        settle(store.removeGeofence("b").test()).assertError { it is GeofenceException && it.message!!.contains(" b ") }
    }
}
