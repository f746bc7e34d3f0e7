/*
 * Parcelable with empty read and write methods, so no data survives a trip through a Parcel and a
 * new empty SpeedTest comes back.
 */
package com.brimevia.services.newapiretrofit.models;

import android.os.Parcel;
import android.os.Parcelable;

public class SpeedTest implements Parcelable {

    protected SpeedTest(Parcel in) {
    }

    public static final Creator<SpeedTest> CREATOR = new Creator<SpeedTest>() {
        @Override
        public SpeedTest createFromParcel(Parcel in) {
            return new SpeedTest(in);
        }

        @Override
        public SpeedTest[] newArray(int size) {
            return new SpeedTest[size];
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
