package com.brimevia.services.volley;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.brimevia.services.newapiretrofit.models.DataSync;

/**
 * Manages the Gson instance with custom deserializers
 */
public class GsonInstance {
    /**
     * Every request body and response goes through this one Gson, so DataSync always uses its
     * custom deserializer.
     */
    private final Gson mGson = new GsonBuilder().serializeNulls().registerTypeAdapter(DataSync.class, new DataSync.OptionsDeserilizer()).create();
    private static volatile GsonInstance sInstance;

    /**
     * This class is singleton because we want it to be initialized only once
     */
    public static synchronized GsonInstance getInstance() {
        if (sInstance == null) {
            sInstance = new GsonInstance();
        }
        return sInstance;
    }

    private GsonInstance() {
        mGson.serializeNulls();
    }

    /**
     * @return the shared Gson instance
     */
    public Gson getGson() {
        // Callers share this instance; a Gson instance is thread-safe.
        return mGson;
    }
}
