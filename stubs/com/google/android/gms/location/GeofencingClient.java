// Stand-in for Google Play services location, a host service of the device (see LocationServices).
package com.google.android.gms.location;

import android.app.PendingIntent;

import com.google.android.gms.tasks.Task;

import java.util.List;

public class GeofencingClient {
    /**
     * No location permission is checked here, unlike Play services, which requires fine location
     * access.
     */
    public Task<Void> addGeofences(GeofencingRequest request, PendingIntent intent) {
        Task<Void> answer = LocationServices.answer(null);
        if (answer.isSuccessful()) {
            LocationServices.lastRequest = request;
            for (Geofence geofence : request.getGeofences()) {
                LocationServices.geofences.put(geofence.getRequestId(), geofence);
                LocationServices.geofenceIntents.put(geofence.getRequestId(), intent);
            }
        }
        return answer;
    }

    public Task<Void> removeGeofences(List<String> ids) {
        Task<Void> answer = LocationServices.answer(null);
        if (answer.isSuccessful()) {
            LocationServices.geofences.keySet().removeAll(ids);
            LocationServices.geofenceIntents.keySet().removeAll(ids);
        }
        return answer;
    }
}
