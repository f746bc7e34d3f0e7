package com.android.update;

import android.app.Application;

public class Update extends Application {

    private static final String TAG = "OTAUpdate";

    private static volatile Update sInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }

    /**
     * Null until the application's onCreate runs; volatile makes the assignment visible to other
     * threads.
     */
    public static Update getInstance() {
        return sInstance;
    }
}
