// Stand-in for Google Mobile Ads (not served on Maven Central): an interstitial that "loads" at
// once and shows nothing. No ad network is contacted.
package com.google.android.gms.ads

import android.content.Context
import timber.log.Timber

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

class InterstitialAd(@Suppress("UNUSED_PARAMETER") context: Context) {
    var adUnitId: String? = null
    var isLoaded = false
        private set

    fun loadAd(@Suppress("UNUSED_PARAMETER") adRequest: AdRequest) {
        isLoaded = true
    }

    fun show() {
        Timber.i("Interstitial %s shown (stand-in)", adUnitId)
    }
}
