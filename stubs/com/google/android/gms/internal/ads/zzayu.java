/* Stand-in for the Google Mobile Ads internal logger com.google.android.gms.internal.ads.zzayu, which
 * app/util/StringHelpers calls: zzc logs an error with its cause. */
package com.google.android.gms.internal.ads;

import android.util.Log;

public class zzayu {
    public static void zzc(String message, Throwable throwable) {
        Log.e("Ads", message, throwable);
    }
}
