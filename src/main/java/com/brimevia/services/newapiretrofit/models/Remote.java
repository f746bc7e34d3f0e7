/*
 * Three boolean switches that Gson can read from JSON and that can be passed between Android
 * components as a Parcelable. writeToParcel stores each flag as one byte, and the Parcel
 * constructor reads them back in the same order: enabled, userConsentRequest, toastActions. A
 * Parcel carries no field names, so any new field must be added at the same position in both
 * methods.
 */
package com.brimevia.services.newapiretrofit.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Remote implements Parcelable {

    @Expose
    @SerializedName("enabled")
    private boolean enabled;
    @Expose
    @SerializedName("userConsentRequest")
    private boolean userConsentRequest;
    @Expose
    @SerializedName("toastActions")
    private boolean toastActions;

    protected Remote(Parcel in) {
        // Any nonzero byte reads as true, which covers the 1 or 0 that writeToParcel writes.
        enabled = in.readByte() != 0;
        userConsentRequest = in.readByte() != 0;
        toastActions = in.readByte() != 0;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getUserConsetRequest() {
        return userConsentRequest;
    }

    /**
     * Takes a boxed Boolean, so passing null throws NullPointerException when it is unboxed into
     * the primitive field; setToastActions behaves the same way.
     */
    public void setUserConsetRequest(Boolean value) {
        this.userConsentRequest = value;
    }

    public boolean getToastActions() {
        return toastActions;
    }

    public void setToastActions(Boolean toastActions) {
        this.toastActions = toastActions;
    }

    public static final Creator<Remote> CREATOR = new Creator<Remote>() {
        @Override
        public Remote createFromParcel(Parcel in) {
            return new Remote(in);
        }

        @Override
        public Remote[] newArray(int size) {
            return new Remote[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeByte((byte) (userConsentRequest ? 1 : 0));
        dest.writeByte((byte) (toastActions ? 1 : 0));
    }
}
