/*
 * Shared Robolectric setup for the location tests. It installs a Play services package, grants
 * permissions (fine location by default), builds fixes at one fixed position, waits for Rx test
 * consumers, and clears LocationServices state between tests.
 */
package app.location

import android.Manifest
import android.app.Application
import android.content.pm.PackageInfo
import android.os.Looper
import com.google.android.gms.location.LocationServices
import io.reactivex.observers.BaseTestConsumer
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The device of the SDK tests: Play services installed or not, permissions, a fix. */
object Device {
    val app: Application get() = RuntimeEnvironment.getApplication()

    fun installPlayServices() {
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.google.android.gms" })
    }

    fun grant(vararg permissions: String = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)) =
        shadowOf(app).grantPermissions(*permissions)

    /**
     * Fixes differ only in provider and time, so tests can tell them apart and order them by time.
     */
    fun fix(provider: String, time: Long) = android.location.Location(provider).apply { this.time = time; latitude = 35.7; longitude = 51.4 }

    /** Play services answers on the main looper: runs it until the consumer has its end. */
    fun <C : BaseTestConsumer<*, C>> settle(consumer: C): C {
        // Gives up after 500 rounds of 10 ms, about 5 seconds.
        repeat(500) {
            if (consumer.isTerminated) return consumer
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        throw AssertionError("no answer came")
    }

    fun reset() = LocationServices.reset()
}
