/*
 * Gson model of paired and available device counts plus a device-types string, all keyed by
 * snake_case JSON names. It is not Parcelable, and toString gives JSON through the shared Gson
 * instance.
 */
package com.brimevia.services.newapiretrofit.models;

import com.google.gson.annotations.SerializedName;
import com.brimevia.services.volley.GsonInstance;

public class Devices {

    @SerializedName("device_types")
    private String deviceTypes;


    /**
     * A missing paired_devices or available_devices key leaves the count at 0, which cannot be
     * told apart from a reported zero.
     */
    @SerializedName("paired_devices")
    private int pairedDevices;


    @SerializedName("available_devices")
    private int availableDevices;

    public void setPairedDevices(int pairedDevices) {
        this.pairedDevices = pairedDevices;
    }

    public int getPairedDevices() {
        return pairedDevices;
    }

    public void setAvailableDevices(int availableDevices) {
        this.availableDevices = availableDevices;
    }

    public int getAvailableDevices() {
        return availableDevices;
    }

    public void setDeviceTypes(String deviceTypes) {
        this.deviceTypes = deviceTypes;
    }

    public String getDeviceTypes() {
        return deviceTypes;
    }



    @Override
    public String toString() {
        return GsonInstance.getInstance().getGson().toJson(this);
    }
}
