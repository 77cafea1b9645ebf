/*
 * Stores the running Application in a static field at onCreate so the static isNetworkAvailable
 * can reach ConnectivityManager.
 */
package com.zalteren.radar;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class MyApplication extends Application {
    private static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /** True when the active network is connected. */
    public static boolean isNetworkAvailable() {
        // instance is null before onCreate, so an earlier call throws NullPointerException.
        ConnectivityManager manager = (ConnectivityManager) instance.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null, read as unavailable.
        return info != null && info.isConnected();
    }
}
