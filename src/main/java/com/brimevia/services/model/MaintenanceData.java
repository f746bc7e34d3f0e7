/*
 * Holds one maintenance setting: an on/off flag, start and end times kept as strings, and two
 * flags for whether forced OTA updates and apps are included. It crosses process boundaries as a
 * Parcelable: writeToParcel emits the five fields in a fixed order, and the Parcel constructor,
 * reached through CREATOR, reads them back in that same order. toString renders the object as JSON
 * through the shared Gson instance.
 */
package com.brimevia.services.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.brimevia.services.volley.GsonInstance;

public class MaintenanceData implements Parcelable {
    private boolean enabled;
    private String  startTime;
    private String  endTime;
    boolean includeOtaForce;
    boolean includeApps;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean is_enabled) {
        this.enabled = is_enabled;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String time) {
        startTime = time;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String time) {
        endTime = time;
    }

    public boolean isIncludeOTAForce() {
        return includeOtaForce;
    }

    public void setIncludeOTAForce(boolean enabled) {
        this.includeOtaForce = enabled;
    }

    public boolean isIncludeApps() {
        return includeApps;
    }

    public void setIncludeApps(boolean enabled) {
        this.includeApps = enabled;
    }

    @Override
    public String toString() {
        // The JSON produced depends on how the shared Gson instance is configured, since none of
        // these fields carry Gson annotations.
        return GsonInstance.getInstance().getGson().toJson(this);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans travel as single bytes, 1 or 0, and the reader treats any non-zero byte as
        // true. A new field must be added at the same position here and in the Parcel constructor,
        // or every later read shifts.
        dest.writeByte((byte) (this.enabled ? 1 : 0));
        dest.writeString(this.startTime);
        dest.writeString(this.endTime);
        dest.writeByte((byte) (this.includeOtaForce ? 1 : 0));
        dest.writeByte((byte) (this.includeApps ? 1 : 0));
    }

    protected MaintenanceData(Parcel in) {
        this.enabled = in.readByte() != 0;
        this.startTime = in.readString();
        this.endTime = in.readString();
        this.includeOtaForce = in.readByte() != 0;
        this.includeApps = in.readByte() != 0;
    }

    public static final Creator<MaintenanceData> CREATOR = new Creator<MaintenanceData>() {
        @Override
        public MaintenanceData createFromParcel(Parcel source) {
            return new MaintenanceData(source);
        }

        @Override
        public MaintenanceData[] newArray(int size) {
            return new MaintenanceData[size];
        }
    };
}
