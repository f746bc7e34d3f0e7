/*
 * Wraps a set of REST endpoints under mHost, each offered in two forms: one that queues a Volley
 * request and reports through listeners, and one that blocks for its result. Every call follows
 * the same path: append a relative endpoint path (and, for some, query or form fields) to mHost,
 * attach the headers from getDefaultHeaders(), then hand the request to VolleyHelper under the
 * caller's tag. A single shared instance is used, so mHost, the device fields and the header map
 * inherited from BaseServices are common to all callers. Each blocking variant reuses its listener
 * variant with a RequestFuture and waits at most TIMEOUT seconds.
 */
package com.brimevia.services;

import android.content.Context;
import android.net.Uri;

import com.android.volley.Response;
import com.android.volley.toolbox.RequestFuture;
import com.brimevia.services.model.ServicesHiltonAvailableApplications;
import com.brimevia.services.model.ServicesHiltonAvailableLocations;
import com.brimevia.services.model.ServicesHiltonHotelInfo;
import com.brimevia.services.model.ServicesHiltonProgramGuide;
import com.brimevia.services.model.ServicesHiltonPropertiesList;
import com.brimevia.services.model.ServicesHiltonRegisterDevice;
import com.brimevia.services.model.ServicesHiltonRemoveDevice;
import com.brimevia.services.model.ServicesHiltonStayInfo;
import com.brimevia.services.utils.Log;
import com.brimevia.services.volley.JsonMultiFormRequest;
import com.brimevia.services.volley.JsonRequest;
import com.brimevia.services.volley.VolleyHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.joda.time.DateTime;

public class HiltonServices extends Services {
    private static final String TAG = "HiltonServices";

    private static final String API_HOTEL_INFO = "properties/info";
    private static final String API_REGISTER_DEVICE = "devices/register";
    private static final String API_LIST_PROPERTIES = "properties/propcodes";
    private static final String API_REMOVE_DEVICE = "devices/remove";
    private static final String API_STAY_INFO = "properties/stay_info";
    private static final String API_AVAILABLE_APPLICATIONS = "applications/available_for_property";
    private static final String API_PROGRAM_GUIDE = "entertainments";
    private static final String API_AVAILABLE_LOCATIONS = "device-locations";

    /**
     * Holds the one instance; it is only written inside the synchronized getInstance, and volatile
     * makes the written reference visible to other threads.
     */
    private volatile static HiltonServices sInstance;

    /**
     * Creates the instance on the first call only; later calls ignore their context argument and
     * return the existing object, which keeps only the application context via BaseServices.
     */
    public static synchronized HiltonServices getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new HiltonServices(context);
        }

        return sInstance;
    }

    private HiltonServices(Context context) {
        super(context);
    }

    public void getHotelInfo(String tag, final Response.Listener<ServicesHiltonHotelInfo> successListener,
            final Response.ErrorListener errorListener) {
        // The endpoint path is appended to whatever mHost holds when the call is made, so mHost
        // must be set before any request method runs.
        String url = Uri.parse(mHost).buildUpon()
                .appendEncodedPath(API_HOTEL_INFO)
                .build().toString();

        Log.d(TAG, "Calling API hotel_info using URL " + url);

        // getDefaultHeaders() generates a fresh Auth-Token on every call, so the token's expiry is
        // counted from when this request is built, not from when Volley sends it; it returns the
        // same shared header map each time with the new token written into it.
        JsonRequest<ServicesHiltonHotelInfo> request = new JsonRequest<>(url,
                ServicesHiltonHotelInfo.class,
                successListener,
                errorListener,
                getDefaultHeaders());

        // The tag is what cancel(tag) later matches, so requests queued under one tag can be
        // dropped together.
        VolleyHelper.getInstance(mContext).add(request, tag, false);
    }

    public ServicesHiltonHotelInfo getHotelInfo(String tag) throws InterruptedException,
                                                                   ExecutionException,
                                                                   TimeoutException {
        // The future acts as both success and error listener, so either outcome completes it.
        RequestFuture<ServicesHiltonHotelInfo> future = RequestFuture.newFuture();
        getHotelInfo(tag, future, future);
        // Blocks the calling thread for up to TIMEOUT (30) seconds; a Volley error surfaces as
        // ExecutionException and no answer in time as TimeoutException.
        return future.get(TIMEOUT, TimeUnit.SECONDS);
    }

    public void registerDevice(String tag, final String propCode, final int floorNumber,
            final String roomNumber, final int locationId,
            final Response.Listener<ServicesHiltonRegisterDevice> successListener,
            final Response.ErrorListener errorListener) {
        // Create the request (full) URL
        String url = Uri.parse(mHost).buildUpon()
                .appendEncodedPath(API_REGISTER_DEVICE)
                .build().toString();

        Log.d(TAG, "Calling API register device using URL " + url);

        // Unlike the other endpoints, registration sends its data as form fields through an
        // anonymous JsonMultiFormRequest subclass that supplies them from getMultiForm().
        JsonMultiFormRequest<ServicesHiltonRegisterDevice> request =
                new JsonMultiFormRequest<ServicesHiltonRegisterDevice>(url,
                        ServicesHiltonRegisterDevice.class,
                        getDefaultHeaders(),
                        successListener, errorListener) {
                    // The map is built on each call from the captured arguments, so the fields
                    // reflect the values passed to registerDevice, not later state.
                    @Override
                    protected Map<String, String> getMultiForm() {
                        // Get the parameters for this query
                        Map<String, String> map = new HashMap<>();
                        map.put("property_code", propCode);
                        // Numeric arguments are sent as decimal text, e.g. floorNumber 3 becomes
                        // "3" and locationId 12 becomes "12".
                        map.put("floor_number", String.valueOf(floorNumber));
                        map.put("room_number", roomNumber);
                        // The device identity comes from the fields set in the BaseServices
                        // constructor: the mac address with colons removed and upper-cased, and
                        // the serial number.
                        map.put("mac_address", HiltonServices.this.mMacAddress);
                        map.put("serial_number",  HiltonServices.this.mSerialNumber);
                        map.put("location",  String.valueOf(locationId));
                        return map;
                    }
        };

        VolleyHelper.getInstance(mContext).add(request, tag, false);
    }

    public ServicesHiltonRegisterDevice registerDevice(String tag, final String propCode,
            final int floorNumber, final String roomNumber, final int locationId)
                throws InterruptedException, ExecutionException, TimeoutException {
        RequestFuture<ServicesHiltonRegisterDevice> future = RequestFuture.newFuture();
        registerDevice(tag, propCode, floorNumber, roomNumber, locationId, future, future);
        return future.get(TIMEOUT, TimeUnit.SECONDS);
    }

    public void getPropertiesList(String tag, final Response.Listener<ServicesHiltonPropertiesList> successListener,
            final Response.ErrorListener errorListener) {
        // Create the request (full) URL
        final String url = Uri.parse(mHost).buildUpon()
                .appendEncodedPath(API_LIST_PROPERTIES)
                .build().toString();

        Log.d(TAG, "Calling API get properties list using URL " + url);

        JsonRequest<ServicesHiltonPropertiesList> request = new JsonRequest<>(url,
                ServicesHiltonPropertiesList.class,
                successListener,
                errorListener,
                getDefaultHeaders());

        VolleyHelper.getInstance(mContext).add(request, tag, false);
    }

    public ServicesHiltonPropertiesList getPropertiesList(String tag) throws InterruptedException,
            ExecutionException, TimeoutException {
        RequestFuture<ServicesHiltonPropertiesList> future = RequestFuture.newFuture();
        getPropertiesList(tag, future, future);
        return future.get(TIMEOUT, TimeUnit.SECONDS);
    }

    /**
     * Removal sends no parameters of its own; the device is identified only by the default headers
     * (Mac-Address, UID, Serial-Number and Auth-Token).
     */
    public void removeDevice(String tag, final Response.Listener<ServicesHiltonRemoveDevice> successListener,
            final Response.ErrorListener errorListener) {
        // Create the request (full) URL
        String url = Uri.parse(mHost).buildUpon()
                .appendEncodedPath(API_REMOVE_DEVICE)
                .build().toString();

        Log.d(TAG, "Calling API remove device using URL " + url);

        JsonRequest<ServicesHiltonRemoveDevice> request = new JsonRequest<>(url,
                ServicesHiltonRemoveDevice.class,
                successListener,
                errorListener,
                getDefaultHeaders());

        VolleyHelper.getInstance(mContext).add(request, tag, false);
    }

    public ServicesHiltonRemoveDevice removeDevice(String tag) throws InterruptedException,
            ExecutionException, TimeoutException {
        RequestFuture<ServicesHiltonRemoveDevice> future = RequestFuture.newFuture();
        removeDevice(tag, future, future);
        return future.get(TIMEOUT, TimeUnit.SECONDS);
    }

    public void getStayInfo(String tag, final Response.Listener<ServicesHiltonStayInfo> successListener,
                            final Response.ErrorListener errorListener) {
        // Create the request (full) URL
        String url = Uri.parse(mHost).buildUpon()
                .appendEncodedPath(API_STAY_INFO)
                .build().toString();

        Log.d(TAG, "Calling API stay info using URL " + url);

        JsonRequest<ServicesHiltonStayInfo> request = new JsonRequest<>(url,
                ServicesHiltonStayInfo.class,
                successListener,
                errorListener,
                getDefaultHeaders());

        VolleyHelper.getInstance(mContext).add(request, tag, false);
    }

    public ServicesHiltonStayInfo getStayInfo(String tag) throws InterruptedException,
            ExecutionException, TimeoutException {
        RequestFuture<ServicesHiltonStayInfo> future = RequestFuture.newFuture();
        getStayInfo(tag, future, future);
        return future.get(TIMEOUT, TimeUnit.SECONDS);
    }

    public void getAvailableApplications(String tag,
                                         final Response.Listener<ServicesHiltonAvailableApplications> successListener,
                                         final Response.ErrorListener errorListener) {
        // Create the request (full) URL
        String url = Uri.parse(mHost).buildUpon()
                .appendEncodedPath(API_AVAILABLE_APPLICATIONS)
                .build().toString();

        Log.d(TAG, "Calling API get available applications using URL " + url);

        JsonRequest<ServicesHiltonAvailableApplications> request = new JsonRequest<>(url,
                ServicesHiltonAvailableApplications.class,
                successListener,
                errorListener,
                getDefaultHeaders());

        VolleyHelper.getInstance(mContext).add(request, tag, false);
    }

    public ServicesHiltonAvailableApplications getAvailableApplications(String tag) throws
            InterruptedException, ExecutionException, TimeoutException {
        RequestFuture<ServicesHiltonAvailableApplications> future = RequestFuture.newFuture();
        getAvailableApplications(tag, future, future);
        return future.get(TIMEOUT, TimeUnit.SECONDS);
    }

    public void getProgramGuide(String tag, final Response.Listener<ServicesHiltonProgramGuide> successListener,
                                final Response.ErrorListener errorListener,
                                final DateTime startDateTime,
                                final DateTime endDateTime) {
        // Create the request (full) URL
        Uri.Builder b = Uri.parse(mHost).buildUpon()
                .appendEncodedPath(API_PROGRAM_GUIDE);
        // appendQueryParameter encodes each value, so the formatted date strings may contain
        // characters such as ':' or '+' without breaking the URL.
        b.appendQueryParameter("type", "channels");
        // Both bounds are printed with the response model's own formatter, so the request uses the
        // same date format that the model uses.
        b.appendQueryParameter("startDateTime",
                ServicesHiltonProgramGuide.getDateTimeFormatter().print(startDateTime));
        b.appendQueryParameter("endDateTime",
                ServicesHiltonProgramGuide.getDateTimeFormatter().print(endDateTime));
        String url = b.build().toString();

        Log.d(TAG, "Calling API get program guide using URL " + url);

        JsonRequest<ServicesHiltonProgramGuide> request = new JsonRequest<>(url,
                ServicesHiltonProgramGuide.class,
                successListener,
                errorListener,
                getDefaultHeaders());

        VolleyHelper.getInstance(mContext).add(request, tag, false);
    }

    public ServicesHiltonProgramGuide getProgramGuide(String tag, DateTime startDateTime,
                                                      DateTime endDateTime)
            throws InterruptedException, ExecutionException, TimeoutException {
        RequestFuture<ServicesHiltonProgramGuide> future = RequestFuture.newFuture();
        getProgramGuide(tag, future, future, startDateTime, endDateTime);
        return future.get(TIMEOUT, TimeUnit.SECONDS);
    }


    /**
     * propCode and roomNumber travel as encoded query parameters rather than form fields, e.g.
     * "device-locations?propCode=ABC&roomNumber=101".
     */
    public void getAvailableLocations(String tag,
                                      final Response.Listener<ServicesHiltonAvailableLocations> successListener,
                                      final Response.ErrorListener errorListener,
                                      final String propCode, final String roomNumber) {
        // Create the request (full) URL
        String url = Uri.parse(mHost).buildUpon()
                .appendEncodedPath(API_AVAILABLE_LOCATIONS)
                .appendQueryParameter("propCode", propCode)
                .appendQueryParameter("roomNumber", roomNumber)
                .build().toString();

        Log.d(TAG, "Calling API get available locations using URL " + url);

        JsonRequest<ServicesHiltonAvailableLocations> request = new JsonRequest<>(url,
                ServicesHiltonAvailableLocations.class,
                successListener,
                errorListener,
                getDefaultHeaders());

        VolleyHelper.getInstance(mContext).add(request, tag, false);
    }

    /**
     * Blocks like the other synchronous variants, so it must not run on a thread that Volley needs
     * for delivering the response.
     */
    public ServicesHiltonAvailableLocations getAvailableLocations(String tag, String propCode,
                                                                  String roomNumber)
            throws InterruptedException, ExecutionException, TimeoutException {
        RequestFuture<ServicesHiltonAvailableLocations> future = RequestFuture.newFuture();
        getAvailableLocations(tag, future, future, propCode, roomNumber);
        return future.get(TIMEOUT, TimeUnit.SECONDS);
    }
}
