/*
 * Carries a push setting, an enabled flag plus a platform string, and moves it between processes
 * as a Parcelable; CREATOR rebuilds it through the Parcel constructor.
 */
package com.brimevia.services.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PushNew implements Parcelable {
    boolean enabled;
    String platform;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag is written as a byte before the string, and the constructor reads in that same
        // order; swapping either side corrupts both fields.
        dest.writeByte((byte) (this.enabled ? 1 : 0));
        dest.writeString(this.platform);
    }

    protected PushNew(Parcel in) {
        this.enabled = in.readByte() != 0;
        this.platform = in.readString();
    }

    public static final Creator<PushNew> CREATOR = new Creator<PushNew>() {
        @Override
        public PushNew createFromParcel(Parcel source) {
            return new PushNew(source);
        }

        @Override
        public PushNew[] newArray(int size) {
            return new PushNew[size];
        }
    };
}
