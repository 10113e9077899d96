// Stand-in for the ad service's SDK (an ad service is not rebuilt here): only what ConstantData calls.
package com.facebook.ads;

/** An ad the listener callbacks are about. */
public interface Ad {
}
