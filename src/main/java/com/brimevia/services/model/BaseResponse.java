package com.brimevia.services.model;

import com.google.gson.annotations.SerializedName;

/**
 * Envelope field shared by the service responses. A status of 1 means success.
 */
public class BaseResponse {

    @SerializedName("status")
    private int status;

    public int getStatus() {
        return status;
    }
}
