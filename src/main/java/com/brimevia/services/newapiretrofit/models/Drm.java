/*
 * Two flags set through setters and written by Gson as has_playready and has_widevine; an unset
 * flag is sent as false.
 */
package com.brimevia.services.newapiretrofit.models;

import com.google.gson.annotations.SerializedName;

public class Drm {

    @SerializedName("has_playready")
    private boolean hasPlayready;

    @SerializedName("has_widevine")
    private boolean hasWidevine;

    public void setHasPlayready(boolean hasPlayready) {
        this.hasPlayready = hasPlayready;
    }

    public void setHasWidevine(boolean hasWidevine) {
        this.hasWidevine = hasWidevine;
    }
}
