/*
 * Carries no state through a Parcel: both sides are empty, so createFromParcel always yields a
 * fresh object with nothing restored from the Parcel.
 */
package com.brimevia.services.newapiretrofit.models;

import android.os.Parcel;
import android.os.Parcelable;

public class AppsConfig implements Parcelable {

    protected AppsConfig(Parcel in) {
    }

    public static final Creator<AppsConfig> CREATOR = new Creator<AppsConfig>() {
        @Override
        public AppsConfig createFromParcel(Parcel in) {
            return new AppsConfig(in);
        }

        @Override
        public AppsConfig[] newArray(int size) {
            return new AppsConfig[size];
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
