// Stand-in for the Facebook SDK's CallbackManager (facebook-core); Facebook login is an outside
// sign-in service. It routes an activity result with a Facebook request code to the callback that
// the login stand-in registered for that code.
package com.facebook;

import android.content.Intent;

import com.facebook.internal.CallbackManagerImpl;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
