/*
 * Holds flags, a reporting interval, support contact strings, several URLs, lists of help videos
 * and early programs, and a logo URL. It implements Parcelable so it can travel between Android
 * components. writeToParcel and the Parcel constructor must visit the fifteen fields in exactly
 * the same order and with matching types: a Parcel carries no field names, so one mismatch shifts
 * every later read. toString renders the object as JSON through the shared Gson instance.
 */
package com.brimevia.services.newapiretrofit.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.brimevia.services.volley.GsonInstance;

import java.util.List;

public class UiData implements Parcelable {

    /**
     * These four fields are package-private, unlike the rest, so classes in this package can read
     * and write them directly without the accessors.
     */
    boolean enabled;
    int interval;
    boolean showViaChannelsApi;
    boolean hasEarlyProgramsAccess;
    private String supportEmail;
    private String supportContactNumber;
    private String supportContactNumberAbroad;
    private String faqUrl;
    private String tcUrl;
    private String userManualUrl;
    private boolean allowUserToDisableStatusReport;
    private boolean askUserPermissionBeforeReportingStatus;
    /**
     * Both lists start as null and may stay null, so callers should expect null rather than an
     * empty list.
     */
    private List<HelpVideo> helpVideos = null;
    private List<EarlyProgramItem> earlyPrograms = null;
    private String logoUrl;

    protected UiData(Parcel in) {
        enabled = in.readByte() != 0;
        // interval is the only int, read with readInt to match writeInt; reading it any other way
        // would misalign every field after it.
        interval = in.readInt();
        showViaChannelsApi = in.readByte() != 0;
        hasEarlyProgramsAccess = in.readByte() != 0;
        supportEmail = in.readString();
        supportContactNumber = in.readString();
        supportContactNumberAbroad = in.readString();
        faqUrl = in.readString();
        tcUrl = in.readString();
        userManualUrl = in.readString();
        allowUserToDisableStatusReport = in.readByte() != 0;
        askUserPermissionBeforeReportingStatus = in.readByte() != 0;
        // createTypedArrayList returns null when a null list was written (Android records it as
        // length -1), so a null list comes back as null, not as an empty list.
        helpVideos = in.createTypedArrayList(HelpVideo.CREATOR);
        earlyPrograms = in.createTypedArrayList(EarlyProgramItem.CREATOR);
        // logoUrl is last on both sides; it must stay last or move in step with writeToParcel.
        logoUrl = in.readString();
    }

    public List<EarlyProgramItem> getEarlyPrograms() {
        return earlyPrograms;
    }

    public void setEarlyPrograms(List<EarlyProgramItem> earlyPrograms) {
        this.earlyPrograms = earlyPrograms;
    }

    public List<HelpVideo> getHelpVideos() {
        return helpVideos;
    }

    public void setHelpVideos(List<HelpVideo> helpVideos) {
        this.helpVideos = helpVideos;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public boolean isShowViaChannelsApi() {
        return showViaChannelsApi;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public void setShowViaChannelsApi(boolean showViaChannelsApi) {
        this.showViaChannelsApi = showViaChannelsApi;
    }

    public boolean isHasEarlyProgramsAccess() {
        return hasEarlyProgramsAccess;
    }

    public void setHasEarlyProgramsAccess(boolean hasEarlyProgramsAccess) {
        this.hasEarlyProgramsAccess = hasEarlyProgramsAccess;
    }

    public String getSupportEmail() {
        return supportEmail;
    }

    public void setSupportEmail(String supportEmail) {
        this.supportEmail = supportEmail;
    }

    public String getSupportContactNumber() {
        return supportContactNumber;
    }

    public void setSupportContactNumber(String supportContactNumber) {
        this.supportContactNumber = supportContactNumber;
    }

    public String getSupportContactNumberAbroad() {
        return supportContactNumberAbroad;
    }

    public void setSupportContactNumberAbroad(String supportContactNumberAbroad) {
        this.supportContactNumberAbroad = supportContactNumberAbroad;
    }

    public String getFaqUrl() {
        return faqUrl;
    }

    public void setFaqUrl(String faqUrl) {
        this.faqUrl = faqUrl;
    }

    public String getTcUrl() {
        return tcUrl;
    }

    public void setTcUrl(String tcUrl) {
        this.tcUrl = tcUrl;
    }

    public String getUserManualUrl() {
        return userManualUrl;
    }

    public void setUserManualUrl(String userManualUrl) {
        this.userManualUrl = userManualUrl;
    }

    public boolean isAllowUserToDisableStatusReport() {
        return allowUserToDisableStatusReport;
    }

    public void setAllowUserToDisableStatusReport(boolean allowUserToDisableStatusReport) {
        this.allowUserToDisableStatusReport = allowUserToDisableStatusReport;
    }

    public boolean isAskUserPermissionBeforeReportingStatus() {
        return askUserPermissionBeforeReportingStatus;
    }

    public void setAskUserPermissionBeforeReportingStatus(boolean askUserPermissionBeforeReportingStatus) {
        this.askUserPermissionBeforeReportingStatus = askUserPermissionBeforeReportingStatus;
    }

    @Override
    public String toString() {
        return GsonInstance.getInstance().getGson().toJson(this);
    }

    public static final Creator<UiData> CREATOR = new Creator<UiData>() {
        @Override
        public UiData createFromParcel(Parcel in) {
            return new UiData(in);
        }

        @Override
        public UiData[] newArray(int size) {
            return new UiData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeInt(interval);
        dest.writeByte((byte) (showViaChannelsApi ? 1 : 0));
        dest.writeByte((byte) (hasEarlyProgramsAccess ? 1 : 0));
        dest.writeString(supportEmail);
        dest.writeString(supportContactNumber);
        dest.writeString(supportContactNumberAbroad);
        dest.writeString(faqUrl);
        dest.writeString(tcUrl);
        dest.writeString(userManualUrl);
        dest.writeByte((byte) (allowUserToDisableStatusReport ? 1 : 0));
        dest.writeByte((byte) (askUserPermissionBeforeReportingStatus ? 1 : 0));
        // Each element is written through its own writeToParcel and rebuilt on read by the
        // HelpVideo and EarlyProgramItem CREATORs.
        dest.writeTypedList(helpVideos);
        dest.writeTypedList(earlyPrograms);
        dest.writeString(logoUrl);
    }
}
