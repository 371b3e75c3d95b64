/*
 * Tests LocationCollector over a single FcmGeoProvider. It covers the permission and manifest
 * switch that gate locations, provider failures and cancellations being turned into empty results,
 * and the list helpers that pick one fix from several.
 */
package app.location

import android.Manifest
import android.os.Bundle
import app.AppManifest
import app.advertising.FcmLocationUtils
import app.courier.CourierLounge
import app.fcm.FcmGeoProvider
import app.geofence.impl.GeofenceRemover
import app.location.Device.app
import app.location.Device.settle
import com.google.android.gms.location.LocationServices
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.IOException
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class LocationTest {
    private val utils = FcmLocationUtils(app)
    private val collector = LocationCollector(app, CourierLounge(listOf(
        FcmGeoProvider(utils, GeofenceRemover(app, android.app.PendingIntent.getBroadcast(app, 0, android.content.Intent("geo"), 0))))),
        AppManifest(app))
    private val second = TimeSpan(1, TimeUnit.SECONDS)

    @After fun reset() = Device.reset()

    @Test fun locationsComeOnlyWithPermissionAndWhenEnabled() {
        LocationServices.lastLocation = Device.fix("gps", 1000)
        // Without any location permission the result completes empty rather than erroring.
        settle(collector.getLastLocation().test()).assertNoValues().assertComplete()
        // Coarse location alone is enough for the last location.
        Device.grant(Manifest.permission.ACCESS_COARSE_LOCATION)
        settle(collector.getLastLocation().test()).assertValue(LocationServices.lastLocation)

        // The brimevio_location_enabled manifest flag set to false turns collection off even with
        // permission granted.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo.metaData =
            Bundle().apply { putBoolean("brimevio_location_enabled", false) }
        settle(collector.getLastLocation().test()).assertNoValues().assertComplete()
    }

    @Test fun freshFixesAndFailingProvidersAreDropped() {
        Device.grant()
        LocationServices.currentLocation = Device.fix("fused", 2000)
        settle(collector.getLocation(second).test()).assertValue(LocationServices.currentLocation)
        // A failing or canceled provider makes both calls complete empty instead of erroring.
        LocationServices.failure = IOException("no fix")
        settle(collector.getLocation(second).test()).assertNoValues().assertComplete()
        settle(collector.getLastLocation().test()).assertNoValues().assertComplete()
        LocationServices.failure = null
        LocationServices.canceled = true
        settle(collector.getLocation(second).test()).assertNoValues().assertComplete()
    }

    @Test fun newestFixOfAllWinsAndUpdatesReachTheProviders() {
        // The newest time wins. b and c are tied at 9, and the assertion compares only that time.
        assertEquals(Device.fix("b", 9).time, BestLocationOfList.apply(listOf(Device.fix("a", 5), Device.fix("b", 9), Device.fix("c", 9))).blockingGet().time)
        assertEquals("b", LatestLocationOfList.apply(listOf(Device.fix("a", 5), Device.fix("b", 9))).blockingGet().provider)
        // An empty list completes without a value.
        LatestLocationOfList.apply(emptyList()).test().assertNoValues().assertComplete()

        // An update request reaches the provider as one LocationServices registration, and
        // removing updates through the utils clears it.
        collector.requestLocationUpdates(second)
        assertEquals(1, LocationServices.updates.size)
        utils.removeLocationUpdates()
        assertTrue(LocationServices.updates.isEmpty())
    }
}
