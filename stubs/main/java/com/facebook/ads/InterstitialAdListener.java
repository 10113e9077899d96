// Stand-in for the ad service's SDK (an ad service is not rebuilt here): only what ConstantData calls.
package com.facebook.ads;

/** Callbacks of an interstitial; the stand-in never calls them, since no ad ever loads. */
public interface InterstitialAdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
