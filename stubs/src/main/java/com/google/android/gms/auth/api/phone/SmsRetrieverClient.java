// Stand-in for the SMS Retriever client (play-services-auth-api-phone), an outside service: see
// SmsRetriever. The returned Task is play-services-tasks' real one, already successful.
package com.google.android.gms.auth.api.phone;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SmsRetrieverClient {
    SmsRetrieverClient(Context context) {
    }

    public Task<Void> startSmsRetriever() {
        return Tasks.forResult(null);
    }
}
