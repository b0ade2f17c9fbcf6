/* Replacement for the com.bluecandy.lib install-count client: a Retrofit client on a base URL of its own,
 * served by replacement.ReplacementServer. Callbacks on the main thread, as on Android. */
package com.bluecandy.lib.utils;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    public static final String BASE_URL = "http://skylight.example/";
    private static Retrofit retrofit;

    public static Retrofit getSkylightClient() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
        }
        return retrofit;
    }
}
