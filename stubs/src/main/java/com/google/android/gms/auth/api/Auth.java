// Stand-in for Google sign-in's Auth (play-services-auth). Sign-in is an outside service and no
// real sign-in happens: getSignInIntent makes the Intent the app starts for a result (action
// com.google.android.gms.auth.GOOGLE_SIGN_IN, carrying what the options ask for), and the result
// Intent hands back the account the caller asks for, in the extras named by the EXTRA_ constants
// below. A result without an account id is a cancelled sign-in (status code 12501).
package com.google.android.gms.auth.api;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

public final class Auth {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    public static final String EXTRA_SCOPES = "googleSignIn.scopes";
    public static final String EXTRA_SERVER_CLIENT_ID = "googleSignIn.serverClientId";
    public static final String EXTRA_ACCOUNT_ID = "googleSignInAccount.id";
    public static final String EXTRA_ACCOUNT_DISPLAY_NAME = "googleSignInAccount.displayName";
    public static final String EXTRA_ACCOUNT_EMAIL = "googleSignInAccount.email";
    public static final String EXTRA_ACCOUNT_ID_TOKEN = "googleSignInAccount.idToken";
    public static final String EXTRA_ACCOUNT_PHOTO_URL = "googleSignInAccount.photoUrl";
    private static final int SIGN_IN_CANCELLED = 12501;

    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<>("Auth.GOOGLE_SIGN_IN_API");

    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi() {
        @Override
        public Intent getSignInIntent(GoogleApiClient client) {
            Object options = client.getApiOptions(GOOGLE_SIGN_IN_API);
            if (!(options instanceof GoogleSignInOptions)) {
                throw new IllegalStateException("Auth.GOOGLE_SIGN_IN_API must be added to the GoogleApiClient");
            }
            GoogleSignInOptions signIn = (GoogleSignInOptions) options;
            return new Intent(ACTION_SIGN_IN)
                    .setPackage(client.getContext().getPackageName())
                    .putStringArrayListExtra(EXTRA_SCOPES, signIn.getScopeUris())
                    .putExtra(EXTRA_SERVER_CLIENT_ID, signIn.getServerClientId());
        }

        @Override
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            if (data == null) return null;
            String id = data.getStringExtra(EXTRA_ACCOUNT_ID);
            if (id == null) {
                return new GoogleSignInResult(null, new Status(SIGN_IN_CANCELLED, "Sign in cancelled"));
            }
            String photo = data.getStringExtra(EXTRA_ACCOUNT_PHOTO_URL);
            return new GoogleSignInResult(
                    new GoogleSignInAccount(id, data.getStringExtra(EXTRA_ACCOUNT_DISPLAY_NAME),
                            data.getStringExtra(EXTRA_ACCOUNT_EMAIL), data.getStringExtra(EXTRA_ACCOUNT_ID_TOKEN),
                            photo == null ? null : Uri.parse(photo)),
                    new Status(CommonStatusCodes.SUCCESS));
        }
    };

    private Auth() {
    }
}
