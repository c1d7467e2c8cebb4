// Stand-in for Facebook Audience Network's InterstitialAdListener (audience-network-sdk); ads are an
// outside service.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
