/* Stand-in for Google Mobile Ads (play-services-ads 19.x) AdSize: the stand-in AdView ignores the size. */
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize();
    }
}
