// Stand-in for Google Play services location, a host service of the device (see LocationServices).
package com.google.android.gms.location;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class GeofencingEvent {
    static final String IDS = "com.google.android.location.ids";
    static final String TRANSITION = "com.google.android.location.transition";

    private final List<Geofence> triggering = new ArrayList<>();
    private int transition;

    /** The event in an intent from the geofence pending intent, or null. */
    public static GeofencingEvent fromIntent(Intent intent) {
        // A null intent throws here, where Play services returns null.
        String[] ids = intent.getStringArrayExtra(IDS);
        if (ids == null) return null;
        GeofencingEvent event = new GeofencingEvent();
        for (String id : ids) event.triggering.add(new Geofence.Builder().setRequestId(id).setTransitionTypes(1).build());
        event.transition = intent.getIntExtra(TRANSITION, -1);
        return event;
    }

    public List<Geofence> getTriggeringGeofences() {
        return triggering;
    }

    public int getGeofenceTransition() {
        return transition;
    }
}
