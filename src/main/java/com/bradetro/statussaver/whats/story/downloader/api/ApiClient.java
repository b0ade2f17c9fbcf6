/*
 * Builds the shared Retrofit instance lazily on the first getDWIClient call and returns that same
 * instance on every later call. ApiService requests made from it decode their JSON with Gson, for
 * example into a FileInfo list, and hand results to callers through the executor below.
 */
package com.bradetro.statussaver.whats.story.downloader.api;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit client for the background-image API. Callbacks are delivered on the main thread, as
 * Retrofit does on Android.
 */
public class ApiClient {

    public static final String BASE_URL = "http://api.example/";
    private static Retrofit retrofit;

    public static Retrofit getDWIClient() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Executor() {
                        private final Handler handler = new Handler(Looper.getMainLooper());

                        @Override
                        public void execute(Runnable command) {
                            // Each callback is queued behind any UI work already pending on the
                            // main looper rather than run at once.
                            handler.post(command);
                        }
                    })
                    .build();
        }
        return retrofit;
    }
}
