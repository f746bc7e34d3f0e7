package com.brimevia.services.newapiretrofit.models;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of update/ota. rom is null when the back end has no package for this device.
 */
public class RomResponse {

    @SerializedName("rom")
    private Rom rom;

    public Rom getRom() {
        return rom;
    }
}
