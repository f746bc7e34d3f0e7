/*
 * Gson model of a device's identifying strings: Android version, build number, serial number, MAC
 * address and kernel version, each bound to a snake_case JSON key. It only stores and returns
 * these values, and toString labels each one with its JSON key.
 */
package com.brimevia.services.newapiretrofit.models;

import com.google.gson.annotations.SerializedName;

public class Identification {
    @SerializedName("android_version")
    private String androidVersion;

    @SerializedName("build_number")
    private String buildNumber;

    @SerializedName("serial_number")
    private String serialNumber;

    @SerializedName("mac_address")
    private String macAddress;

    @SerializedName("kernel_version")
    private String kernelVersion;

    public void setKernelVersion(String kernelVersion) {
        this.kernelVersion = kernelVersion;
    }

    public String getKernelVersion() {
        return kernelVersion;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setBuildNumber(String buildNumber) {
        this.buildNumber = buildNumber;
    }

    public String getBuildNumber() {
        return buildNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setAndroidVersion(String androidVersion) {
        this.androidVersion = androidVersion;
    }

    public String getAndroidVersion() {
        return androidVersion;
    }

    @Override
    public String toString() {
        // Prints in the order kernel, MAC, build, serial, Android version, which differs from the
        // field declaration order; a null field prints as null.
        return
                "Identification{" +
                        "kernel_version = '" + kernelVersion + '\'' +
                        ",mac_address = '" + macAddress + '\'' +
                        ",build_number = '" + buildNumber + '\'' +
                        ",serial_number = '" + serialNumber + '\'' +
                        ",android_version = '" + androidVersion + '\'' +
                        "}";
    }
}
