// Stand-in for Google Play services location, a host service of the device (see LocationServices).
package com.google.android.gms.location;

public class LocationAvailability {
    private final boolean available;

    /**
     * Public here; Play services makes these itself.
     */
    public LocationAvailability(boolean available) {
        this.available = available;
    }

    public boolean isLocationAvailable() {
        return available;
    }
}
