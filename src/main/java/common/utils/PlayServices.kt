/*
 * Only checks that the package is installed, through a package info lookup; it checks neither
 * version nor enabled state.
 */
package common.utils

import android.content.Context
import android.content.pm.PackageManager

/** True when Google Play services is installed on the device. */
fun Context.isGooglePlayServicesAvailable(): Boolean = try {
    packageManager.getPackageInfo("com.google.android.gms", 0)
    true
} catch (e: PackageManager.NameNotFoundException) {
    false
}
