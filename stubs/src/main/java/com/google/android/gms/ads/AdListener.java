// Stand-in for AdMob's AdListener (play-services-ads); ads are an outside service.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdLoaded() {
    }
}
