/*
 * Calls the store services API to list the applications available to this device, either
 * asynchronously through a shared Volley queue or in a blocking form built on the same call. Each
 * request carries the default headers, a token hashed from the current UTC date and time plus a
 * magic string from resources, and the device MAC address as uid. A single instance, created by
 * getInstance, holds the host and the magic string read from resources.
 */
package com.brimevia.services;

import android.content.Context;
import android.net.Uri;

import com.android.volley.Response;
import com.android.volley.toolbox.RequestFuture;
import com.brimevia.services.model.ServicesAvailableApplications;
import com.brimevia.services.utils.Log;
import com.brimevia.services.volley.JsonRequest;
import com.brimevia.services.volley.VolleyHelper;

import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;

/**
 * Client for the store services API.
 */
public class StoreServices extends BaseServices {

    private static final String TAG = "StoreServices";

    private static final String PROP_SERVICES_URL = "ro.build.store_services_url";

    private static final String API_AVAILABLE_APPLICATIONS = "api/available_applications";

    private static volatile StoreServices sInstance;
    /**
     * String resource that getToken appends to the time-derived number before hashing.
     */
    private final String mMagic;

    /**
     * Synchronized lazy creation of the one instance; the context passed on later calls is
     * ignored.
     */
    public static synchronized StoreServices getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new StoreServices(context);
        }
        return sInstance;
    }

    private StoreServices(Context context) {
        super(context);
        mHost = context.getResources().getString(R.string.store_services_url);
        mMagic = mContext.getString(R.string.store_magic);
    }

    // MD5 of a value derived from the current UTC date and time, followed by the store magic
    private String getToken() {
        // Fields are read in UTC, so the token does not depend on the device time zone.
        DateTime dateTime = new DateTime(DateTimeZone.UTC);
        int year = Integer.valueOf(DateTimeFormat.forPattern("Y").print(dateTime));
        int month = Integer.valueOf(DateTimeFormat.forPattern("M").print(dateTime));
        int day = Integer.valueOf(DateTimeFormat.forPattern("d").print(dateTime));
        int hour = Integer.valueOf(DateTimeFormat.forPattern("H").print(dateTime));
        int minutes = Integer.valueOf(DateTimeFormat.forPattern("m").print(dateTime));
        // The numeric part is (year + month + day) * hour * minutes, so components summing to 2030
        // with hour 10 and minute 5 give 2030 * 10 * 5 = 101500; it is 0 whenever the hour or
        // minute is 0, and it changes from minute to minute.
        String value = String.valueOf((year + month + day) * hour * minutes) + mMagic;
        // MD5 of the string, written as 32 lowercase hex characters.
        return new String(Hex.encodeHex(DigestUtils.md5(value)));
    }

    private Map<String, String> generateHeaders() {
        // The token is computed per call, so each request carries one for the current minute.
        Map<String, String> headers = getDefaultHeaders();
        headers.put("token", getToken());
        headers.put("uid", mMacAddress);
        return headers;
    }

    /**
     * List the Applications available to download, identified by the device mac address
     */
    public void getAvailableApplications(final String tag, Response.Listener<ServicesAvailableApplications> listener, Response.ErrorListener errorListener) {
        // Appends the API path to the host without re-encoding it.
        String url = Uri.parse(mHost).buildUpon().appendEncodedPath(API_AVAILABLE_APPLICATIONS).build().toString();
        Log.d(TAG, "Calling API available applications using URL " + url);
        JsonRequest<ServicesAvailableApplications> jsonRequest = new JsonRequest<ServicesAvailableApplications>(url, ServicesAvailableApplications.class, listener, errorListener, generateHeaders());
        // Queued in the shared VolleyHelper queue under the given tag, so the listener or error
        // listener is called once the response arrives.
        VolleyHelper.getInstance(mContext).add(jsonRequest, tag);
    }

    /**
     * Synchronous version of {@link #getAvailableApplications(String, Response.Listener, Response.ErrorListener)}
     *
     * @param tag The name of the request
     * @return {@link ServicesAvailableApplications}
     * @see #getAvailableApplications(String, Response.Listener, Response.ErrorListener)
     */
    public ServicesAvailableApplications getAvailableApplications(final String tag) throws InterruptedException, ExecutionException, TimeoutException {
        // The future serves as both the success listener and the error listener, so either outcome
        // completes it.
        RequestFuture<ServicesAvailableApplications> futureRequest = RequestFuture.newFuture();
        getAvailableApplications(tag, futureRequest, futureRequest);
        // Blocks the calling thread for up to TIMEOUT seconds; a request error surfaces as
        // ExecutionException and expiry as TimeoutException.
        return futureRequest.get(TIMEOUT, TimeUnit.SECONDS);
    }


}
