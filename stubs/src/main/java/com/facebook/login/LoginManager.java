// Stand-in for the Facebook SDK's LoginManager (facebook-login). Facebook login is an outside
// sign-in service and no real login happens: logInWithReadPermissions starts, for a result, an
// Intent of action ACTION_LOGIN (request code FacebookSdk.getCallbackRequestCodeOffset()), and the
// result hands back the account the caller asks for: RESULT_OK with the extras "access_token",
// "user_id", "name", "email", "picture_url" is a success, an "error" extra an error, anything else
// a cancel. The app passes that result on through CallbackManager.onActivityResult.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.internal.CallbackManagerImpl;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    public static final String ACTION_LOGIN = "com.facebook.LOGIN";
    public static final String EXTRA_PERMISSIONS = "permissions";
    private static final LoginManager INSTANCE = new LoginManager();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        if (!(callbackManager instanceof CallbackManagerImpl)) {
            throw new FacebookException("Unexpected CallbackManager, please use the provided Factory.");
        }
        ((CallbackManagerImpl) callbackManager).registerCallback(FacebookSdk.getCallbackRequestCodeOffset(),
                (resultCode, data) -> {
                    if (data != null && data.getStringExtra("error") != null) {
                        callback.onError(new FacebookException(data.getStringExtra("error")));
                    } else if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("access_token") != null) {
                        callback.onSuccess(new LoginResult(new AccessToken(data.getStringExtra("access_token"),
                                data.getStringExtra("user_id"), data.getExtras())));
                    } else {
                        callback.onCancel();
                    }
                    return true;
                });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN)
                .setPackage(activity.getPackageName())
                .putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(permissions));
        activity.startActivityForResult(intent, FacebookSdk.getCallbackRequestCodeOffset());
    }
}
