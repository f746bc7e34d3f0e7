/*
 * Carries the config section of a bootstrap response, with typed sections for analytics, help,
 * OTA, status, apps, push, lock, disconnect, maintenance, speed test and remote. It travels
 * between Android components as a Parcelable inside BootstrapData. Its only constructor reads from
 * a Parcel, so the Parcel constructor and writeToParcel must agree on one fixed order of the
 * eleven sections. Each nested section is itself written and read as a Parcelable.
 */
package com.brimevia.services.newapiretrofit.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.brimevia.services.model.MaintenanceData;
import com.brimevia.services.model.PushNew;
import com.brimevia.services.volley.GsonInstance;

/**
 * This Class handle response from config data
 */

@SuppressWarnings("unused")
public class ConfigDataNew implements Parcelable {
    public static final Creator<ConfigDataNew> CREATOR = new Creator<ConfigDataNew>() {
        @Override
        public ConfigDataNew createFromParcel(Parcel in) {
            return new ConfigDataNew(in);
        }

        @Override
        public ConfigDataNew[] newArray(int size) {
            return new ConfigDataNew[size];
        }
    };
    private Analytic analytics;
    private Help help;
    /**
     * ota and lock share the Property type, and the same class loader is used to read both back.
     */
    private Property ota, lock;
    private ConfigStatus status;
    private AppsConfig apps;
    private Disconnect disconnect;
    private MaintenanceData maintenance;
    /**
     * Uses PushNew from the model package, not the Push type that ConfigData and ConfigData1 use.
     */
    private PushNew push;
    private Remote remote;
    private SpeedTest speedTest;

    /**
     * Reads in this order: analytics, help, ota, status, apps, push, lock, disconnect,
     * maintenance, speedTest, remote. Each read must line up with the matching write, because a
     * Parcel holds no field names. Reordering any two reads would put mismatched data into the
     * fields.
     */
    protected ConfigDataNew(Parcel in) {
        analytics = in.readParcelable(Analytic.class.getClassLoader());
        help = in.readParcelable(Help.class.getClassLoader());
        ota = in.readParcelable(Property.class.getClassLoader());
        status = in.readParcelable(ConfigStatus.class.getClassLoader());
        apps = in.readParcelable(AppsConfig.class.getClassLoader());
        push = in.readParcelable(PushNew.class.getClassLoader());
        lock = in.readParcelable(Property.class.getClassLoader());
        disconnect = in.readParcelable(Disconnect.class.getClassLoader());
        maintenance = in.readParcelable(MaintenanceData.class.getClassLoader());
        speedTest = in.readParcelable(SpeedTest.class.getClassLoader());
        remote = in.readParcelable(Remote.class.getClassLoader());
    }

    public Analytic getAnalytics() {
        return analytics;
    }

    public void setAnalytics(Analytic analytics) {
        this.analytics = analytics;
    }

    public Help getHelp() {
        return help;
    }

    public void setHelp(Help help) {
        this.help = help;
    }

    public Property getOta() {
        return ota;
    }

    public void setOta(Property ota) {
        this.ota = ota;
    }

    public ConfigStatus getStatus() {
        return status;
    }

    public void setStatus(ConfigStatus status) {
        this.status = status;
    }

    public AppsConfig getApps() {
        return apps;
    }

    public void setApps(AppsConfig apps) {
        this.apps = apps;
    }

    public Disconnect getDisconnect() {
        return disconnect;
    }

    public void setDisconnect(Disconnect disconnect) {
        this.disconnect = disconnect;
    }

    public MaintenanceData getMaintenance() {
        return maintenance;
    }

    public void setMaintenance(MaintenanceData maintenance) {
        this.maintenance = maintenance;
    }

    public PushNew getPush() {
        return push;
    }

    public void setPush(PushNew push) {
        this.push = push;
    }

    public Property getLock() {
        return lock;
    }

    public void setLock(Property lock) {
        this.lock = lock;
    }

    public SpeedTest getSpeedTest() {
        return speedTest;
    }

    public void setSpeedTest(SpeedTest speedTest) {
        this.speedTest = speedTest;
    }

    public Remote getRemote() {
        return remote;
    }

    public void setRemote(Remote remote) {
        this.remote = remote;
    }

    /**
     * Renders the sections as JSON through the shared Gson instance.
     */
    @Override
    public String toString() {
        return GsonInstance.getInstance().getGson().toJson(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Writes the sections in the same order the constructor reads them. A null section is
        // written as a null marker and comes back as null.
        parcel.writeParcelable(analytics, flags);
        parcel.writeParcelable(help, flags);
        parcel.writeParcelable(ota, flags);
        parcel.writeParcelable(status, flags);
        parcel.writeParcelable(apps, flags);
        parcel.writeParcelable(push, flags);
        parcel.writeParcelable(lock, flags);
        parcel.writeParcelable(disconnect, flags);
        parcel.writeParcelable(maintenance, flags);
        parcel.writeParcelable(speedTest, flags);
        parcel.writeParcelable(remote, flags);
    }
}
