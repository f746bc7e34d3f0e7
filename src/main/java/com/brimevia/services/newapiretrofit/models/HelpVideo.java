/*
 * Parcelable in name only: no field is written or read, so a HelpVideo rebuilt from a Parcel
 * carries no data.
 */
package com.brimevia.services.newapiretrofit.models;

import android.os.Parcel;
import android.os.Parcelable;

public class HelpVideo implements Parcelable {

    protected HelpVideo(Parcel in) {
    }

    public static final Creator<HelpVideo> CREATOR = new Creator<HelpVideo>() {
        @Override
        public HelpVideo createFromParcel(Parcel in) {
            return new HelpVideo(in);
        }

        @Override
        public HelpVideo[] newArray(int size) {
            return new HelpVideo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
