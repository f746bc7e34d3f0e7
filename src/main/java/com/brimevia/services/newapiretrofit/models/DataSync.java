/*
 * Holds remote configuration for support contacts, document links, remote-support switches,
 * status-report permissions, early programs and help videos. It is filled from JSON and passed
 * between Android components as a Parcelable. The nested deserializer first maps the whole object
 * with a plain Gson, then re-reads the earlyPrograms array to decide whether it holds strings or
 * EarlyProgramItem objects, so that list can contain either type. writeToParcel and the Parcel
 * constructor must keep the same field order, because a Parcel is read back by position, with no
 * field names. Nullable Boolean switches travel as a three-valued byte, and plain booleans as 0 or
 * 1.
 */
package com.brimevia.services.newapiretrofit.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.brimevia.services.volley.GsonInstance;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class DataSync implements Parcelable {

    @Expose
    @SerializedName("logoUrl")
    private String logoUrl;

    @Expose
    @SerializedName("supportEmail")
    private String supportEmail;


    @Expose
    @SerializedName("supportContactNumber")
    private String supportContactNumber;

    @Expose
    @SerializedName("supportContactNumberAbroad")
    private String supportContactNumberAbroad;

    @Expose
    @SerializedName("faqUrl")
    private String faqUrl;

    @Expose
    @SerializedName("tcUrl")
    private String tcUrl;

    @Expose
    @SerializedName("userManualUrl")
    private String userManualUrl;


    /**
     * Boxed rather than primitive, so an absent JSON key stays null, and the parcel encoding keeps
     * null apart from false.
     */
    @Expose
    @SerializedName("remoteSupportEnabled")
    private Boolean remoteSupportEnabled;

    @Expose
    @SerializedName("remoteSupportConsentRequired")
    private Boolean remoteSupportConsentRequired;

    @Expose
    @SerializedName("remoteSupportShowToasts")
    private Boolean remoteSupportShowToasts;


    /**
     * These five flags carry no Gson annotations; a default Gson still maps them under their Java
     * field names, and a missing key leaves them false.
     */
    private boolean allowUserToDisableStatusReport;
    private boolean askUserPermissionBeforeReportingStatus;
    private boolean shareAppInstallsWithStatusReport;
    private boolean enableStatusReportToBeSendToAnalytics;
    private boolean allowUserToRemoveHistory;

    /**
     * Raw list: after OptionsDeserilizer runs it holds either String or EarlyProgramItem elements,
     * so callers must check the element type before casting.
     */
    @Expose
    private List earlyPrograms = null;

    /**
     * Parceled as a typed list through HelpVideo.CREATOR, which needs HelpVideo to be Parcelable
     * itself.
     */
    @Expose
    @SerializedName("helpVideos")
    private List<HelpVideo> helpVideos;

    /**
     * Rebuilds an instance by reading values in exactly the order writeToParcel wrote them; adding
     * or moving a read without the matching write shifts every later value.
     */
    protected DataSync(Parcel in) {
        this.earlyPrograms = null;
        this.helpVideos = null;

        this.logoUrl=in.readString();
        this.supportEmail=in.readString();
        this.supportContactNumber=in.readString();
        this.supportContactNumberAbroad=in.readString();
        this.faqUrl=in.readString();
        this.tcUrl=in.readString();
        this.userManualUrl=in.readString();

        // Read back as written: Strings or EarlyProgramItem objects.
        this.earlyPrograms=in.readArrayList(EarlyProgramItem.class.getClassLoader());

        // Decodes the three-valued byte: 0 restores null, 1 gives true and anything else gives
        // false. For example, a stored false arrives as 2, and 2 == 1 yields false.
        byte tmpRemoteSupportEnabled = in.readByte();
        remoteSupportEnabled = tmpRemoteSupportEnabled == 0 ? null : tmpRemoteSupportEnabled == 1;
        byte tmpRemoteSupportConsentRequired = in.readByte();
        remoteSupportConsentRequired = tmpRemoteSupportConsentRequired == 0 ? null : tmpRemoteSupportConsentRequired == 1;
        byte tmpRemoteSupportShowToasts = in.readByte();
        remoteSupportShowToasts = tmpRemoteSupportShowToasts == 0 ? null : tmpRemoteSupportShowToasts == 1;

        // createTypedArrayList returns null when writeTypedList was given null, so a missing video
        // list stays missing after the round trip.
        this.helpVideos=in.createTypedArrayList(HelpVideo.CREATOR);

        // Plain booleans take one byte each, and any nonzero byte reads as true.
        allowUserToDisableStatusReport = in.readByte() != 0;
        askUserPermissionBeforeReportingStatus = in.readByte() != 0;
        shareAppInstallsWithStatusReport = in.readByte() != 0;
        enableStatusReportToBeSendToAnalytics = in.readByte() != 0;
        allowUserToRemoveHistory = in.readByte() != 0;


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

    public boolean isAllowUserToRemoveHistory() {
        return allowUserToRemoveHistory;
    }

    public void setAllowUserToRemoveHistory(boolean allowUserToRemoveHistory) {
        this.allowUserToRemoveHistory = allowUserToRemoveHistory;
    }



    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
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

    /**
     * The element type depends on the JSON received; see OptionsDeserilizer.
     */
    public List getEarlyPrograms() {
        return earlyPrograms;
    }

    public void setEarlyPrograms(List earlyPrograms) {
        this.earlyPrograms = earlyPrograms;
    }

    public Boolean getRemoteSupportEnabled() {
        return remoteSupportEnabled;
    }

    public void setRemoteSupportEnabled(Boolean remoteSupportEnabled) {
        this.remoteSupportEnabled = remoteSupportEnabled;
    }

    public Boolean getRemoteSupportConsentRequired() {
        return remoteSupportConsentRequired;
    }

    public void setRemoteSupportConsentRequired(Boolean remoteSupportConsentRequired) {
        this.remoteSupportConsentRequired = remoteSupportConsentRequired;
    }

    public Boolean getRemoteSupportShowToasts() {
        return remoteSupportShowToasts;
    }

    public void setRemoteSupportShowToasts(Boolean remoteSupportShowToasts) {
        this.remoteSupportShowToasts = remoteSupportShowToasts;
    }

    public List<HelpVideo> getHelpVideos() {
        return helpVideos;
    }

    public void setHelpVideos(List<HelpVideo> helpVideos) {
        this.helpVideos = helpVideos;
    }

    @Override
    public String toString() {
        // Output follows whatever field rules the shared Gson instance is configured with.
        return GsonInstance.getInstance().getGson().toJson(this);
    }

    /**
     * Android looks up this static field to rebuild DataSync objects from a Parcel, as the
     * Parcelable contract requires.
     */
    public static final Creator<DataSync> CREATOR = new Creator<DataSync>() {
        @Override
        public DataSync createFromParcel(Parcel in) {
            return new DataSync(in);
        }

        @Override
        public DataSync[] newArray(int size) {
            return new DataSync[size];
        }
    };



    @Override
    public int describeContents() {
        // Nothing written needs special handling such as file descriptors, so no content flags are
        // reported.
        return 0;
    }

    /**
     * Gson deserializer for DataSync, which takes effect only when registered on a GsonBuilder. It
     * runs the default mapping and then corrects earlyPrograms.
     */
    public static class OptionsDeserilizer implements JsonDeserializer<DataSync> {

        @Override
        public DataSync deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

            // A fresh Gson without this deserializer does the bulk mapping. Passing the JSON back
            // to a Gson that has this adapter registered would call deserialize again without end.
            DataSync dataSync = new Gson().fromJson(json, DataSync.class);

            // getAsJsonObject throws IllegalStateException if the payload is not a JSON object,
            // and the exception reaches the caller.
            JsonObject jobject = json.getAsJsonObject();
            String propertyReceived;

            propertyReceived = "earlyPrograms";
            if (jobject.has(propertyReceived)) {
                JsonElement el = jobject.get(propertyReceived);
                // A missing key, a JSON null or an empty array leaves the list as the first
                // mapping produced it: null when absent or null, a raw empty list when empty.
                if (el != null && !el.isJsonNull()) {

                    // getAsJsonArray throws IllegalStateException when earlyPrograms is not an
                    // array.
                    JsonArray jsonArrayToDeserialise = el.getAsJsonArray();

                    if (jsonArrayToDeserialise.size() > 0) {

                        // earlyPrograms may arrive either as plain strings or as objects
                        try

                        {
                            // Only the first element is probed. getAsString succeeds for a
                            // primitive such as "A" but throws on an object such as {"id":1},
                            // which sends control to the catch branch; the whole array is then
                            // decoded as that one type.
                            JsonElement firstElement = jsonArrayToDeserialise.get(0);
                            String asString = firstElement.getAsString();

                            Log.i("Test","Elements are strings: " );
                            Gson gson = new Gson();
                            // An anonymous TypeToken subclass captures the generic type
                            // ArrayList<String>, which a plain class literal cannot express.
                            ArrayList<String> programNames = gson.fromJson(jsonArrayToDeserialise, new TypeToken<ArrayList<String>>() {
                            }.getType());

                            dataSync.setEarlyPrograms(programNames);
                        }catch(Exception ex){
                            Log.i("Test","Elements are not strings: "+ex.getMessage());

                            Gson gson = new Gson();

                            // Decodes every element as EarlyProgramItem. A string element in such
                            // an array makes gson throw JsonSyntaxException, which is not caught
                            // here and leaves the method.
                            ArrayList<EarlyProgramItem> programItems = gson.fromJson(jsonArrayToDeserialise, new TypeToken<ArrayList<EarlyProgramItem>>() {
                            }.getType());
                            dataSync.setEarlyPrograms(programItems);
                        }
                    }
                }
            }

            return dataSync;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes fields in the same order the Parcel constructor reads them.
        dest.writeString(this.logoUrl);
        dest.writeString(this.supportEmail);
        dest.writeString(this.supportContactNumber);
        dest.writeString(this.supportContactNumberAbroad);
        dest.writeString(this.faqUrl);
        dest.writeString(this.tcUrl);
        dest.writeString(this.userManualUrl);

        // writeList writes each element with a type tag, so String and EarlyProgramItem entries
        // can share one list; the reading side passes EarlyProgramItem's class loader to rebuild
        // the objects.
        dest.writeList(earlyPrograms);
        // Encodes null as 0, true as 1 and false as 2, which keeps three states in one byte.
        dest.writeByte((byte) (this.remoteSupportEnabled == null ? 0 : this.remoteSupportEnabled ? 1 : 2));
        dest.writeByte((byte) (this.remoteSupportConsentRequired == null ? 0 : this.remoteSupportConsentRequired ? 1 : 2));
        dest.writeByte((byte) (this.remoteSupportShowToasts == null ? 0 : this.remoteSupportShowToasts ? 1 : 2));
        dest.writeTypedList(helpVideos);

        // Plain booleans need only two values: 1 for true and 0 for false.
        dest.writeByte((byte) (allowUserToDisableStatusReport ? 1 : 0));
        dest.writeByte((byte) (askUserPermissionBeforeReportingStatus ? 1 : 0));
        dest.writeByte((byte) (shareAppInstallsWithStatusReport ? 1 : 0));
        dest.writeByte((byte) (enableStatusReportToBeSendToAnalytics ? 1 : 0));
        dest.writeByte((byte) (allowUserToRemoveHistory ? 1 : 0));
    }
}
