/*
 * Plain Gson model describing an installed app for a statistics report: package, version, device
 * code name, MAC address, serial number, locale and user id, all as strings. It has no logic;
 * callers fill it through setters, and Gson writes each field under the snake_case key given by
 * its SerializedName.
 */
package com.brimevia.services.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ServicesApkStats {
    /**
     * The SerializedName text, not the Java field name, is the JSON key, so fields can be renamed
     * freely, but changing a key string changes what the receiving side sees.
     */
    @SerializedName("app_package")
    @Expose
    private String appPackage;
    @SerializedName("device_code_name")
    @Expose
    private String deviceCodeName;
    @SerializedName("app_version")
    @Expose
    private String appVersion;
    /**
     * Every field starts null and stays null until its setter runs; how Gson then writes a null
     * field depends on its configuration.
     */
    @SerializedName("mac_address")
    @Expose
    private String macAddress;
    @SerializedName("serial_number")
    @Expose
    private String serialNumber;
    /**
     * Locale is stored as whatever string the caller passes; no format is enforced here.
     */
    @SerializedName("locale")
    @Expose
    private String locale;
    @SerializedName("user_uid")
    @Expose
    private String userUid;

    /**
     *
     * @return
     * The appPackage
     */
    public String getAppPackage() {
        return appPackage;
    }

    /**
     *
     * @param appPackage
     * The app_package
     */
    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    /**
     *
     * @return
     * The deviceCodeName
     */
    public String getDeviceCodeName() {
        return deviceCodeName;
    }

    /**
     *
     * @param deviceCodeName
     * The device_code_name
     */
    public void setDeviceCodeName(String deviceCodeName) {
        this.deviceCodeName = deviceCodeName;
    }

    /**
     *
     * @return
     * The appVersion
     */
    public String getAppVersion() {
        return appVersion;
    }

    /**
     *
     * @param appVersion
     * The app_version
     */
    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    /**
     *
     * @return
     * The macAddress
     */
    public String getMacAddress() {
        return macAddress;
    }

    /**
     *
     * @param macAddress
     * The mac_address
     */
    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    /**
     *
     * @return
     * The serialNumber
     */
    public String getSerialNumber() {
        return serialNumber;
    }

    /**
     *
     * @param serialNumber
     * The serial_number
     */
    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    /**
     *
     * @return
     * The locale
     */
    public String getLocale() {
        return locale;
    }

    /**
     *
     * @param locale
     * The locale
     */
    public void setLocale(String locale) {
        this.locale = locale;
    }

    /**
     *
     * @return
     * The userUid
     */
    public String getUserUid() {
        return userUid;
    }

    /**
     *
     * @param userUid
     * The user_uid
     */
    public void setUserUid(String userUid) {
        this.userUid = userUid;
    }

}
