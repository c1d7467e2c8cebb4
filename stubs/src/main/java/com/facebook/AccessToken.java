// Stand-in for the Facebook SDK's AccessToken (facebook-core); Facebook login is an outside sign-in
// service. Besides the token it keeps the profile that the login result handed back, which the
// Graph request stand-in answers from.
package com.facebook;

import android.os.Bundle;

public final class AccessToken {
    private final String token;
    private final String userId;
    final Bundle profile;

    public AccessToken(String token, String userId, Bundle profile) {
        this.token = token;
        this.userId = userId;
        this.profile = profile == null ? new Bundle() : new Bundle(profile);
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
