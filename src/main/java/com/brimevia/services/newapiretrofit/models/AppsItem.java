/*
 * Describes one application entry inside Apps: version strings, storage figures, a notification
 * count, a status code, its permissions and a nested usage object. Gson fills the fields from the
 * snake_case keys on the annotations. The setters let code build or adjust an entry, and toString
 * serialises it through the shared Gson instance.
 */
package com.brimevia.services.newapiretrofit.models;

import com.google.gson.annotations.SerializedName;
import com.brimevia.services.volley.GsonInstance;

import java.util.List;

@SuppressWarnings("unused")
public class AppsItem {

	@SerializedName("status")
	private int status;

	/**
	 * The storage figures are plain ints, so values up to 2147483647 fit. A key missing from the
	 * JSON leaves the field at 0, which cannot be told apart from a real zero.
	 */
	@SerializedName("storage_used")
	private int storageUsed;

	@SerializedName("version_name")
	private String versionName;

	/**
	 * Held as text, so ordering versions requires parsing the value first.
	 */
	@SerializedName("version_code")
	private String versionCode;

	@SerializedName("permissions")
	private List<PermissionsItem> permissions;

	@SerializedName("notifications")
	private int notifications;

	/**
	 * Null when the usage key is absent, so callers reading its fields must check first.
	 */
	@SerializedName("usage")
	private Usage usage;

	@SerializedName("storage_data")
	private int storageData;

	@SerializedName("id")
	private String id;

	@SerializedName("type")
	private String type;

	@SerializedName("storage_cache")
	private int storageCache;

	public void setVersionName(String versionName){
		this.versionName = versionName;
	}

	public String getVersionName(){
		return versionName;
	}

	public void setPermissions(List<PermissionsItem> permissions){
		this.permissions = permissions;
	}

	public List<PermissionsItem> getPermissions(){
		return permissions;
	}

	public void setUsage(Usage usage){
		this.usage = usage;
	}

	public Usage getUsage(){
		return usage;
	}

	public void setVersionCode(String versionCode){
		this.versionCode = versionCode;
	}

	public String getVersionCode(){
		return versionCode;
	}

	public void setStorageData(int storageData){
		this.storageData = storageData;
	}

	public int getStorageData(){
		return storageData;
	}

	public void setId(String id){
		this.id = id;
	}

	public String getId(){
		return id;
	}

	public void setType(String type){
		this.type = type;
	}

	public String getType(){
		return type;
	}

	public void setStorageCache(int storageCache){
		this.storageCache = storageCache;
	}

	public int getStorageCache(){
		return storageCache;
	}

	public void setNotifications(int notifications){
		this.notifications = notifications;
	}

	public int getNotifications(){
		return notifications;
	}

	public void setStatus(int status){
		this.status = status;
	}

	public int getStatus(){
		return status;
	}

	public void setStorageUsed(int storageUsed){
		this.storageUsed = storageUsed;
	}

	public int getStorageUsed(){
		return storageUsed;
	}

	@Override
	public String toString(){
		// Serialises this entry, including its nested permissions and usage, to JSON with the
		// shared Gson instance.
		return GsonInstance.getInstance().getGson().toJson(this);

	}
}
