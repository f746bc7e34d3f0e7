/*
 * Gson model of internet connectivity: a connected flag, a public IP, and upload and download
 * bandwidth figures, each bound to a snake_case JSON key. toString prints the same keys by hand
 * rather than through Gson.
 */
package com.brimevia.services.newapiretrofit.models;

import com.google.gson.annotations.SerializedName;

public class Internet {

    @SerializedName("is_connected")
    private boolean isConnected;
    @SerializedName("public_ip")
    private String publicIp;
    /**
     * Plain ints, so a missing key reads as 0, the same value as a reported zero.
     */
    @SerializedName("upload_bandwidth")
    private int uploadBandwidth;
    @SerializedName("download_bandwidth")
    private int downloadBandwidth;

    public void setIsConnected(boolean isConnected) {
        this.isConnected = isConnected;
    }

    public boolean isIsConnected() {
        return isConnected;
    }

    public void setPublicIp(String publicIp) {
        this.publicIp = publicIp;
    }

    public String getPublicIp() {
        return publicIp;
    }

    public void setUploadBandwidth(int uploadBandwidth) {
        this.uploadBandwidth = uploadBandwidth;
    }

    public int getUploadBandwidth() {
        return uploadBandwidth;
    }

    public void setDownloadBandwidth(int downloadBandwidth) {
        this.downloadBandwidth = downloadBandwidth;
    }

    public int getDownloadBandwidth() {
        return downloadBandwidth;
    }

    @Override
    public String toString() {
        // Quotes every value, numbers and booleans included, for example is_connected = 'true'.
        return
                "Internet{" +
                        "is_connected = '" + isConnected + '\'' +
                        ",public_ip = '" + publicIp + '\'' +
                        ",upload_bandwidth = '" + uploadBandwidth + '\'' +
                        ",download_bandwidth = '" + downloadBandwidth + '\'' +
                        "}";
    }
}
