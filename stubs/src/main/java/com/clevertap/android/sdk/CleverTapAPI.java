// Stand-in for CleverTap's CleverTapAPI (clevertap-android-sdk), an outside engagement service with
// no server here: it recognises its own pushes (keys starting with "wzrk_") and keeps the FCM
// registration token it is given.
package com.clevertap.android.sdk;

import android.content.Context;
import android.os.Bundle;

import com.clevertap.android.sdk.pushnotification.NotificationInfo;

public class CleverTapAPI {
    private static CleverTapAPI defaultInstance;

    private String fcmRegistrationId;

    private CleverTapAPI() {
    }

    public static synchronized CleverTapAPI getDefaultInstance(Context context) {
        if (defaultInstance == null) defaultInstance = new CleverTapAPI();
        return defaultInstance;
    }

    public static NotificationInfo getNotificationInfo(Bundle extras) {
        boolean fromCleverTap = false;
        if (extras != null) {
            for (String key : extras.keySet()) fromCleverTap |= key.startsWith("wzrk_");
        }
        return new NotificationInfo(fromCleverTap, fromCleverTap);
    }

    public synchronized void pushFcmRegistrationId(String fcmId, boolean register) {
        fcmRegistrationId = register ? fcmId : null;
    }

    /** The token last registered with pushFcmRegistrationId, or null. */
    public synchronized String getFcmRegistrationId() {
        return fcmRegistrationId;
    }
}
