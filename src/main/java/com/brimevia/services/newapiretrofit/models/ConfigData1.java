/*
 * Holds a flatter form of the config response: the same kinds of sections as ConfigData, except
 * that apps is a plain Property. Alongside these it carries support details such as contact
 * strings, links for FAQ, terms, logo and user manual, a list of early programs, help videos and
 * remote-support flags. It extends Data, so Gson reads and writes the inherited fields together
 * with the ones declared here. Each field is filled from the key named on its annotation and left
 * untouched when that key is missing.
 */
package com.brimevia.services.newapiretrofit.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brimevia.services.volley.GsonInstance;

import java.util.List;

/**
 * This Class handle response from config data
 */

@SuppressWarnings("unused")
public class ConfigData1 extends Data {
    @Expose
    @SerializedName("self")
    private Property self;
    @Expose
    @SerializedName("ota")
    private Property ota;
    @Expose
    @SerializedName("status")
    private Property status;
    @Expose
    @SerializedName("help")
    private Property help;
    /**
     * Typed as Property here, whereas ConfigData uses AppsConfig for the same key, so the two
     * classes cannot share an apps value.
     */
    @Expose
    @SerializedName("apps")
    private Property apps;
    @Expose
    @SerializedName("analytics")
    private Analytic analytics;
    /**
     * The key is all lower case here, speedtest, while ConfigData expects speedTest, so a payload
     * matches only one of the two spellings.
     */
    @Expose
    @SerializedName("speedtest")
    private SpeedTest speedtest;
    @Expose
    @SerializedName("push")
    private Push push;
    @Expose
    @SerializedName("disconnect")
    private Disconnect disconnect;
    @Expose
    @SerializedName("remote")
    private Remote remote;
    /**
     * The remote-support flags are Boolean objects, so a missing key gives null rather than false.
     * Unboxing one straight into a boolean throws NullPointerException.
     */
    @Expose
    @SerializedName("remoteSupportShowToasts")
    private Boolean remoteSupportShowToasts;
    /**
     * The link fields are kept as raw strings exactly as received; nothing here checks that they
     * are well-formed.
     */
    @Expose
    @SerializedName("faqUrl")
    private String faqUrl;
    @Expose
    @SerializedName("tcUrl")
    private String tcUrl;
    @Expose
    @SerializedName("logoUrl")
    private String logoUrl;
    @Expose
    @SerializedName("userManualUrl")
    private String userManualUrl;
    /**
     * The explicit null matches the default. With a missing key the list stays null, not empty, so
     * iterate only after a null check.
     */
    @Expose
    @SerializedName("earlyPrograms")
    private List<String> earlyPrograms = null;
    @Expose
    @SerializedName("remoteSupportEnabled")
    private Boolean remoteSupportEnabled;
    @Expose
    @SerializedName("remoteSupportConsentRequired")
    private Boolean remoteSupportConsentRequired;
    @Expose
    @SerializedName("supportEmail")
    private String supportEmail;
    /**
     * Contact details are free text, so any formatting or validation happens wherever they are
     * used.
     */
    @Expose
    @SerializedName("supportContactNumber")
    private String supportContactNumber;
    @Expose
    @SerializedName("supportContactNumberAbroad")
    private String supportContactNumberAbroad;

    /**
     * Null when absent, like earlyPrograms; each element maps to a HelpVideo.
     */
    @Expose
    @SerializedName("helpVideos")
    private List<HelpVideo> helpVideos = null;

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
     * Returns the stored list itself, so changes a caller makes to it show up in this object.
     */
    public List<String> getEarlyPrograms() {
        return earlyPrograms;
    }

    public void setEarlyPrograms(List<String> earlyPrograms) {
        this.earlyPrograms = earlyPrograms;
    }

    /**
     * May return null when the key was missing; check before unboxing.
     */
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

    /**
     * Serialises through the shared Gson instance, which also walks the fields inherited from
     * Data.
     */
    @Override
    public String toString() {
        return GsonInstance.getInstance().getGson().toJson(this);
    }

    public Property getSelf() {
        return self;
    }

    public void setSelf(Property self) {
        this.self = self;
    }

    public Property getOta() {
        return ota;
    }

    public void setOta(Property ota) {
        this.ota = ota;
    }

    public Property getStatus() {
        return status;
    }

    public void setStatus(Property status) {
        this.status = status;
    }

    public Property getHelp() {
        return help;
    }

    public void setHelp(Property help) {
        this.help = help;
    }

    /**
     * Returns the plain Property for apps; code written against ConfigData.getApps gets an
     * AppsConfig instead.
     */
    public Property getApps() {
        return apps;
    }

    public void setApps(Property apps) {
        this.apps = apps;
    }

    public Analytic getAnalytics() {
        return analytics;
    }

    public void setAnalytics(Analytic analytics) {
        this.analytics = analytics;
    }

    public SpeedTest getSpeedtest() {
        return speedtest;
    }

    public void setSpeedtest(SpeedTest speedtest) {
        this.speedtest = speedtest;
    }

    public Push getPush() {
        return push;
    }

    public void setPush(Push push) {
        this.push = push;
    }

    public Disconnect getDisconnect() {
        return disconnect;
    }

    public void setDisconnect(Disconnect disconnect) {
        this.disconnect = disconnect;
    }

    public Remote getRemote() {
        return remote;
    }

    public void setRemote(Remote remote) {
        this.remote = remote;
    }
}
