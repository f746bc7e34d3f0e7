/*
 * Parcelable with no fields: writeToParcel writes nothing and the Parcel constructor reads
 * nothing, so an instance sent through a Bundle comes back as a new empty object.
 */
package com.brimevia.services.newapiretrofit.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Analytic implements Parcelable {

    protected Analytic(Parcel in) {
    }

    public static final Creator<Analytic> CREATOR = new Creator<Analytic>() {
        @Override
        public Analytic createFromParcel(Parcel in) {
            return new Analytic(in);
        }

        @Override
        public Analytic[] newArray(int size) {
            return new Analytic[size];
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
