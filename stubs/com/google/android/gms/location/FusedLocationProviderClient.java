// Stand-in for Google Play services location, a host service of the device (see LocationServices).
package com.google.android.gms.location;

import android.location.Location;
import android.os.Looper;

import com.google.android.gms.tasks.CancellationToken;
import com.google.android.gms.tasks.Task;

public class FusedLocationProviderClient {
    public Task<Location> getLastLocation() {
        return LocationServices.answer(LocationServices.lastLocation);
    }

    public Task<Location> getCurrentLocation(int priority, CancellationToken token) {
        return LocationServices.answer(LocationServices.currentLocation);
    }

    public Task<LocationAvailability> getLocationAvailability() {
        return LocationServices.answer(new LocationAvailability(LocationServices.available));
    }

    /**
     * The callback is only recorded and never receives a location, unlike in Play services; the
     * request and the looper are ignored.
     */
    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        LocationServices.updates.add(callback);
        return LocationServices.answer(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        LocationServices.updates.remove(callback);
        return LocationServices.answer(null);
    }
}
