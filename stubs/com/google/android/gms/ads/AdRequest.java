/* Stand-in for Google Mobile Ads (play-services-ads 19.x) AdRequest and its Builder. */
package com.google.android.gms.ads;

public final class AdRequest {

    public static final class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
