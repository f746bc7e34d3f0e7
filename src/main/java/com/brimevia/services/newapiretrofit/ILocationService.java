/*
 * Retrofit calls that fetch a JSON object for an IP address as an RxJava Single; the second also
 * sends an access_key query parameter.
 */
package com.brimevia.services.newapiretrofit;

import com.google.gson.JsonObject;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ILocationService {
    @GET("json/{ip}")
    Single<JsonObject> getISPInfo(@Path("ip") String ip);
    @GET("{ip}")
    Single<JsonObject> getISPInfo2(@Path("ip") String ip, @Query("access_key") String key);
}
