/*
 * Bundles the config, UI and device sections of a bootstrap response and can be passed between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor must handle the
 * three sections in the same order, configs then ui then device, because a Parcel is read back
 * sequentially.
 */
package com.brimevia.services.newapiretrofit.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.brimevia.services.volley.GsonInstance;

/**
 * This Class handle response from bootstrap calls.
 */
@SuppressWarnings("unused")
public class BootstrapData implements Parcelable {
    public static final Creator<BootstrapData> CREATOR = new Creator<BootstrapData>() {
        @Override
        public BootstrapData createFromParcel(Parcel in) {
            return new BootstrapData(in);
        }

        @Override
        public BootstrapData[] newArray(int size) {
            return new BootstrapData[size];
        }
    };

    private UiData ui;

    ConfigDataNew configs;
    private Device device;

    /**
     * Reads each nested Parcelable with its own class loader so the right Creator is found.
     * Swapping any two reads would hand a section the bytes of another.
     */
    protected BootstrapData(Parcel in) {
        configs = in.readParcelable(ConfigDataNew.class.getClassLoader());
        ui = in.readParcelable(UiData.class.getClassLoader());
        device = in.readParcelable(Device.class.getClassLoader());
    }

    public UiData getUi() {
        return ui;
    }

    public void setUi(UiData ui) {
        this.ui = ui;
    }

    public ConfigDataNew getConfigs() {
        return configs;
    }

    public void setConfigs(ConfigDataNew configs) {
        this.configs = configs;
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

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
        // Keep this order in step with the constructor above; a new field must be added at the
        // same position in both.
        parcel.writeParcelable(configs, flags);
        parcel.writeParcelable(ui, flags);
        parcel.writeParcelable(device, flags);
    }
}
