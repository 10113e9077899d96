// Stand-in for the ad service's SDK (an ad service is not rebuilt here): only what ConstantData calls.
package com.facebook.ads;

/** The error handed to InterstitialAdListener.onError. */
public class AdError {
}
