/*
 * Two strings written by Gson under name and time_zone; one never set stays null.
 */
package com.brimevia.services.newapiretrofit.models;

import com.google.gson.annotations.SerializedName;

public class Isp {

    @SerializedName("name")
    private String name;

    @SerializedName("time_zone")
    private String timeZone;

    public void setName(String name) {
        this.name = name;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }
}
