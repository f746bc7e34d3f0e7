/*
 * One permission entry: an id string and an is_enabled flag that defaults to false, both written
 * by Gson.
 */
package com.brimevia.services.newapiretrofit.models;

import com.google.gson.annotations.SerializedName;

public class PermissionsItem {

    @SerializedName("id")
    private String id;

    @SerializedName("is_enabled")
    private boolean isEnabled;

    public void setId(String id) {
        this.id = id;
    }

    public void setIsEnabled(boolean isEnabled) {
        this.isEnabled = isEnabled;
    }
}
