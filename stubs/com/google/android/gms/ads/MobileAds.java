/* Stand-in for Google Mobile Ads (play-services-ads 19.x) MobileAds: there is no ad backend here, so
 * initialization never completes and no ad ever loads. */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
    }
}
