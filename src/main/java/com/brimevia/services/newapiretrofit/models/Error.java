/*
 * Parcelable model of one API error, mapped from the JSON keys id, status, code and title, plus an
 * additionalErrorInfo string. writeToParcel and the Parcel constructor move all five strings in
 * the same order, and toString renders JSON through the shared Gson instance.
 */
package com.brimevia.services.newapiretrofit.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.brimevia.services.volley.GsonInstance;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The class name hides java.lang.Error inside this package, so code there that means the JVM type
 * must use its fully qualified name.
 */
public class Error implements Parcelable {

    /**
     * HTTP status codes held as strings, matching the String type of this class's fields, so
     * comparison uses equals rather than ==.
     */
    public static final String HTTP_SERVER_INTERNAL_ERROR = "500";
    public static final String HTTP_UNAUTHORIZED = "401";
    public static final String HTTP_NOT_FOUND = "404";
    public static final String HTTP_INVALID = "400";
    public static final String HTTP_SUCCESS = "200";

    /**
     * Source-only retention and no members: the annotation is dropped at compile time and serves
     * only as a marker in source.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ResponseCode {
    }


    @SerializedName("id")
    String id;

    @SerializedName("status")
    String status;

    @SerializedName("code")
    String code;

    @SerializedName("title")
    String title;



    String additionalErrorInfo;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAdditionalErrorInfo() {
        return additionalErrorInfo;
    }

    public void setAdditionalErrorInfo(String additionalErrorInfo) {
        this.additionalErrorInfo = additionalErrorInfo;
    }

    public Error() {

    }

    /**
     * Reads the five strings back in write order; a null string comes back as null.
     */
    protected Error(Parcel in) {
        this.id=in.readString();
        this.status=in.readString();
        this.code=in.readString();
        this.title=in.readString();
        this.additionalErrorInfo=in.readString();
    }

    public static final Creator<Error> CREATOR = new Creator<Error>() {
        @Override
        public Error createFromParcel(Parcel in) {
            return new Error(in);
        }

        @Override
        public Error[] newArray(int size) {
            return new Error[size];
        }
    };


    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(this.id);
        dest.writeString(this.status);
        dest.writeString(this.code);
        dest.writeString(this.title);
        dest.writeString(this.additionalErrorInfo);

    }

    @Override
    public String toString() {
        return GsonInstance.getInstance().getGson().toJson(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
