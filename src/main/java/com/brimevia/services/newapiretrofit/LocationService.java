/*
 * Lazily builds one Retrofit client for the IP lookup service and offers its two lookups either as
 * calls it subscribes itself or as a bare Single. Each public method stores the given Context
 * first, because building the client reads the base URL string from that Context. The client is
 * made only once, so later Contexts only matter for reading the access key.
 */
package com.brimevia.services.newapiretrofit;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.brimevia.services.R;
import com.brimevia.services.volley.GsonInstance;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.schedulers.Schedulers;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class LocationService {

    private static LocationService instance;
    private String mUrl;
    /**
     * Built on the first request and then reused, so the base URL comes from the Context given on
     * that first call.
     */
    private Retrofit retrofit;
    private Context context;


    public static LocationService getInstance() {
        if (instance == null) {
            instance = new LocationService();
        }
        return instance;
    }

    /**
     * Precondition: context must already be set, since the base URL is read from it here; calling
     * this before any public method has run would throw a NullPointerException.
     */
    private Retrofit getRetrofit() {
        if (retrofit == null) {
            Gson gson = GsonInstance.getInstance().getGson();
            gson.serializeNulls();
            retrofit = new Retrofit.Builder()
                    .baseUrl(context.getString(R.string.isp_services_url))
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }

        return retrofit;
    }

    /**
     * Creates a new proxy on each call over the shared Retrofit instance.
     */
    private ILocationService getAPIService() {
        return getRetrofit().create(ILocationService.class);
    }

    /**
     * Runs the request on the io scheduler and delivers the success or error to the observer on
     * the given scheduler.
     */
    public void getISPInfo(Context context, String ip, Scheduler subscriber, SingleObserver<JsonObject> observer) {
        this.context = context;
        getAPIService().getISPInfo(ip)
                .subscribeOn(Schedulers.io())
                .observeOn(subscriber)
                .subscribe(observer);
    }

    public void getISPInfo2(Context context, String ip, Scheduler subscriber, SingleObserver<JsonObject> observer) {
        this.context = context;
        String access = context.getString(R.string.isp_access);
        getAPIService().getISPInfo2(ip, access)
                .subscribeOn(Schedulers.io())
                .observeOn(subscriber)
                .subscribe(observer);
    }

    /**
     * Returns the Single without subscribing, so no request is made until the caller subscribes
     * and chooses the threads.
     */
    public Single<JsonObject> getISPInfo2(Context context, String ip) {
        this.context = context;
        String access = context.getString(R.string.isp_access);
        return getAPIService().getISPInfo2(ip, access);
    }
}
