/*
 * Loads a com.facebook.ads interstitial when the activity is created. When a subclass calls
 * showAdOrFinish, it either shows that ad or goes straight to openParentScreen through
 * finishAdFlow. Closing or clicking the ad ends the flow, but if the activity is not resumed at
 * that moment, the adDismissed flag holds the finish until onResume. setAdAllowed feeds
 * isAdsEnabled, which gates both showing the ad and shouldShowAd's countdown. The back button
 * opens an ExitDialog instead of the default behaviour.
 */
package com.talveren.app.presentation

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.talveren.app.R
import listeners.FullscreenToggleListener
import t9.ExitDialog
import timber.log.Timber

abstract class AdExitBaseActivity : BaseActivity(), FullscreenToggleListener {
    /**
     * Created in onCreate, then destroyed and cleared in onDestroy, so after that showAdOrFinish
     * falls back to finishAdFlow.
     */
    private var interstitialAd: InterstitialAd? = null
    /**
     * Set when the ad is closed while the activity is below RESUMED, or when the ad is clicked;
     * onResume clears it and then finishes the ad flow once the user is back.
     */
    private var adDismissed: Boolean = false
    /**
     * Counts down by one per shouldShowAd call: starting at 5, calls one to four return false, and
     * the fifth brings it to 0, resets it to 5 and returns true while ads are enabled.
     */
    private var sessionCounter: Int = 5
    private var adsEnabled: Boolean = true
    private fun loadInterstitialAd() {

        val interstitialAd = InterstitialAd(
            this,
            getString(R.string.fbad_id_card_exit_interstitial)
        )

        this.interstitialAd = interstitialAd
        // Create listeners for the Interstitial Ad
        val interstitialAdListener: InterstitialAdListener =
            object : InterstitialAdListener {
                override fun onInterstitialDisplayed(ad: Ad) {}
                override fun onInterstitialDismissed(ad: Ad) {
                    // Finishing right away is done only while resumed; otherwise the flag defers
                    // it to onResume.
                    if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                        finishAdFlow()
                    } else{
                        adDismissed = true
                    }
                }
                override fun onError(ad: Ad, adError: AdError) {}
                override fun onAdLoaded(ad: Ad) {}
                override fun onAdClicked(ad: Ad) {
                    Timber.d("onAdLeftApplication: ")
                    adDismissed = true
                }

                override fun onLoggingImpression(ad: Ad) {}
            }
        interstitialAd.loadAd(
            interstitialAd
                .buildLoadAdConfig()
                .withAdListener(interstitialAdListener)
                .build()
        )
    }

    private fun finishAdFlow() {
        openParentScreen()
    }

    private fun showLoadedAd(interstitialAd: InterstitialAd, finishAfter: Boolean) {
        interstitialAd.show()
    }

    private var exitDialog : ExitDialog? = null
    private fun showExitDialog() {
        // Created on the first back press and reused on later ones.
        if (exitDialog == null) {
            exitDialog = ExitDialog(this)
        }
        exitDialog?.show()
    }

    private fun init() {
        loadInterstitialAd()
    }

    open fun isAdsEnabled(): Boolean {
        return adsEnabled
    }

    fun shouldShowAd(): Boolean {
        Timber.d("Session Counter $sessionCounter")
        // Decremented even when ads are disabled, so the countdown keeps running while ads are
        // off.
        sessionCounter--
        if (isAdsEnabled() && sessionCounter<=0) {
            sessionCounter = 5
            Timber.d("Session Counter $sessionCounter")
            return isAdsEnabled()
        }
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    override fun onDestroy() {
        interstitialAd?.destroy()
        interstitialAd = null
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        if (adDismissed) {
            adDismissed = false
            finishAdFlow()
        }     }

    protected fun showAdOrFinish() {
        val ad = interstitialAd
        if (ad != null && ad.isAdLoaded && isAdsEnabled()) {
            showLoadedAd(ad, true)
        } else {
            finishAdFlow()
        }
    }

    override fun setAdAllowed(allowed: Boolean) {
        adsEnabled = allowed
    }

    override fun onBackPressed() {
        showExitDialog()
    }
}
