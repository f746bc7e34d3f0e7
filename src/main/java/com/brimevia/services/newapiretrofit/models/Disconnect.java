/*
 * A Parcelable that keeps nothing: the write is empty and so is the read, so unparceling always
 * gives a new instance with no data.
 */
package com.brimevia.services.newapiretrofit.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Disconnect implements Parcelable {

    protected Disconnect(Parcel in) {
    }

    public static final Creator<Disconnect> CREATOR = new Creator<Disconnect>() {
        @Override
        public Disconnect createFromParcel(Parcel in) {
            return new Disconnect(in);
        }

        @Override
        public Disconnect[] newArray(int size) {
            return new Disconnect[size];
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
