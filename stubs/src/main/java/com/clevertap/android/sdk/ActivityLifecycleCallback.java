// Stand-in for CleverTap's ActivityLifecycleCallback (clevertap-android-sdk), an outside
// engagement service: registering makes the default CleverTapAPI instance; there are no sessions
// to report to a server.
package com.clevertap.android.sdk;

import android.app.Application;

public final class ActivityLifecycleCallback {
    private ActivityLifecycleCallback() {
    }

    public static synchronized void register(Application application) {
        CleverTapAPI.getDefaultInstance(application);
    }
}
