// Stand-in for Google Play services location, a host service of the device. It keeps the
// geofences the app registers and the locations a test gives it, and answers through the
// play-services-tasks Task API; it fails or cancels the next calls when told to.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Play services' LocationServices only hands out clients; the static state and the answer, trigger
 * and reset hooks exist only in this stub and are shared by every client.
 */
public class LocationServices {
    public static final Map<String, Geofence> geofences = new LinkedHashMap<>();
    public static final Map<String, PendingIntent> geofenceIntents = new LinkedHashMap<>();
    public static final Set<LocationCallback> updates = new HashSet<>();
    public static GeofencingRequest lastRequest;
    public static Location lastLocation;
    public static Location currentLocation;
    public static boolean available = true;
    public static Exception failure;
    public static boolean canceled;

    public static GeofencingClient getGeofencingClient(Context context) {
        return new GeofencingClient();
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient();
    }

    /** The device's answer: the value, or the failure or cancellation it was told to give. */
    public static <T> Task<T> answer(T value) {
        if (failure != null) return Tasks.forException(failure);
        if (canceled) return Tasks.forCanceled();
        return Tasks.forResult(value);
    }

    /** The device reports a transition of a registered geofence through its pending intent. */
    public static void trigger(Context context, String id, int transition) throws PendingIntent.CanceledException {
        Intent event = new Intent().putExtra(GeofencingEvent.IDS, new String[]{id})
                .putExtra(GeofencingEvent.TRANSITION, transition);
        geofenceIntents.get(id).send(context, 0, event);
    }

    public static void reset() {
        geofences.clear();
        geofenceIntents.clear();
        updates.clear();
        lastRequest = null;
        lastLocation = null;
        currentLocation = null;
        available = true;
        failure = null;
        canceled = false;
    }
}
