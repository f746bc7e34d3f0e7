/*
 * Holds the status settings of the config: two switches, whether the user may delete status
 * history and whether the device location is shared, plus an interval. It is parcelled as two
 * bytes followed by an int, and the Parcel constructor reads them back in that same order.
 */
package com.brimevia.services.newapiretrofit.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.brimevia.services.volley.GsonInstance;

/**
 * This Class will keep status settings date
 */

@SuppressWarnings("unused")
public class ConfigStatus implements Parcelable {
    public static final Creator<ConfigStatus> CREATOR = new Creator<ConfigStatus>() {
        @Override
        public ConfigStatus createFromParcel(Parcel in) {
            return new ConfigStatus(in);
        }

        @Override
        public ConfigStatus[] newArray(int size) {
            return new ConfigStatus[size];
        }
    };
    boolean allowUserToDeleteStatusHistory, shareDeviceLocation;
    /**
     * Carried as a bare int with no unit attached in this class.
     */
    int interval;

    protected ConfigStatus(Parcel in) {
        // Any nonzero byte reads as true, matching the 1 or 0 that writeToParcel emits.
        allowUserToDeleteStatusHistory = in.readByte() != 0;
        shareDeviceLocation = in.readByte() != 0;
        interval = in.readInt();
    }

    public boolean isAllowUserToDeleteStatusHistory() {
        return allowUserToDeleteStatusHistory;
    }

    public void setAllowUserToDeleteStatusHistory(boolean allowUserToDeleteStatusHistory) {
        this.allowUserToDeleteStatusHistory = allowUserToDeleteStatusHistory;
    }

    public boolean isShareDeviceLocation() {
        return shareDeviceLocation;
    }

    public void setShareDeviceLocation(boolean shareDeviceLocation) {
        this.shareDeviceLocation = shareDeviceLocation;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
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
        // Booleans go out as one byte each, 1 for true and 0 for false, and the order must match
        // the constructor. For example, true, false and an interval of 30 are written as 1, 0, 30.
        parcel.writeByte((byte) (allowUserToDeleteStatusHistory ? 1 : 0));
        parcel.writeByte((byte) (shareDeviceLocation ? 1 : 0));
        parcel.writeInt(interval);
    }
}
