// Stand-in for Google Play services location, a host service of the device (see LocationServices).
package com.google.android.gms.location;

/**
 * Empty: lacks onLocationResult.
 */
public abstract class LocationCallback {
}
