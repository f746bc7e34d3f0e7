/*
 * Holds a connection's MAC address, discoverable and available flags and a numeric status, mapped
 * from snake_case JSON keys by Gson and rendered back to JSON by toString.
 */
package com.brimevia.services.newapiretrofit.models;

import com.google.gson.annotations.SerializedName;
import com.brimevia.services.volley.GsonInstance;

@SuppressWarnings("unused")
public class Connection{

	@SerializedName("mac_address")
	private String macAddress;

	@SerializedName("is_discoverable")
	private boolean isDiscoverable;

	@SerializedName("is_available")
	private boolean isAvailable;

	/**
	 * A plain int, so a missing key leaves it at 0.
	 */
	@SerializedName("status")
	private int status;

	public void setMacAddress(String macAddress){
		this.macAddress = macAddress;
	}

	public String getMacAddress(){
		return macAddress;
	}

	public void setIsDiscoverable(boolean isDiscoverable){
		this.isDiscoverable = isDiscoverable;
	}

	/**
	 * The getter names double the is prefix because the fields themselves start with is.
	 */
	public boolean isIsDiscoverable(){
		return isDiscoverable;
	}

	public void setIsAvailable(boolean isAvailable){
		this.isAvailable = isAvailable;
	}

	public boolean isIsAvailable(){
		return isAvailable;
	}

	public void setStatus(int status){
		this.status = status;
	}

	public int getStatus(){
		return status;
	}

	@Override
 	public String toString() {
		return GsonInstance.getInstance().getGson().toJson(this);
	}
}
