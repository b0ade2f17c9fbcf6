/* Stand-in for Crashlytics (Fabric, com.crashlytics.sdk.android:crashlytics 2.x): logException writes the
 * exception to the log instead of reporting it. */
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    public static void logException(Throwable throwable) {
        Log.e("Crashlytics", "logException", throwable);
    }
}
