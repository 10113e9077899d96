// Stand-in for the ad service's SDK (an ad service is not rebuilt here): only what ConstantData calls.
package com.facebook.ads;

import android.content.Context;

/** An interstitial that never loads, so isAdLoaded stays false and show is never reached. */
public class InterstitialAd implements Ad {

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
    }

    public void loadAd() {
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean show() {
        return false;
    }
}
