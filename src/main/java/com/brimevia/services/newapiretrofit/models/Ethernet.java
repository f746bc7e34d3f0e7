/*
 * Gson model of one network interface: its address data, traffic byte counters, receive error
 * count, availability flag and status code. Each field is bound to a snake_case JSON key, and
 * toString prints the same keys by hand instead of using Gson.
 */
package com.brimevia.services.newapiretrofit.models;

import com.google.gson.annotations.SerializedName;

/**
 * Interface statistics keyed by snake_case JSON names. rxBytes and txBytes are long, as the
 * interface counters pass 2,147,483,647 on a long-running device.
 */
public class Ethernet {

    @SerializedName("mac_address")
    private String macAddress;

    @SerializedName("rx_bytes")
    private long rxBytes;

    @SerializedName("ip_address")
    private String ipAddress;

    /**
     * Held in an int, unlike the long byte counters beside it.
     */
    @SerializedName("rx_package_errors")
    private int rxPackageErrors;

    @SerializedName("tx_bytes")
    private long txBytes;

    /**
     * The field name already starts with "is", so the getter becomes isIsAvailable.
     */
    @SerializedName("is_available")
    private boolean isAvailable;

    /**
     * Stored as received; nothing in this class interprets the number.
     */
    @SerializedName("status")
    private int status;


    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setRxBytes(long rxBytes) {
        this.rxBytes = rxBytes;
    }

    public long getRxBytes() {
        return rxBytes;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setRxPackageErrors(int rxPackageErrors) {
        this.rxPackageErrors = rxPackageErrors;
    }

    public int getRxPackageErrors() {
        return rxPackageErrors;
    }

    public void setTxBytes(long txBytes) {
        this.txBytes = txBytes;
    }

    public long getTxBytes() {
        return txBytes;
    }

    public void setIsAvailable(boolean isAvailable) {
        this.isAvailable = isAvailable;
    }

    public boolean isIsAvailable() {
        return isAvailable;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    @Override
    public String toString() {
        // Every value is wrapped in quotes, numbers and booleans included, for example rx_bytes =
        // '1024'. A null string prints as null.
        return
                "Ethernet{" +
                        "mac_address = '" + macAddress + '\'' +
                        ",rx_bytes = '" + rxBytes + '\'' +
                        ",ip_address = '" + ipAddress + '\'' +
                        ",rx_package_errors = '" + rxPackageErrors + '\'' +
                        ",tx_bytes = '" + txBytes + '\'' +
                        ",is_available = '" + isAvailable + '\'' +
                        ",status = '" + status + '\'' +
                        "}";
    }
}
