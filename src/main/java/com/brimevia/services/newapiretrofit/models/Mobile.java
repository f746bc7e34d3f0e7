/*
 * Mobile link counters filled through setters and written by Gson under snake_case keys. Numbers
 * never set are sent as 0, and is_available as false. Nothing checks or converts the values on the
 * way in.
 */
package com.brimevia.services.newapiretrofit.models;

import com.google.gson.annotations.SerializedName;

public class Mobile {

    @SerializedName("is_available")
    private boolean isAvailable;

    @SerializedName("status")
    private int status;

    @SerializedName("mac_address")
    private String macAddress;

    /**
     * A long, so counts above 2147483647 are not truncated, as they would be in an int.
     */
    @SerializedName("rx_bytes")
    private long rxBytes;

    @SerializedName("tx_bytes")
    private long txBytes;

    @SerializedName("rx_package_errors")
    private int rxPackageErrors;

    @SerializedName("ip_address")
    private String ipAddress;

    public void setIsAvailable(boolean isAvailable) {
        this.isAvailable = isAvailable;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setRxBytes(long rxBytes) {
        this.rxBytes = rxBytes;
    }

    public void setTxBytes(long txBytes) {
        this.txBytes = txBytes;
    }

    public void setRxPackageErrors(int rxPackageErrors) {
        this.rxPackageErrors = rxPackageErrors;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }
}
