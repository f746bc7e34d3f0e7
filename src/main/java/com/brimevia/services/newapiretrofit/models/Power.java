/*
 * Gson model for three power readings, bound to the JSON keys boot_time, battery_level and
 * up_time. The implicit no-argument constructor leaves each primitive at 0 when its key is absent
 * from the JSON.
 */
package com.brimevia.services.newapiretrofit.models;

import com.google.gson.annotations.SerializedName;

public class Power{

	@SerializedName("boot_time")
	private long bootTime;

	@SerializedName("battery_level")
	private int batteryLevel;

	@SerializedName("up_time")
	private long upTime;

	public void setBootTime(long bootTime){
		this.bootTime = bootTime;
	}

	public long getBootTime(){
		return bootTime;
	}

	public void setBatteryLevel(int batteryLevel){
		this.batteryLevel = batteryLevel;
	}

	public int getBatteryLevel(){
		return batteryLevel;
	}

	public void setUpTime(long upTime){
		this.upTime = upTime;
	}

	public long getUpTime(){
		return upTime;
	}

	@Override
 	public String toString(){
		// Built by hand, not as JSON: every value is quoted, so a boot time of 5 and a level of 80
		// print as Power{boot_time = '5',battery_level = '80',...}.
		return 
			"Power{" + 
			"boot_time = '" + bootTime + '\'' + 
			",battery_level = '" + batteryLevel + '\'' + 
			",up_time = '" + upTime + '\'' + 
			"}";
		}
}
