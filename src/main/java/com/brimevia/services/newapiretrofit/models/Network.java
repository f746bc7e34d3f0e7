/*
 * Nests the ethernet and mobile objects under those JSON keys; either one stays null if its setter
 * is never called.
 */
package com.brimevia.services.newapiretrofit.models;

import com.google.gson.annotations.SerializedName;

public class Network {

    @SerializedName("ethernet")
    private Ethernet ethernet;

    @SerializedName("mobile")
    private Mobile mobile;

    public void setEthernet(Ethernet ethernet) {
        this.ethernet = ethernet;
    }

    public void setMobile(Mobile mobile) {
        this.mobile = mobile;
    }
}
