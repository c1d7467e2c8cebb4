// Stand-in for the Facebook SDK's GraphRequest (facebook-core). The Graph API is an outside
// service: a "me" request is answered on the main thread from the profile that the login result
// handed back with the AccessToken (extras "name", "email", "picture_url" of login.LoginManager),
// with only the fields asked for in the "fields" parameter, as the Graph API shapes them.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public Bundle getParameters() {
        return parameters;
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters == null ? new Bundle() : parameters;
    }

    public void executeAsync() {
        JSONObject me = accessToken == null ? null : me();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) callback.onCompleted(me, new GraphResponse(me));
        });
    }

    private JSONObject me() {
        Bundle profile = accessToken.profile;
        String fields = parameters.getString("fields", "id,name");
        try {
            JSONObject me = new JSONObject().put("id", accessToken.getUserId());
            for (String field : fields.split(",")) {
                String name = field.trim();
                int modifier = name.indexOf('.');
                if (modifier >= 0) name = name.substring(0, modifier);
                if (name.equals("name") || name.equals("email")) {
                    if (profile.getString(name) != null) me.put(name, profile.getString(name));
                } else if (name.equals("picture") && profile.getString("picture_url") != null) {
                    me.put("picture", new JSONObject().put("data",
                            new JSONObject().put("url", profile.getString("picture_url"))));
                }
            }
            return me;
        } catch (JSONException e) {
            return null;
        }
    }
}
