package com.android.update;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.work.Configuration;

/**
 * Also provides WorkManager's configuration, so WorkManager initialises itself on first use
 * without the manifest provider that a manifest merger would add.
 */
public class Update extends Application implements Configuration.Provider {

    private static final String TAG = "OTAUpdate";

    private static volatile Update sInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }

    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }

    /**
     * Null until the application's onCreate runs; volatile makes the assignment visible to other
     * threads.
     */
    public static Update getInstance() {
        return sInstance;
    }
}
