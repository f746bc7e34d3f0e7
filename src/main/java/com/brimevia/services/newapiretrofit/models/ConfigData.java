/*
 * Maps the config section of a server response onto typed sections: several plain Property blocks
 * (self, ota, status, lock, help) plus dedicated types for apps, analytics, speed test, push,
 * disconnect, remote and maintenance. Gson fills the fields from the keys on the annotations, and
 * the getters and setters expose each section by itself. Any section absent from the JSON stays
 * null, so callers check before use.
 */
package com.brimevia.services.newapiretrofit.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brimevia.services.model.MaintenanceData;
import com.brimevia.services.volley.GsonInstance;

/**
 * This Class handle response from config data
 */

@SuppressWarnings("unused")
public class ConfigData
{
    /**
     * value = "self" is the same as the single-argument form; no alternate keys are given.
     */
    @Expose
    @SerializedName(value = "self")
    private Property self;
    @Expose
    @SerializedName("ota")
    private Property ota;
    @Expose
    @SerializedName("status")
    private Property status;
    @SerializedName("lock")
    private Property lock;
    @Expose
    @SerializedName("help")
    private Property help;
    @Expose
    @SerializedName("apps")
    private AppsConfig apps;
    @Expose
    @SerializedName("analytics")
    private Analytic analytics;
    /**
     * The JSON key is camel-case speedTest while the field is speedtest; the annotation, not the
     * field name, decides the key.
     */
    @Expose
    @SerializedName("speedTest")
    private SpeedTest speedtest;
    @Expose
    @SerializedName("push")
    private Push push;
    @Expose
    @SerializedName("disconnect")
    private Disconnect disconnect;
    @Expose
    @SerializedName("remote")
    private Remote remote;
    @SerializedName("maintenance")
    private MaintenanceData maintenanceData;

    /**
     * Serialises the current field values with the shared Gson instance, so which fields appear
     * depends on that instance's settings.
     */
    @Override
		public String toString(){
			return GsonInstance.getInstance().getGson().toJson(this);
		}

    public Property getSelf() {
		    return self;
	  }
	  public void setSelf(Property self) {
		    this.self = self;
	  }
    public Property getOta() {
        return ota;
    }
    public void setOta(Property ota) {
        this.ota = ota;
    }

    public Property getStatus() {
        return status;
    }
    public void setStatus(Property status) {
        this.status = status;
    }
    public void setLock(Property lock) {
        this.lock = lock;
    }

    public Property getLock() {
        return lock;
    }
    public Property getHelp() {
        return help;
    }
    public void setHelp(Property help) {
        this.help = help;
    }

    public AppsConfig getApps() {
        return apps;
    }

    public void setApps(AppsConfig apps) {
        this.apps = apps;
    }

    public Analytic getAnalytics() {
        return analytics;
    }
    public void setAnalytics(Analytic analytics) {
        this.analytics = analytics;
    }

    public SpeedTest getSpeedtest() {
        return speedtest;
    }
    public void setSpeedtest(SpeedTest speedtest) {
        this.speedtest = speedtest;
    }

    public Push getPush() {
        return push;
    }
    public void setPush(Push push) {
        this.push = push;
    }

    public MaintenanceData getMaintenanceData() {
        return maintenanceData;
    }
    public void setMaintenanceData(MaintenanceData maintenanceData) {
        this.maintenanceData = maintenanceData;
    }

    public Disconnect getDisconnect() {
        return disconnect;
    }
    public void setDisconnect(Disconnect disconnect) {
        this.disconnect = disconnect;
    }

    public Remote getRemote() {
        return remote;
    }
    public void setRemote(Remote remote) {
        this.remote = remote;
    }
}
