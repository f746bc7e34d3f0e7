/*
 * Gson fills the fields from a back-end reply, and the Parcelable methods carry the same six
 * fields across a Parcel. OTAUpdateService2 keeps a Rom through SharedPreferences and compares
 * version and md5 against the build and the downloaded file.
 */
package com.brimevia.services.newapiretrofit.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * An OTA package offered by the back end, or a local one. version is the package's build time in
 * seconds, the unit Build.TIME / 1000 gives, and md5 the lowercase hex checksum of the file.
 */
public class Rom implements Parcelable {

    @SerializedName("path")
    private String path;

    @SerializedName("md5")
    private String md5;

    @SerializedName("version")
    private long version;

    @SerializedName("force_update")
    private boolean forceUpdate;

    @SerializedName("wipe_data")
    private boolean wipeData;

    @SerializedName("release_notes")
    private String releaseNotes;

    /**
     * A no-argument constructor for Gson, and for callers that only fill path through setPath.
     */
    public Rom() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: path, md5, version, forceUpdate, wipeData,
     * releaseNotes. Changing one side without the other shifts every later field.
     */
    protected Rom(Parcel in) {
        path = in.readString();
        md5 = in.readString();
        version = in.readLong();
        // Booleans travel as a single byte, 1 or 0; any non-zero byte reads back as true.
        forceUpdate = in.readByte() != 0;
        wipeData = in.readByte() != 0;
        releaseNotes = in.readString();
    }

    public static final Creator<Rom> CREATOR = new Creator<Rom>() {
        @Override
        public Rom createFromParcel(Parcel in) {
            return new Rom(in);
        }

        @Override
        public Rom[] newArray(int size) {
            return new Rom[size];
        }
    };

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public String getMd5() {
        return md5;
    }

    /**
     * Seconds, compared with Build.TIME / 1000: version 3000 beats a Build.TIME of 2500000 ms
     * (2500 s).
     */
    public long getVersion() {
        return version;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public boolean isWipeData() {
        return wipeData;
    }

    public String getReleaseNotes() {
        return releaseNotes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(md5);
        dest.writeLong(version);
        dest.writeByte((byte) (forceUpdate ? 1 : 0));
        dest.writeByte((byte) (wipeData ? 1 : 0));
        dest.writeString(releaseNotes);
    }
}
