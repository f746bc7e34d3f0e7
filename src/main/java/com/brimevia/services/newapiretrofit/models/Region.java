/*
 * Five location strings set one at a time and written by Gson under country, country_code, region,
 * region_name and zip. Because zip is a string, leading zeros and letters stay exactly as given.
 */
package com.brimevia.services.newapiretrofit.models;

import com.google.gson.annotations.SerializedName;

public class Region {

    @SerializedName("country")
    private String country;

    @SerializedName("country_code")
    private String countryCode;

    @SerializedName("region")
    private String region;

    @SerializedName("region_name")
    private String regionName;

    @SerializedName("zip")
    private String zip;

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }
}
