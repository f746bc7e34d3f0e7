/*
 * Envelope for API replies holding either a data payload or an Error. extractFromError rebuilds
 * the envelope from the error body of a Retrofit HTTP failure, and toString serialises it back
 * with the same shared Gson.
 */
package com.brimevia.services.newapiretrofit.responses;

import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;
import com.brimevia.services.newapiretrofit.models.Error;
import com.brimevia.services.volley.GsonInstance;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.HttpException;

public class NewResponse<T> {

    @SerializedName("data")
    public T data;

    @SerializedName("error")
    public Error error;

    /**
     * Returns null when the throwable is not an HttpException, when there is no error body, or
     * when the body cannot be read or parsed, so callers must check for null.
     */
    public static <T> NewResponse<T> extractFromError(Throwable throwable) {
        if (!(throwable instanceof HttpException)) {
            return null;
        }
        ResponseBody errorBody = ((HttpException) throwable).response().errorBody();
        if (errorBody == null) {
            return null;
        }
        try {
            // Only the raw class is given to Gson, so the type argument plays no part in parsing.
            // string() reads the body to its end, which OkHttp allows only once per body.
            return GsonInstance.getInstance().getGson().fromJson(errorBody.string(), NewResponse.class);
        } catch (IOException | JsonParseException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return GsonInstance.getInstance().getGson().toJson(this);
    }
}
