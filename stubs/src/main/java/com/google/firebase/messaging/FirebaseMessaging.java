// Stand-in for FCM's FirebaseMessaging (firebase-messaging). Push registration is an outside service: with no
// Firebase backend this install's registration token is made here once, from the installation id and a random part,
// and kept in the app's SharedPreferences, so it stays the same until the app's data is cleared.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.installations.FirebaseInstallations;

import java.util.UUID;

public class FirebaseMessaging {
    private static final String PREFS = "firebase_messaging";
    private static FirebaseMessaging instance;

    private final SharedPreferences preferences;

    private FirebaseMessaging(Context context) {
        this.preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging(FirebaseApp.getInstance().getApplicationContext());
        }
        return instance;
    }

    public synchronized Task<String> getToken() {
        String token = preferences.getString("token", null);
        if (token == null) {
            token = FirebaseInstallations.getInstance().getId().getResult() + ":" + UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString("token", token).apply();
        }
        return Tasks.forResult(token);
    }
}
