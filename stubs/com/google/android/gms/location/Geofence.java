// Stand-in for Google Play services location, a host service of the device (see LocationServices).
package com.google.android.gms.location;

/**
 * A class with public fields here, while in Play services Geofence is an interface.
 */
public class Geofence {
    public static final int GEOFENCE_TRANSITION_ENTER = 1;
    public static final int GEOFENCE_TRANSITION_EXIT = 2;
    public static final int GEOFENCE_TRANSITION_DWELL = 4;
    public static final long NEVER_EXPIRE = -1L;

    public String requestId;
    public double latitude;
    public double longitude;
    public float radius;
    public long expirationDuration;
    public int transitionTypes;
    public int notificationResponsiveness;
    public int loiteringDelay;

    public String getRequestId() {
        return requestId;
    }

    public static final class Builder {
        private final Geofence geofence = new Geofence();

        public Builder setRequestId(String requestId) {
            geofence.requestId = requestId;
            return this;
        }

        public Builder setCircularRegion(double latitude, double longitude, float radius) {
            geofence.latitude = latitude;
            geofence.longitude = longitude;
            geofence.radius = radius;
            return this;
        }

        public Builder setExpirationDuration(long duration) {
            geofence.expirationDuration = duration;
            return this;
        }

        public Builder setTransitionTypes(int types) {
            geofence.transitionTypes = types;
            return this;
        }

        public Builder setNotificationResponsiveness(int milliseconds) {
            geofence.notificationResponsiveness = milliseconds;
            return this;
        }

        public Builder setLoiteringDelay(int milliseconds) {
            geofence.loiteringDelay = milliseconds;
            return this;
        }

        public Geofence build() {
            // Play services also rejects a geofence whose circular region was never set; this stub
            // doesn't check the region.
            if (geofence.requestId == null || geofence.transitionTypes == 0) {
                throw new IllegalArgumentException("request id and transition types are required");
            }
            return geofence;
        }
    }
}
