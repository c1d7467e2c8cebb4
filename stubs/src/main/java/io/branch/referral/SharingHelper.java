// Stand-in for Branch's SharingHelper (io.branch.sdk.android:library): the share channels the
// share sheet offers (see util.ShareSheetStyle).
package io.branch.referral;

public class SharingHelper {
    public enum SHARE_WITH {
        WHATS_APP("WhatsApp", "com.whatsapp"),
        FACEBOOK("Facebook", "com.facebook.katana"),
        FACEBOOK_MESSENGER("Messenger", "com.facebook.orca"),
        MESSAGE("Message", null),
        EMAIL("Email", null);

        private final String appName;
        private final String packageName;

        SHARE_WITH(String appName, String packageName) {
            this.appName = appName;
            this.packageName = packageName;
        }

        public String getAppName() {
            return appName;
        }

        /** The app's package, or null for a channel that any app of its kind serves. */
        public String getPackageName() {
            return packageName;
        }

        @Override
        public String toString() {
            return appName;
        }
    }
}
