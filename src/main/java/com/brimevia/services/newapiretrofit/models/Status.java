/*
 * Top-level status model that Gson fills from a JSON object with ten sections, from security and
 * identification through network and apps. Each section is bound to its key by @SerializedName and
 * held as its own model object. The class only stores and returns these references. A section
 * missing from the JSON stays null, so callers must null-check before reaching into it. toString
 * serializes the whole tree back to JSON through the shared Gson instance, so its output depends
 * on how that instance is configured.
 */
package com.brimevia.services.newapiretrofit.models;

import com.google.gson.annotations.SerializedName;
import com.brimevia.services.volley.GsonInstance;

public class Status {

    @SerializedName("security")
    private Security security;

    @SerializedName("identification")
    private Identification identification;

    @SerializedName("bluetooth")
    private Bluetooth bluetooth;

    @SerializedName("display")
    private Display display;

    @SerializedName("sound")
    private Sound sound;

    @SerializedName("resources")
    private Resources resources;

    @SerializedName("location")
    private Location location;

    @SerializedName("power")
    private Power power;

    @SerializedName("network")
    private Network network;

    @SerializedName("apps")
    private Apps apps;

    /**
     * Every setter stores the reference it is given, so later changes made to that section object
     * are also seen through this Status.
     */
    public void setSecurity(Security security) {
        this.security = security;
    }

    public Security getSecurity() {
        return security;
    }

    public void setIdentification(Identification identification) {
        this.identification = identification;
    }

    public Identification getIdentification() {
        return identification;
    }

    public void setBluetooth(Bluetooth bluetooth) {
        this.bluetooth = bluetooth;
    }

    public Bluetooth getBluetooth() {
        return bluetooth;
    }

    public void setDisplay(Display display) {
        this.display = display;
    }

    public Display getDisplay() {
        return display;
    }

    public void setSound(Sound sound) {
        this.sound = sound;
    }

    public Sound getSound() {
        return sound;
    }

    public void setResources(Resources resources) {
        this.resources = resources;
    }

    public Resources getResources() {
        return resources;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public Location getLocation() {
        return location;
    }

    public void setPower(Power power) {
        this.power = power;
    }

    public Power getPower() {
        return power;
    }

    public void setNetwork(Network network) {
        this.network = network;
    }

    public Network getNetwork() {
        return network;
    }

    public void setApps(Apps apps) {
        this.apps = apps;
    }

    public Apps getApps() {
        return apps;
    }

    @Override
    public String toString() {
        return GsonInstance.getInstance().getGson().toJson(this);
    }
}
