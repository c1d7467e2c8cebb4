// Stand-in for Branch's Branch (io.branch.sdk.android:library), an outside attribution and referral
// service with no server here. The identity is kept in memory; referral credits
// per bucket are the values set with setCredits (the referral service's award, set by a test),
// loadRewards reports them, redeemRewards takes them away. No install was referred, so the latest
// referring params are empty. Share links are made locally (indexing.BranchUniversalObject).
package io.branch.referral;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class Branch {
    private static Branch instance;

    private final Map<String, Integer> credits = new HashMap<>();
    private String identity;

    private Branch() {
    }

    /** Nothing is sent anywhere, so there is nothing to log. */
    public static void enableLogging() {
    }

    public static synchronized Branch getAutoInstance(Context context) {
        if (instance == null) instance = new Branch();
        return instance;
    }

    public static Branch getInstance(Context context) {
        return getAutoInstance(context);
    }

    /** The instance made by getAutoInstance, or null before it ran. */
    public static synchronized Branch getInstance() {
        return instance;
    }

    public synchronized void setIdentity(String userIdentity) {
        identity = userIdentity;
    }

    /** The identity set by setIdentity, or null. */
    public synchronized String getIdentity() {
        return identity;
    }

    /** No attribution server to tell. */
    public void userCompletedAction(String action) {
    }

    public JSONObject getLatestReferringParams() {
        return new JSONObject();
    }

    /** Stand-in only: the credits that the referral service awarded to bucket. */
    public synchronized void setCredits(String bucket, int count) {
        credits.put(bucket, count);
    }

    public synchronized int getCreditsForBucket(String bucket) {
        Integer count = credits.get(bucket);
        return count == null ? 0 : count;
    }

    /** Reports on the main thread whether any bucket holds credits. */
    public void loadRewards(BranchReferralStateChangedListener listener) {
        boolean changed;
        synchronized (this) {
            changed = false;
            for (int count : credits.values()) changed |= count > 0;
        }
        final boolean any = changed;
        new Handler(Looper.getMainLooper()).post(() -> listener.onStateChanged(any, null));
    }

    public synchronized void redeemRewards(String bucket, int count) {
        int left = getCreditsForBucket(bucket) - count;
        credits.put(bucket, Math.max(left, 0));
    }

    public interface BranchReferralStateChangedListener {
        void onStateChanged(boolean changed, BranchError error);
    }

    public interface BranchLinkShareListener {
        void onShareLinkDialogLaunched();

        void onShareLinkDialogDismissed();

        void onLinkShareResponse(String sharedLink, String sharedChannel, BranchError error);

        void onChannelSelected(String channelName);
    }
}
