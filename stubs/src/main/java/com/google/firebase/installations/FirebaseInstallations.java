// Stand-in for Firebase Installations (firebase-installations), an outside service. With no
// Firebase backend the installation id and its auth token are made here: random ids kept in the
// app's SharedPreferences, the token renewed when it expires (one hour) or when forceRefresh is set.
package com.google.firebase.installations;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.UUID;

public class FirebaseInstallations {
    private static final String PREFS = "firebase_installations";
    private static final long TOKEN_LIFETIME_MS = 60 * 60 * 1000L;
    private static FirebaseInstallations instance;

    private final SharedPreferences preferences;

    private FirebaseInstallations(Context context) {
        this.preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized FirebaseInstallations getInstance() {
        if (instance == null) {
            instance = new FirebaseInstallations(FirebaseApp.getInstance().getApplicationContext());
        }
        return instance;
    }

    public synchronized Task<String> getId() {
        return Tasks.forResult(installationId());
    }

    public synchronized Task<InstallationTokenResult> getToken(boolean forceRefresh) {
        String id = installationId();
        String token = preferences.getString("token", null);
        long expiresAt = preferences.getLong("token_expires_at", 0L);
        long now = System.currentTimeMillis();
        if (forceRefresh || token == null || now >= expiresAt) {
            token = id + ":" + UUID.randomUUID().toString().replace("-", "");
            expiresAt = now + TOKEN_LIFETIME_MS;
            preferences.edit().putString("token", token).putLong("token_expires_at", expiresAt).apply();
        }
        return Tasks.forResult(new InstallationTokenResult(token, expiresAt));
    }

    private String installationId() {
        String id = preferences.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 22);
            preferences.edit().putString("id", id).apply();
        }
        return id;
    }
}
