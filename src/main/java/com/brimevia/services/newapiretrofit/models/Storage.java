/*
 * Three ints written by Gson; the setters store them as given, with no check that free plus used
 * equals total.
 */
package com.brimevia.services.newapiretrofit.models;

import com.google.gson.annotations.SerializedName;

public class Storage {

    @SerializedName("total")
    private int total;

    @SerializedName("free")
    private int free;

    @SerializedName("used")
    private int used;

    public void setTotal(int total) {
        this.total = total;
    }

    public void setFree(int free) {
        this.free = free;
    }

    public void setUsed(int used) {
        this.used = used;
    }
}
