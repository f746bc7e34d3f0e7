/*
 * Parcelable holder for three status-report flags, with toString rendering JSON through the shared
 * Gson instance. The flags have no annotations, so Gson maps them under their Java field names.
 * The Parcel form is a single byte, written by writeToParcel and read back by the Parcel
 * constructor.
 */
package com.brimevia.services.newapiretrofit.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.brimevia.services.volley.GsonInstance;

public class Help implements Parcelable {

    /**
     * Three primitive booleans declared together; each defaults to false when Gson finds no
     * matching key.
     */
    boolean allowUserToDisableStatusReport, shareAppInstallsWithStatusReport, enableStatusReportToBeSendToAnalytics;

    public boolean isAllowUserToDisableStatusReport() {
        return allowUserToDisableStatusReport;
    }

    public void setAllowUserToDisableStatusReport(boolean allowUserToDisableStatusReport) {
        this.allowUserToDisableStatusReport = allowUserToDisableStatusReport;
    }

    public boolean isShareAppInstallsWithStatusReport() {
        return shareAppInstallsWithStatusReport;
    }

    public void setShareAppInstallsWithStatusReport(boolean shareAppInstallsWithStatusReport) {
        this.shareAppInstallsWithStatusReport = shareAppInstallsWithStatusReport;
    }

    public boolean isEnableStatusReportToBeSendToAnalytics() {
        return enableStatusReportToBeSendToAnalytics;
    }

    public void setEnableStatusReportToBeSendToAnalytics(boolean enableStatusReportToBeSendToAnalytics) {
        this.enableStatusReportToBeSendToAnalytics = enableStatusReportToBeSendToAnalytics;
    }

    @Override
    public String toString() {
        return GsonInstance.getInstance().getGson().toJson(this);
    }

    /**
     * Reads the one byte that writeToParcel writes; any nonzero value means true.
     */
    protected Help(Parcel in) {
        enableStatusReportToBeSendToAnalytics = in.readByte() != 0;

    }

    /**
     * Lets Android rebuild Help instances from a Parcel through the protected constructor.
     */
    public static final Creator<Help> CREATOR = new Creator<Help>() {
        @Override
        public Help createFromParcel(Parcel in) {
            return new Help(in);
        }

        @Override
        public Help[] newArray(int size) {
            return new Help[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes 1 for true and 0 for false, the single value the constructor expects.
        dest.writeByte((byte) (enableStatusReportToBeSendToAnalytics ? 1 : 0));
    }
}
