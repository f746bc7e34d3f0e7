/*
 * Wraps three parts of one response, data sync, config data and release data, each under its own
 * JSON key. The config part reuses ConfigData, so everything about that class applies to the
 * nested object.
 */
package com.brimevia.services.newapiretrofit.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brimevia.services.volley.GsonInstance;

/**
 * This Class handle response from config data
 */

@SuppressWarnings("unused")
public class ConfigData2 {
    /**
     * The fields are package-private, so other classes in this package can read and set them
     * directly as well as through the accessors.
     */
    @Expose
    @SerializedName("dataSync")
    DataSync dataSync;
    @Expose
    @SerializedName("configData")
    ConfigData configData;
    @Expose
    @SerializedName("releaseData")
    ReleaseData releaseData;

    public ReleaseData getReleaseData() {
        return releaseData;
    }

    public void setReleaseData(ReleaseData releaseData) {
        this.releaseData = releaseData;
    }

    public DataSync getDataSync() {
        return dataSync;
    }

    public void setDataSync(DataSync dataSync) {
        this.dataSync = dataSync;
    }
    public ConfigData getConfigData() {
        return configData;
    }

    public void setConfigData(ConfigData configData) {
        this.configData = configData;
    }


    @Override
        public String toString(){
            return GsonInstance.getInstance().getGson().toJson(this);
        }

}
