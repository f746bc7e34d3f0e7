/*
 * Three ints written by Gson; the setters store values unchecked, so free and used need not add up
 * to total.
 */
package com.brimevia.services.newapiretrofit.models;

import com.google.gson.annotations.SerializedName;

public class Memory {

    @SerializedName("free")
    private int free;

    @SerializedName("used")
    private int used;

    @SerializedName("total")
    private int total;

    public void setFree(int free) {
        this.free = free;
    }

    public void setUsed(int used) {
        this.used = used;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
