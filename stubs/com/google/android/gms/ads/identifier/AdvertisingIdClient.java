// Stand-in for Google Play services' advertising id (an ad service of the device): it gives the
// id set with setId, and none until one is set.
package com.google.android.gms.ads.identifier;

import android.content.Context;

public class AdvertisingIdClient {
    private static String id;

    public static void setId(String advertisingId) {
        id = advertisingId;
    }

    /**
     * The context is ignored and the call never throws, even on the main thread, unlike Play
     * services.
     */
    public static Info getAdvertisingIdInfo(Context context) {
        return new Info(id);
    }

    public static final class Info {
        private final String id;

        public Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
