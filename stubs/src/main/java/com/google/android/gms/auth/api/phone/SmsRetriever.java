// Stand-in for the SMS Retriever API (play-services-auth-api-phone), an outside service: starting the
// retriever succeeds at once; the SMS itself arrives as the broadcast SMS_RETRIEVED_ACTION with
// EXTRA_STATUS (a Status) and EXTRA_SMS_MESSAGE, which a test (or the device) sends.
package com.google.android.gms.auth.api.phone;

import android.content.Context;

public final class SmsRetriever {
    public static final String SMS_RETRIEVED_ACTION = "com.google.android.gms.auth.api.phone.SMS_RETRIEVED";
    public static final String EXTRA_STATUS = "com.google.android.gms.auth.api.phone.EXTRA_STATUS";
    public static final String EXTRA_SMS_MESSAGE = "com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE";

    private SmsRetriever() {
    }

    public static SmsRetrieverClient getClient(Context context) {
        return new SmsRetrieverClient(context);
    }
}
