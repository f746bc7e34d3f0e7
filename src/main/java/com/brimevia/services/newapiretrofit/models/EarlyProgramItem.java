/*
 * Nothing crosses the Parcel: writeToParcel writes no bytes and the constructor reads none.
 * CREATOR simply builds an empty instance, and newArray allocates the array.
 */
package com.brimevia.services.newapiretrofit.models;

import android.os.Parcel;
import android.os.Parcelable;

public class EarlyProgramItem implements Parcelable {

    protected EarlyProgramItem(Parcel in) {
    }

    public static final Creator<EarlyProgramItem> CREATOR = new Creator<EarlyProgramItem>() {
        @Override
        public EarlyProgramItem createFromParcel(Parcel in) {
            return new EarlyProgramItem(in);
        }

        @Override
        public EarlyProgramItem[] newArray(int size) {
            return new EarlyProgramItem[size];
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
