// Stand-in for Google sign-in's GoogleSignInOptions (play-services-auth/base); sign-in is an
// outside service. The options say what the app asks for; the sign-in stand-in (auth.api.Auth)
// puts them into the sign-in Intent.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public class GoogleSignInOptions {
    /**
     * Only openid here; the library's default also asks for the profile scope.
     */
    public static final GoogleSignInOptions DEFAULT_SIGN_IN =
            new GoogleSignInOptions(new LinkedHashSet<>(java.util.Collections.singleton("openid")), null, false);

    private final Set<String> scopes;
    private final String serverClientId;
    private final boolean emailRequested;

    private GoogleSignInOptions(Set<String> scopes, String serverClientId, boolean emailRequested) {
        this.scopes = scopes;
        this.serverClientId = serverClientId;
        this.emailRequested = emailRequested;
    }

    public ArrayList<String> getScopeUris() {
        return new ArrayList<>(scopes);
    }

    public String getServerClientId() {
        return serverClientId;
    }

    public boolean isIdTokenRequested() {
        return serverClientId != null;
    }

    public boolean isEmailRequested() {
        return emailRequested;
    }

    public static final class Builder {
        private final Set<String> scopes;
        private String serverClientId;
        private boolean emailRequested;

        public Builder(GoogleSignInOptions options) {
            scopes = new LinkedHashSet<>(options.scopes);
            serverClientId = options.serverClientId;
            emailRequested = options.emailRequested;
        }

        public Builder requestScopes(Scope scope, Scope... scopes) {
            this.scopes.add(scope.getScopeUri());
            for (Scope more : scopes) this.scopes.add(more.getScopeUri());
            return this;
        }

        /**
         * Any value is kept, even an empty one or a second, different id, where the library
         * rejects both.
         */
        public Builder requestIdToken(String serverClientId) {
            this.serverClientId = serverClientId;
            return this;
        }

        public Builder requestEmail() {
            emailRequested = true;
            scopes.add("email");
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(new LinkedHashSet<>(scopes), serverClientId, emailRequested);
        }
    }
}
