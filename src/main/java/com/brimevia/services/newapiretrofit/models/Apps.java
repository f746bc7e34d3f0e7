/*
 * Holds a JSON payload with counts of installed and system apps and a list of per-app entries.
 * Gson maps the fields through the snake_case keys, and toString renders the object back as JSON.
 */
package com.brimevia.services.newapiretrofit.models;

import com.google.gson.annotations.SerializedName;
import com.brimevia.services.volley.GsonInstance;

import java.util.List;

@SuppressWarnings("unused")
public class Apps{

	@SerializedName("installed_apps")
	private int installedApps;

	@SerializedName("system_apps")
	private int systemApps;

	/**
	 * Null when the key is absent from the JSON; an empty array gives an empty list instead.
	 */
	@SerializedName("apps")
	private List<AppsItem> apps;

	public void setInstalledApps(int installedApps){
		this.installedApps = installedApps;
	}

	public int getInstalledApps(){
		return installedApps;
	}

	public void setSystemApps(int systemApps){
		this.systemApps = systemApps;
	}

	public int getSystemApps(){
		return systemApps;
	}

	public void setApps(List<AppsItem> apps){
		this.apps = apps;
	}

	public List<AppsItem> getApps(){
		return apps;
	}

	@Override
	public String toString(){
		return GsonInstance.getInstance().getGson().toJson(this);

	}
}
