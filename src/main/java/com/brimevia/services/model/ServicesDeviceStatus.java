/*
 * Gson reads the private fields directly, so each value set through a setter is written under its
 * @SerializedName key. The class has no getters.
 */
package com.brimevia.services.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Device status report, posted as the JSON body of device_status; the reply is parsed into the
 * same class.
 */
public class ServicesDeviceStatus {
    /**
     * A long written exactly as the caller sets it; the unit comes from the caller.
     */
    @SerializedName("timestamp")
    @Expose
    private long timestamp;
    @SerializedName("mac_address")
    @Expose
    private String macAddress;
    @SerializedName("serial_number")
    @Expose
    private String serial;
    /**
     * The uptime, free RAM and version fields are strings, so the caller's formatting is sent
     * unchanged.
     */
    @SerializedName("uptime")
    @Expose
    private String uptime;
    @SerializedName("android_version")
    @Expose
    private String androidVersion;
    @SerializedName("kernel_version")
    @Expose
    private String kernelVersion;
    @SerializedName("build_version")
    @Expose
    private String buildVersion;
    @SerializedName("free_ram")
    @Expose
    private String freeRam;
    @SerializedName("hdmi_resolution")
    @Expose
    private String hdmiResolution;
    /**
     * An int that stays 0 when never set and is then sent as 0.
     */
    @SerializedName("nb_applications")
    @Expose
    private int nbApplications;

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public void setUptime(String uptime) {
        this.uptime = uptime;
    }

    public void setAndroidVersion(String androidVersion) {
        this.androidVersion = androidVersion;
    }

    public void setKernelVersion(String kernelVersion) {
        this.kernelVersion = kernelVersion;
    }

    public void setBuildVersion(String buildVersion) {
        this.buildVersion = buildVersion;
    }

    public void setFreeRam(String freeRam) {
        this.freeRam = freeRam;
    }

    public void setHdmiResolution(String hdmiResolution) {
        this.hdmiResolution = hdmiResolution;
    }

    public void setNbApplications(int nbApplications) {
        this.nbApplications = nbApplications;
    }
}
