/* Stand-in for Google Mobile Ads (play-services-ads 19.x) AdListener: the callbacks the project overrides.
 * The stand-in never calls them, as no ad ever loads. */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdClosed() {
    }
}
