/*
 * Gson model grouping three nested sections, geo location, isp and region, each bound to its
 * snake_case JSON key by @SerializedName. Its toString turns the whole object, nested sections
 * included, back into JSON through the shared Gson instance.
 */
package com.brimevia.services.newapiretrofit.models;

import com.google.gson.annotations.SerializedName;
import com.brimevia.services.volley.GsonInstance;

public class Location{

	@SerializedName("geo_location")
	private GeoLocation geoLocation;

	@SerializedName("isp")
	private Isp isp;

	@SerializedName("region")
	private Region region;

	public void setGeoLocation(GeoLocation geoLocation){
		this.geoLocation = geoLocation;
	}

	public GeoLocation getGeoLocation(){
		return geoLocation;
	}

	public void setIsp(Isp isp){
		this.isp = isp;
	}

	public Isp getIsp(){
		return isp;
	}

	public void setRegion(Region region){
		this.region = region;
	}

	public Region getRegion(){
		return region;
	}

	@Override
 	public String toString(){
		return GsonInstance.getInstance().getGson().toJson(this);
	}
}
