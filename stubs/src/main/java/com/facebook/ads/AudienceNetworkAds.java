// Stand-in for Facebook Audience Network's AudienceNetworkAds (audience-network-sdk); ads are an
// outside service and initializing them does nothing here.
package com.facebook.ads;

import android.content.Context;

public final class AudienceNetworkAds {
    private static boolean initialized;

    private AudienceNetworkAds() {
    }

    public static void initialize(Context context) {
        initialized = true;
    }

    public static boolean isInitialized(Context context) {
        return initialized;
    }
}
