/*
 * Makes Retrofit clients for the API server whose address is a public static field. That field is
 * read anew by every create call, so changing BASE_URL affects only clients made afterwards.
 */
package com.beltatra.helper.retrofit;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class UenApiClient {
    /** The API server; the default is the stand-in server of stubs/ on this machine. */
    public static String BASE_URL = "http://localhost:8080/";

    /** Callbacks run on the main thread, as the screens that handle them need. */
    public static UenApiInterface create() {
        // Each call builds a fresh Retrofit instance, and response bodies are parsed with Gson.
        return new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        // Callbacks are posted to the main looper's queue, so they run after the
                        // current main-thread work rather than at once.
                        new Handler(Looper.getMainLooper()).post(command);
                    }
                })
                .build()
                .create(UenApiInterface.class);
    }
}
