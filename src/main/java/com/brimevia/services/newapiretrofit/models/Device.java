/*
 * Parcelable model of a device's release cycle, its label, lock state and debug settings. The
 * Parcel constructor reads values in the same order that writeToParcel writes them: int, string,
 * byte, string, byte. toString gives JSON from the shared Gson instance.
 */
package com.brimevia.services.newapiretrofit.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.brimevia.services.volley.GsonInstance;

public class Device implements Parcelable {


    /**
     * These package-private fields have no serialization annotations, so Gson maps them under
     * their Java names; for example, the lock flag uses the key isLocked.
     */
    int releaseCycle;
    String releaseCycleLabel;
    boolean isLocked;
    String debugMode;
    boolean isDebugging;


    public int getReleaseCycle() {
        return releaseCycle;
    }

    public void setReleaseCycle(int releaseCycle) {
        this.releaseCycle = releaseCycle;
    }

    public String getReleaseCycleLabel() {
        return releaseCycleLabel;
    }

    public void setReleaseCycleLabel(String releaseCycleLabel) {
        this.releaseCycleLabel = releaseCycleLabel;
    }

    public boolean isLocked() {
        return isLocked;
    }

    public void setLocked(boolean locked) {
        isLocked = locked;
    }

    public String getDebugMode() {
        return debugMode;
    }

    public void setDebugMode(String debugMode) {
        this.debugMode = debugMode;
    }

    public boolean isDebugging() {
        return isDebugging;
    }

    public void setDebugging(boolean debugging) {
        isDebugging = debugging;
    }

    @Override
    public String toString() {
        return GsonInstance.getInstance().getGson().toJson(this);
    }

    /**
     * Empty constructor for code that builds the object and then calls setters; fields start at 0,
     * null and false.
     */
    public Device() {

    }

    /**
     * Booleans come back true for any nonzero byte. The read order must mirror writeToParcel, or
     * every later field is misread.
     */
    protected Device(Parcel in) {
        this.releaseCycle=in.readInt();
        this.releaseCycleLabel=in.readString();
        this.isLocked=in.readByte() != 0;
        this.debugMode=in.readString();
        this.isDebugging=in.readByte() != 0;
    }

    public static final Creator<Device> CREATOR = new Creator<Device>() {
        @Override
        public Device createFromParcel(Parcel in) {
            return new Device(in);
        }

        @Override
        public Device[] newArray(int size) {
            return new Device[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeInt(this.releaseCycle);
        dest.writeString(this.releaseCycleLabel);
        // Each boolean travels as one byte: 1 for true, 0 for false.
        dest.writeByte((byte) (isLocked ? 1 : 0));
        dest.writeString(this.debugMode);
        dest.writeByte((byte) (isDebugging ? 1 : 0));

    }
}
