/*
 * Builds requests to a remote services host for device analytics and status, update checks, OTA
 * status reports, logs, screenshots, airport and flight data and remote-assistant sessions, and
 * queues each one with VolleyHelper under the caller's tag. One shared instance, created on first
 * use, reads the host from a string resource in its constructor; the device identity fields,
 * TIMEOUT and default headers come from the inherited state. Many operations come in two forms: an
 * asynchronous one taking Volley listeners, and a blocking one that passes a single RequestFuture
 * as both listeners and waits on it. URLs are built either with Uri.Builder or by appending a
 * relative path directly onto the host string. Request bodies are JSON objects, multipart parts or
 * form fields that anonymous request subclasses produce only when Volley asks for them.
 */
package com.brimevia.services;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.brimevia.services.model.OtaUpdateStatus;
import com.brimevia.services.model.ServicesApkStats;
import com.brimevia.services.model.ServicesAvailableAirports;
import com.brimevia.services.model.ServicesChannelStats;
import com.brimevia.services.model.ServicesCheckForUpdate;
import com.brimevia.services.model.ServicesDebugLog;
import com.brimevia.services.model.ServicesDeviceStatus;
import com.brimevia.services.model.ServicesFlightInfo;
import com.brimevia.services.model.ServicesHiltonApi;
import com.brimevia.services.model.ServicesIpInfo;
import com.brimevia.services.model.ServicesListResponse;
import com.brimevia.services.model.ServicesLogData;
import com.brimevia.services.model.ServicesResponse;
import com.brimevia.services.model.ServicesTutorials;
import com.brimevia.services.model.ServicesUpdateOtaStatus;
import com.brimevia.services.utils.Log;
import com.brimevia.services.utils.QueryPreferences;
import com.brimevia.services.utils.Utils;
import com.brimevia.services.volley.JsonMultiFormRequest;
import com.brimevia.services.volley.JsonRequest;
import com.brimevia.services.volley.MultipartRequest;
import com.brimevia.services.volley.VolleyHelper;
import com.brimevia.services.volley.VolleyMultipartRequest;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.commons.io.FileUtils;

/**
 * Uses mHost, mContext, the device identity fields, TIMEOUT and getDefaultHeaders() without
 * declaring them, so they come from BaseServices or above it.
 */
public class Services extends BaseServices {
    private static final String TAG            = "Services";
    private static final String PROP_SERVICES_URL = "ro.build.services_url";

    /**
     * Endpoint paths are relative and have no leading slash. Uri.Builder adds the separator
     * itself, but the methods that append these constants to mHost with a StringBuilder depend on
     * mHost already ending in a slash.
     */
    private static final String API_METRICS    = "metrics";
    private static final String API_IP_INFO    = "api/ip_info";
    private static final String API_TUTORIALS  = "api/tutorials";
    private static final String API_UPDATE     = "update";
    private static final String API_UPDATE_STATUS = "updates";
    private static final String API_LOG_DATA   = "api/log_data";
    private static final String API_DEVICE_LOGS   = "logs";
    private static final String API_GET_LOGS   = "api/get_logs";
    private static final String API_APK_STATS  = "api/apk_stats";
    private static final String API_DEBUG_LOG  = "api/debug_log";
    private static final String API_CHANNEL_STATS = "api/channel_view";
    private static final String API_DEVICE_STATUS = "api/device_status";
    private static final String API_SCREENSHOT = "api/screenshot";
    private static final String API_SCREENSHOT_NEW = "screenshots";
    private static final String API_HOTEL_INFO = "hotel-infos/index";
    private static final String API_AVAILABLE_AIRPORTS = "airports";
    private static final String API_AIRPORT_DEPARTURES = "airports/departures";
    private static final String API_AIRPORT_ARRIVALS = "airports/arrivals";
    private static final String API_CHECK_FOR_UPDATE = "api/check_for_update";
    private static final String API_OTA_UPDATE_STATUS = "api/ota-update-status";
    private static final String API_AUTHORIZE_ASSISTANT = "remote-assistant";
    private static final String API_AUTO_UPDATE = "apk/update";

    /**
     * Minimum gap between analytics uploads in milliseconds: 86,400,000 ms is 24 hours.
     */
    private static final long DEFAULT_ANALYTICS_INTERVAL= 86400000L;

    /**
     * Volatile so that a thread reading the field sees a fully constructed instance; the only
     * write happens inside the synchronized getInstance.
     */
    private static volatile Services sInstance;

    /**
     * Creates the instance lazily while holding the class lock, so concurrent first calls cannot
     * create two. Only the Context from the first call is kept; later callers get the same
     * instance and their Context is ignored.
     */
    public synchronized static Services getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new Services(context);
        }
        return sInstance;
    }

    /**
     * The host is read once from resources here, so it is fixed for the life of the instance and
     * every endpoint below is resolved against it.
     */
    protected Services(Context context) {
        super(context);
        mHost = context.getResources().getString(R.string.services_url);
    }

    /**
     * Queues a GET for the device's network info. Unlike the other JSON GETs here, this
     * JsonRequest is built without getDefaultHeaders().
     */
    public void getIpInfo(String tag, final Listener<ServicesIpInfo> listener,
                          final ErrorListener errorListener) {
        // appendEncodedPath adds the constant as is, slashes included, while appendPath
        // percent-encodes each device value as one segment, so a slash inside a value cannot split
        // it. With serial S1 and MAC M the path becomes api/ip_info/S1/M.
        String endpoint = Uri.parse(mHost).buildUpon().appendEncodedPath(API_IP_INFO)
                .appendPath(mSerialNumber).appendPath(mMacAddress)
                .build().toString();
        Log.d(TAG, "Calling API ip_info using URL " + endpoint);
        JsonRequest<ServicesIpInfo> request = new JsonRequest<ServicesIpInfo>(
                endpoint, ServicesIpInfo.class, listener, errorListener);
        VolleyHelper.getInstance(mContext).add(request, tag);
    }

    /**
     * Blocking form: the future is both the success and the error listener, so get() returns the
     * parsed body, throws ExecutionException wrapping the VolleyError, or throws TimeoutException
     * after TIMEOUT seconds. Every blocking method below works the same way.
     */
    public ServicesIpInfo getIpInfo(String tag)
            throws InterruptedException, ExecutionException, TimeoutException {
        RequestFuture<ServicesIpInfo> future = RequestFuture.newFuture();
        getIpInfo(tag, future, future);
        return future.get(TIMEOUT, TimeUnit.SECONDS);
    }

    /**
     * Asks whether an update exists for this device. The code name, MAC, serial and current build
     * timestamp go out as query parameters, which Uri.Builder percent-encodes.
     */
    public void checkForUpdate(String tag, final Listener<ServicesCheckForUpdate> listener,
                               final ErrorListener errorListener) {
        String endpoint = Uri.parse(mHost).buildUpon().appendEncodedPath(API_CHECK_FOR_UPDATE)
                .appendQueryParameter("code_name", mDeviceCodeName)
                .appendQueryParameter("mac_address", mMacAddress)
                .appendQueryParameter("serial_number", mSerialNumber)
                .appendQueryParameter("version", mBuildVersionTimestamp)
                .build().toString();
        Log.d(TAG, "Calling API check_for_update using URL " + endpoint);
        JsonRequest<ServicesCheckForUpdate> request = new JsonRequest<ServicesCheckForUpdate>(
                endpoint, ServicesCheckForUpdate.class, listener, errorListener, getDefaultHeaders());
        VolleyHelper.getInstance(mContext).add(request, tag);
    }

    public ServicesCheckForUpdate checkForUpdate(String tag)
            throws InterruptedException, ExecutionException, TimeoutException {
        RequestFuture<ServicesCheckForUpdate> future = RequestFuture.newFuture();
        checkForUpdate(tag, future, future);
        return future.get(TIMEOUT, TimeUnit.SECONDS);
    }

    /**
     * Reports OTA progress for a firmware version. The status is sent as its enum ordinal, so
     * reordering or inserting OtaUpdateStatus constants changes the numbers the server receives. A
     * null status throws NullPointerException before anything is queued.
     */
    public void updateOtaUpdateStatus(String tag, final Listener<ServicesUpdateOtaStatus> listener,
                               final ErrorListener errorListener, long firmwareVersion, OtaUpdateStatus status) {
        String endpoint = Uri.parse(mHost).buildUpon().appendEncodedPath(API_OTA_UPDATE_STATUS)
                .appendQueryParameter("mac_address", mMacAddress)
                .appendQueryParameter("serial_number", mSerialNumber)
                .appendQueryParameter("version", String.valueOf(firmwareVersion))
                .appendQueryParameter("status", String.valueOf(status.ordinal()))
                .build().toString();
        Log.d(TAG, "Calling API ota-update-status using URL " + endpoint);
        JsonRequest<ServicesUpdateOtaStatus> request = new JsonRequest<ServicesUpdateOtaStatus>(
                endpoint, ServicesUpdateOtaStatus.class, listener, errorListener, getDefaultHeaders());
        VolleyHelper.getInstance(mContext).add(request, tag);
    }

    public ServicesUpdateOtaStatus updateOtaUpdateStatus(String tag, long firmwareVersion, OtaUpdateStatus status)
            throws InterruptedException, ExecutionException, TimeoutException {
        RequestFuture<ServicesUpdateOtaStatus> future = RequestFuture.newFuture();
        updateOtaUpdateStatus(tag, future, future, firmwareVersion, status);
        return future.get(TIMEOUT, TimeUnit.SECONDS);
    }

    /**
     * The five values become path segments in a fixed order: MAC, tuner type, build name, device
     * name, serial. Changing the order changes which value the server reads in each position.
     */
    public void logData(String tag, final Listener<ServicesLogData> listener, final ErrorListener errorListener) {
        String endpoint = Uri.parse(mHost).buildUpon().appendEncodedPath(API_LOG_DATA)
                .appendPath(mMacAddress).appendPath(mTunerType)
                .appendPath(mBuildVersionPrettyName).appendPath(mDevicePrettyName)
                .appendPath(mSerialNumber).build().toString();
        Log.d(TAG, "Calling API log_data using URL " + endpoint);
        JsonRequest<ServicesLogData> request = new JsonRequest<ServicesLogData>(
                endpoint, ServicesLogData.class, listener, errorListener, getDefaultHeaders());
        VolleyHelper.getInstance(mContext).add(request, tag);
    }

    public ServicesLogData logData(String tag)
            throws InterruptedException, ExecutionException, TimeoutException {
        RequestFuture<ServicesLogData> future = RequestFuture.newFuture();
        logData(tag, future, future);
        return future.get(TIMEOUT, TimeUnit.SECONDS);
    }

    /**
     * Same throttled upload with no completion callback.
     */
    public void sendDeviceInfoAnalytics(String tag) {
        sendDeviceInfoAnalytics(tag, null);
    }

    /**
     * Uploads device info at most once per DEFAULT_ANALYTICS_INTERVAL. The listener, when given,
     * always gets a Boolean: true when the upload is skipped or the server answers status 1, and
     * false for any other status, a null body or a network error.
     */
    public void sendDeviceInfoAnalytics(String tag, final Listener<Boolean> listener) {
        // Taken before the request, so the stored date marks when the upload started, not when the
        // response arrived.
        final long now = System.currentTimeMillis();
        long last = QueryPreferences.getLastLogDate(mContext);
        // With the last upload at 1,000 ms and now at 50,001,000 ms the gap is 50,000,000, under
        // 86,400,000, so nothing is sent. A stored date later than now gives a negative gap, which
        // also skips.
        if (now - last < DEFAULT_ANALYTICS_INTERVAL) {
            Log.d(TAG, "Skipping analytics");
            if (listener != null) {
                listener.onResponse(true);
            }
            return;
        }
        logData(tag, new Listener<ServicesLogData>() {
            @Override
            public void onResponse(ServicesLogData result) {
                // Only status 1 counts as success and advances the stored date. Any other result
                // leaves the date unchanged, so the next call tries again instead of waiting
                // another day.
                if (result != null && result.getStatus() == 1) {
                    Log.d(TAG, "Successfully logged analytics data");
                    QueryPreferences.setLastLogDate(mContext, now);
                    if (listener != null) {
                        listener.onResponse(true);
                    }
                } else {
                    Log.v(TAG, "API error");
                    if (listener != null) {
                        listener.onResponse(false);
                    }
                }
            }

        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error text is logged only when Utils.DEBUG is set; error may be null, hence
                // the "unknown" fallback.
                if (Utils.DEBUG) {
                    Log.e(TAG, "Cannot log analytics data. Error: " + ((error != null) ?
                            error.getMessage() : "unknown"));
                }
                if (listener != null) {
                    listener.onResponse(false);
                }
            }
        });
    }

    /**
     * Fetches the tutorial list from a fixed path that has no device-specific segments.
     */
    public void getTutorials(String tag, final Listener<ServicesTutorials> listener,
                             final ErrorListener errorListener) {
        String endpoint = Uri.parse(mHost).buildUpon().appendEncodedPath(API_TUTORIALS)
                .build().toString();
        Log.d(TAG, "Calling API ip_info using URL " + endpoint);
        JsonRequest<ServicesTutorials> request = new JsonRequest<ServicesTutorials>(
                endpoint, ServicesTutorials.class, listener, errorListener, getDefaultHeaders());
        VolleyHelper.getInstance(mContext).add(request, tag);
    }

    public ServicesTutorials getTutorials(String tag)
            throws InterruptedException, ExecutionException, TimeoutException {
        RequestFuture<ServicesTutorials> future = RequestFuture.newFuture();
        getTutorials(tag, future, future);
        return future.get(TIMEOUT, TimeUnit.SECONDS);
    }

    /**
     * Builds a ServicesApkStats from the arguments plus the device's locale, code name, MAC and
     * serial, and passes it to JsonRequest as the POST body. The response is parsed back into the
     * same class.
     */
    public void sendApkStats(String tag, String packageName, String apkVersion, String userId,
                             Listener<ServicesApkStats> listener, ErrorListener errorListener) {
        String endpoint = Uri.parse(mHost).buildUpon().appendEncodedPath(API_APK_STATS)
                .build().toString();

        ServicesApkStats stats = new ServicesApkStats();
        stats.setAppPackage(packageName);
        stats.setAppVersion(apkVersion);
        stats.setLocale(mLocale);
        stats.setDeviceCodeName(mDeviceCodeName);
        stats.setMacAddress(mMacAddress);
        stats.setSerialNumber(mSerialNumber);
        stats.setUserUid(userId);

        Log.d(TAG, "Calling API apk_stats using URL " + endpoint);
        JsonRequest<ServicesApkStats> request = new JsonRequest<ServicesApkStats>(Method.POST,
                endpoint, ServicesApkStats.class, stats, listener, errorListener,
                getDefaultHeaders(), true);
        VolleyHelper.getInstance(mContext).add(request, tag);
    }

    /**
     * Blocking form. The parsed response is thrown away, so the caller learns only whether the
     * call returned or threw.
     */
    public void sendApkStats(String tag, String packageName, String apkVersion, String userId)
            throws InterruptedException, ExecutionException, TimeoutException {
        RequestFuture<ServicesApkStats> future = RequestFuture.newFuture();
        sendApkStats(tag, packageName, apkVersion, userId, future, future);
        future.get(TIMEOUT, TimeUnit.SECONDS);
    }

    /**
     * Posts the data string as is under a URL naming the device and payloadId. payloadId goes
     * through appendPath, so it is percent-encoded as a single segment.
     */
    public void sendDebugLog(String tag, String payloadId, String data,
                             Listener<ServicesDebugLog> listener, ErrorListener errorListener) {
        String endpoint = Uri.parse(mHost).buildUpon().appendEncodedPath(API_DEBUG_LOG)
                .appendPath(mMacAddress).appendPath(mSerialNumber).appendPath(payloadId)
                .build().toString();

        Log.d(TAG, "Calling API debug_log using URL " + endpoint);
        JsonRequest<ServicesDebugLog> request = new JsonRequest<ServicesDebugLog>(Method.POST,
                endpoint, ServicesDebugLog.class, data, listener, errorListener,
                getDefaultHeaders());
        VolleyHelper.getInstance(mContext).add(request, tag);
    }

    public ServicesDebugLog sendDebugLog(String tag, String payloadId, String data)
            throws InterruptedException, ExecutionException, TimeoutException {
        RequestFuture<ServicesDebugLog> future = RequestFuture.newFuture();
        sendDebugLog(tag, payloadId, data, future, future);
        return future.get(TIMEOUT, TimeUnit.SECONDS);
    }

    /**
     * Takes a status snapshot at call time (timestamp, uptime, Android release, kernel and build
     * versions, free RAM, installed app count) and posts it together with the given HDMI
     * resolution.
     */
    public void sendDeviceStatus(String tag, String hdmiResolution,
                                 Listener<ServicesDeviceStatus> listener, ErrorListener errorListener) {
        String endpoint = Uri.parse(mHost).buildUpon().appendEncodedPath(API_DEVICE_STATUS)
                .build().toString();

        ServicesDeviceStatus status = new ServicesDeviceStatus();
        status.setTimestamp(System.currentTimeMillis());
        status.setMacAddress(mMacAddress);
        status.setSerial(mSerialNumber);
        status.setUptime(Utils.getUptime());
        status.setAndroidVersion(Build.VERSION.RELEASE);
        status.setKernelVersion(Utils.getKernelVersion());
        status.setBuildVersion(mBuildVersionPrettyName);
        // Only element 1 of the memory array is used, formatted through the device_info_free_ram
        // string. The array therefore needs at least two entries, or this throws
        // ArrayIndexOutOfBoundsException.
        String[] memory = Utils.getMemoryInfo(mContext);
        String freeRam =  mContext.getString(R.string.device_info_free_ram, memory[1]);
        status.setFreeRam(freeRam);
        status.setHdmiResolution(hdmiResolution);
        status.setNbApplications(Utils.getNumInstalledApplications(mContext));

        Log.d(TAG, "Calling API device_status using URL " + endpoint);
        JsonRequest<ServicesDeviceStatus> request = new JsonRequest<ServicesDeviceStatus>(
                Method.POST, endpoint, ServicesDeviceStatus.class, status, listener, errorListener,
                getDefaultHeaders(), true);
        VolleyHelper.getInstance(mContext).add(request, tag);
    }

    /**
     * Blocking form; the parsed status echo is discarded.
     */
    public void sendDeviceStatus(String tag, String hdmiResolution)
            throws InterruptedException, ExecutionException, TimeoutException {
        RequestFuture<ServicesDeviceStatus> future = RequestFuture.newFuture();
        sendDeviceStatus(tag, hdmiResolution, future, future);
        future.get(TIMEOUT, TimeUnit.SECONDS);
    }

    /**
     * Sends a channel view stat.
     *
     * @param tag Tag of the request.
     * @param channelId Channel ID ("Unknown" is sent when empty).
     * @param eventId Event ID ("Unknown" is sent when empty).
     * @param startTime Start time.
     * @param endTime End time.
     * @param listener Response handler.
     * @param errorListener Error handler.
     */
    public void sendChannelStats(String tag, String channelId, String eventId, long startTime,
            long endTime, Listener<ServicesChannelStats> listener,
            ErrorListener errorListener) {
        String endpoint = Uri.parse(mHost).buildUpon().appendEncodedPath(API_CHANNEL_STATS)
                .build().toString();

        // startTime and endTime are copied unchanged; nothing here checks their order or range.
        ServicesChannelStats stats = new ServicesChannelStats.Builder()
                .macAddress(mMacAddress)
                .serialNumber(mSerialNumber)
                .channel(!TextUtils.isEmpty(channelId) ? channelId : "Unknown")
                .event(!TextUtils.isEmpty(eventId) ? eventId : "Unknown")
                .start(startTime)
                .stop(endTime)
                .build();

        Log.d(TAG, "Calling API channel_view using URL " + endpoint);
        JsonRequest<ServicesChannelStats> request = new JsonRequest<ServicesChannelStats>(
                Method.POST, endpoint, ServicesChannelStats.class, stats, listener, errorListener,
                getDefaultHeaders(), true);
        VolleyHelper.getInstance(mContext).add(request, tag);
    }

    /**
     * Sends a channel view stat and waits for the response.
     *
     * @param tag Tag of the request.
     * @param channelId Channel ID ("Unknown" is sent when empty).
     * @param eventId Event ID ("Unknown" is sent when empty).
     * @param startTime Start time.
     * @param endTime End time.
     */
    public void sendChannelStats(String tag, String channelId, String eventId, long startTime,
                                 long endTime)
            throws InterruptedException, ExecutionException, TimeoutException {
        RequestFuture<ServicesChannelStats> future = RequestFuture.newFuture();
        sendChannelStats(tag, channelId, eventId, startTime, endTime, future, future);
        future.get(TIMEOUT, TimeUnit.SECONDS);
    }

    /**
     * Uploads JPEG bytes as a multipart form with one part named screenshot and the file name
     * Screenshot.jpg. The anonymous subclass supplies headers and body only when Volley asks for
     * them, so getDefaultHeaders() runs at send time and the byte array is read then; it should
     * not be changed before the request completes.
     */
    public void sendScreenshot(String tag, final byte[] data,
                               Listener<NetworkResponse> listener, ErrorListener errorListener) {
        String endpoint = Uri.parse(mHost).buildUpon().appendEncodedPath(API_SCREENSHOT)
                .build().toString();

        Log.d(TAG, "Calling API screenshot using URL " + endpoint);
        MultipartRequest request = new MultipartRequest(Method.POST,
                endpoint, listener, errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return Services.this.getDefaultHeaders();
            }

            @Override
            protected Map<String, DataPart> getByteData() throws AuthFailureError {
                Map<String, MultipartRequest.DataPart> dataParts = new HashMap<>();
                dataParts.put("screenshot", new MultipartRequest.DataPart("Screenshot.jpg",
                        data, "image/jpeg"));
                return dataParts;
            }
        };
        VolleyHelper.getInstance(mContext).add(request, tag);
    }

    /**
     * Blocks until the upload finishes or fails; the NetworkResponse is discarded.
     */
    public void sendScreenshot(String tag, final byte[] data)
            throws InterruptedException, ExecutionException, TimeoutException {
        RequestFuture<NetworkResponse> future = RequestFuture.newFuture();
        sendScreenshot(tag, data, future, future);
        future.get(TIMEOUT, TimeUnit.SECONDS);
    }

    /**
     * Deprecated. Fetches the hotel-info index; the blocking overload below is not marked
     * deprecated, but it calls this one.
     */
    @Deprecated
    public void getHiltonApiData(String tag, final Listener<ServicesHiltonApi> listener,
                             final ErrorListener errorListener) {
        String endpoint = Uri.parse(mHost).buildUpon().appendEncodedPath(API_HOTEL_INFO)
                .build().toString();
        Log.d(TAG, "Calling API hotel_info using URL " + endpoint);
        JsonRequest<ServicesHiltonApi> request = new JsonRequest<ServicesHiltonApi>(
                endpoint, ServicesHiltonApi.class, listener, errorListener, getDefaultHeaders());
        VolleyHelper.getInstance(mContext).add(request, tag);
    }

    public ServicesHiltonApi getHiltonApiData(String tag)
            throws InterruptedException, ExecutionException, TimeoutException {
        RequestFuture<ServicesHiltonApi> future = RequestFuture.newFuture();
        getHiltonApiData(tag, future, future);
        return future.get(TIMEOUT, TimeUnit.SECONDS);
    }

    /**
     * GETs the airports path with the default headers and parses the reply into
     * ServicesAvailableAirports.
     */
    public void getAvailableAirports(String tag, final Listener<ServicesAvailableAirports> listener,
                             final ErrorListener errorListener) {
        String endpoint = Uri.parse(mHost).buildUpon().appendEncodedPath(API_AVAILABLE_AIRPORTS)
                .build().toString();
        Log.d(TAG, "Calling API airports using URL " + endpoint);
        JsonRequest<ServicesAvailableAirports> request = new JsonRequest<ServicesAvailableAirports>(
                endpoint, ServicesAvailableAirports.class, listener, errorListener, getDefaultHeaders());
        VolleyHelper.getInstance(mContext).add(request, tag);
    }

    public ServicesAvailableAirports getAvailableAirports(String tag)
            throws InterruptedException, ExecutionException, TimeoutException {
        RequestFuture<ServicesAvailableAirports> future = RequestFuture.newFuture();
        getAvailableAirports(tag, future, future);
        return future.get(TIMEOUT, TimeUnit.SECONDS);
    }

    /**
     * Get flights info for a specific airport.
     * @param tag          Tag for the request.
     * @param type         Type of request: 0 for departures, 1 for arrivals.
     * @param airportCode  Airport IATA code.
     * @param listener     Callback for response.
     * @param errorListener Callback for errors.
     */
    public void getFlightsInfo(String tag, int type, String airportCode,
                               final Listener<ServicesFlightInfo> listener,
                               final ErrorListener errorListener) {
        // Invalid input returns without queuing anything and without calling either listener, so
        // the caller gets no signal beyond the debug log.
        if (type < 0 || type > 1) {
            Log.d(TAG, "[getFlightsInfo] Type must be DEPARTURES or ARRIVALS");
            return;
        }
        if (TextUtils.isEmpty(airportCode)) {
            Log.d(TAG, "[getFlightsInfo] You MUST provide an airport IATA code");
            return;
        }
        String section;
        // Type 0 selects departures and 1 selects arrivals; for example, type 1 with code ABC
        // gives a path ending airports/arrivals/ABC. The code is added with appendEncodedPath, so
        // it is not percent-encoded.
        if (type == 0) {
            section = API_AIRPORT_DEPARTURES;
        } else {
            section = API_AIRPORT_ARRIVALS;
        }
        String endpoint = Uri.parse(mHost).buildUpon().appendEncodedPath(section)
                .appendEncodedPath(airportCode).build().toString();
        Log.d(TAG, "Calling API flight info using URL " + endpoint);
        JsonRequest<ServicesFlightInfo> request = new JsonRequest<ServicesFlightInfo>(
                endpoint, ServicesFlightInfo.class, listener, errorListener, getDefaultHeaders());
        VolleyHelper.getInstance(mContext).add(request, tag);
    }

    /**
     * Get flights info for a specific airport and wait for the response.
     * @param tag          Tag for the request.
     * @param type         Type of request: 0 for departures, 1 for arrivals.
     * @param airportCode  Airport IATA code.
     */
    public ServicesFlightInfo getFlightsInfo(String tag, int type, String airportCode)
            throws InterruptedException, ExecutionException, TimeoutException {
        RequestFuture<ServicesFlightInfo> future = RequestFuture.newFuture();
        getFlightsInfo(tag, type, airportCode, future, future);
        return future.get(TIMEOUT, TimeUnit.SECONDS);
    }

    /**
     * Multipart upload of caller-supplied bytes as a part named logs, keeping the caller's file
     * name and MIME type. All three are read only when Volley builds the body.
     */
    public void sendLogs(String tag, final String filename, final byte[] data,
                         String mimeType, Listener<NetworkResponse> listener, ErrorListener errorListener) {

        String endpoint = Uri.parse(mHost).buildUpon().appendEncodedPath(API_GET_LOGS)
                .build().toString();

        Log.d(TAG, "Calling API get_logs using URL " + endpoint);
        MultipartRequest request = new MultipartRequest(Method.POST,
                endpoint, listener, errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return Services.this.getDefaultHeaders();
            }

            @Override
            protected Map<String, DataPart> getByteData() throws AuthFailureError {
                Map<String, MultipartRequest.DataPart> dataParts = new HashMap<>();
                dataParts.put("logs", new MultipartRequest.DataPart(filename,
                        data, mimeType));
                return dataParts;
            }
        };
        VolleyHelper.getInstance(mContext).add(request, tag);
    }

    public void sendLogs(String tag, String filename, byte[] data, String mimeType)
            throws InterruptedException, ExecutionException, TimeoutException {
        RequestFuture<NetworkResponse> future = RequestFuture.newFuture();
        sendLogs(tag, filename, data, mimeType, future, future);
        future.get(TIMEOUT, TimeUnit.SECONDS);
    }

    /**
     * Base host string that every endpoint in this class is resolved against.
     */
    public String getServicesAddress() {
        return mHost;
    }

    /**
     * Sends the Base64 text and the command as two form fields to the screenshots path, then
     * blocks for the response and discards it. The builder is turned into a String only when the
     * form is generated, so its content at that moment is what goes out.
     */
    public void sendScreenshotBase64(String tag, StringBuilder base64Builder, String command)
            throws InterruptedException, ExecutionException, TimeoutException {
        RequestFuture<ServicesResponse> future = RequestFuture.newFuture();
        String endpoint = Uri.parse(mHost).buildUpon().appendEncodedPath(API_SCREENSHOT_NEW)
                .build().toString();

        Log.i(TAG, "Calling API send screenchot using URL " + endpoint);

        JsonMultiFormRequest<ServicesResponse> request = new JsonMultiFormRequest<ServicesResponse>(
                endpoint, ServicesResponse.class, getDefaultHeaders(), future, future) {

            @Override
            protected Map<String, String> getMultiForm() {
                Map<String, String> params = new HashMap<>();
                params.put("screenshot", base64Builder.toString());
                params.put("command", command);
                return params;
            }
        };
        VolleyHelper.getInstance(mContext).add(request, tag);
        future.get(TIMEOUT, TimeUnit.SECONDS);
    }

    /**
     * Updates a remote-assistant session with a PUT to mHost + remote-assistant/ + id, blocking
     * for the parsed response. The URL is concatenated rather than built with Uri.Builder, so id
     * goes in unencoded and mHost must end with a slash; with id 42 the path ends
     * remote-assistant/42.
     */
    public ServicesResponse authorizeRemoteAssistant(String tag, String id,Integer authorized,Integer closed,String command)
            throws InterruptedException, ExecutionException, TimeoutException {
        RequestFuture<ServicesResponse> future = RequestFuture.newFuture();

        StringBuilder url = new StringBuilder(mHost);
        url.append(API_AUTHORIZE_ASSISTANT).append("/");
        url.append(id);

        Log.i(TAG, "Calling API authorize assistant using URL " + url.toString());

        JsonMultiFormRequest<ServicesResponse> request = new JsonMultiFormRequest<ServicesResponse>(
                Method.PUT,url.toString(), ServicesResponse.class, getDefaultHeaders(), future, future) {

            @Override
            protected Map<String, String> getMultiForm() {
                Map<String, String> params = new HashMap<>();
                // A null argument leaves its field out of the form (Volley refuses null values).
                if (authorized != null) {
                    params.put("authorized", String.valueOf(authorized));
                }
                if (closed != null) {
                    params.put("closed", String.valueOf(closed));
                }
                if (command != null) {
                    params.put("command", command);
                }
                return params;
            }
        };
        VolleyHelper.getInstance(mContext).add(request, tag);
        return future.get(TIMEOUT, TimeUnit.SECONDS);
    }

    /**
     * Asynchronous counterpart of the blocking authorizeRemoteAssistant: same URL and the same
     * form that leaves out null fields, with the result delivered to the given listeners.
     */
    public void authorizeRemoteAssistant(String tag,String id,Integer authorized,Integer closed, String command,Listener<ServicesResponse> listener,ErrorListener errorListener) {
        StringBuilder url = new StringBuilder(mHost);
        url.append(API_AUTHORIZE_ASSISTANT).append("/");
        url.append(id);

        Log.i(TAG, "Calling API authorize assistant using URL " + url.toString());

        JsonMultiFormRequest<ServicesResponse> request = new JsonMultiFormRequest<ServicesResponse>(
                Method.PUT,url.toString(), ServicesResponse.class, getDefaultHeaders(), listener, errorListener) {

            @Override
            protected Map<String, String> getMultiForm() {
                Map<String, String> params = new HashMap<>();
                if (authorized != null) {
                    params.put("authorized", String.valueOf(authorized));
                }
                if (closed != null) {
                    params.put("closed", String.valueOf(closed));
                }
                if(command != null){
                    params.put("command",command);
                }

                return params;
            }
        };
        VolleyHelper.getInstance(mContext).add(request, tag);
    }

    /**
     * PUTs to mHost + updates with only the command field, left out when null, and blocks for the
     * parsed list response.
     */
    public ServicesListResponse checkUpdateStatus(String tag, String command)
            throws InterruptedException, ExecutionException, TimeoutException {
        RequestFuture<ServicesListResponse> future = RequestFuture.newFuture();

        StringBuilder url = new StringBuilder(mHost);
        url.append(API_UPDATE_STATUS);
        HashMap<String, String> headers = new HashMap<>();
        headers.put("command",command);
        Log.i(TAG, "Calling API check update status using URL " + url.toString());

        JsonMultiFormRequest<ServicesListResponse> request = new JsonMultiFormRequest<ServicesListResponse>(
                Method.PUT,url.toString(), ServicesListResponse.class, getDefaultHeaders(), future, future) {

            @Override
            protected Map<String, String> getMultiForm() {
                Map<String, String> params = new HashMap<>();
                if (command != null) {
                    params.put("command", command);
                }
                return params;
            }
        };
        VolleyHelper.getInstance(mContext).add(request, tag);
        return future.get(TIMEOUT, TimeUnit.SECONDS);
    }

    /**
     * Like checkUpdateStatus, but targets update/ + id, a singular path distinct from the list
     * endpoint. The id is appended unencoded.
     */
    public ServicesListResponse checkSpecificUpdateStatus(String tag,String id, String command)
            throws InterruptedException, ExecutionException, TimeoutException {
        RequestFuture<ServicesListResponse> future = RequestFuture.newFuture();

        StringBuilder url = new StringBuilder(mHost);
        url.append(API_UPDATE).append("/");
        url.append(id);
        Log.i(TAG, "Calling API check specific update status using URL " + url.toString());
        HashMap<String, String> headers = new HashMap<>();
        headers.put("command",command);

        JsonMultiFormRequest<ServicesListResponse> request = new JsonMultiFormRequest<ServicesListResponse>(
                Method.PUT,url.toString(), ServicesListResponse.class, getDefaultHeaders(), future, future) {

            @Override
            protected Map<String, String> getMultiForm() {
                Map<String, String> params = new HashMap<>();
                if (command != null) {
                    params.put("command", command);
                }
                return params;
            }
        };
        VolleyHelper.getInstance(mContext).add(request, tag);
        return future.get(TIMEOUT, TimeUnit.SECONDS);
    }

    /**
     * POSTs the metrics text to mHost + metrics, plus command when it is non-null; metrics is
     * always put, even when null. Blocks for the response and then discards it.
     */
    public void sendDeviceMetrics(String tag, final String metrics, final String command)
            throws InterruptedException, ExecutionException, TimeoutException {
        RequestFuture<ServicesResponse> future = RequestFuture.newFuture();
        StringBuilder url = new StringBuilder(mHost).append(API_METRICS);

        JsonMultiFormRequest<ServicesResponse> request = new JsonMultiFormRequest<ServicesResponse>(
                Method.POST, url.toString(), ServicesResponse.class, getDefaultHeaders(), future, future) {

            @Override
            protected Map<String, String> getMultiForm() {
                Map<String, String> params = new HashMap<>();
                params.put("metrics", metrics);
                if (command != null) {
                    params.put("command", command);
                }
                return params;
            }
        };
        VolleyHelper.getInstance(mContext).add(request, tag);
        future.get(TIMEOUT, TimeUnit.SECONDS);
    }

    /**
     * Same form as the blocking overload, but the request is queued with a null tag rather than a
     * caller-supplied one.
     */
    public void sendDeviceMetrics( Listener<ServicesResponse> listener,ErrorListener errorListener, final String metrics, final String command) {
        StringBuilder url = new StringBuilder(mHost).append(API_METRICS);
        JsonMultiFormRequest<ServicesResponse> request = new JsonMultiFormRequest<ServicesResponse>(
                Method.POST, url.toString(), ServicesResponse.class, getDefaultHeaders(), listener, errorListener) {

            @Override
            protected Map<String, String> getMultiForm() {
                Map<String, String> params = new HashMap<>();
                params.put("metrics", metrics);
                if (command != null) {
                    params.put("command", command);
                }
                return params;
            }
        };
        VolleyHelper.getInstance(mContext).add(request, null);
    }

    /**
     * Uploads a log file as a multipart part named log, with command as a plain field when
     * non-null. This overload handles the outcome itself: on success it logs the body and deletes
     * the file; on failure it only logs, so the file is kept.
     */
    public void sendLogs(String tag,final File logs,final String command){
        final String mimeType = "text/plain";
        String endpoint = Uri.parse(mHost).buildUpon().appendEncodedPath(API_DEVICE_LOGS)
                .build().toString();

        Log.i(TAG, "Calling API send screenchot using URL " + endpoint);
        VolleyMultipartRequest request = new VolleyMultipartRequest(endpoint, getDefaultHeaders(), new Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                // The body is decoded with the platform default charset only for logging;
                // deleteQuietly swallows any failure to delete.
                Log.i(TAG,new String(response.data));
                FileUtils.deleteQuietly(logs);
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // networkResponse is null when no HTTP response arrived, such as on a timeout;
                // String.valueOf then prints "null" instead of throwing.
                Log.e("Error", String.valueOf(error.networkResponse));
                error.printStackTrace();
            }
        }){

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                if (command != null) {
                    params.put("command", command);
                }
                return params;
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                try {
                    // The file is read when Volley builds the body, not when sendLogs is called.
                    // The part's file name is log_<serial>_<mac>_<millis>.log: with serial S1, MAC
                    // M and time 1000 it becomes log_S1_M_1000.log. If reading fails, the map
                    // stays empty and the request goes out with no file part.
                    byte[] logBytes = FileUtils.readFileToByteArray(logs);
                    StringBuilder filenameBuilder = new StringBuilder();
                    filenameBuilder.append("log");
                    filenameBuilder.append("_");
                    filenameBuilder.append(mSerialNumber);
                    filenameBuilder.append("_");
                    filenameBuilder.append(mMacAddress);
                    filenameBuilder.append("_");
                    filenameBuilder.append(System.currentTimeMillis());
                    filenameBuilder.append(".log");
                    params.put("log", new DataPart(filenameBuilder.toString(), logBytes, mimeType));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return params;
            }

        };
        VolleyHelper.getInstance(mContext).add(request, tag);
    }

    /**
     * Same upload as the overload above, but the outcome goes to the caller's listeners and the
     * file is never deleted here, so cleanup is left to the caller.
     */
    public void sendLogs(String tag,final File logs,final String command,Listener<NetworkResponse> listener,ErrorListener errorListener){
        final String mimeType = "text/plain";
        String endpoint = Uri.parse(mHost).buildUpon().appendEncodedPath(API_DEVICE_LOGS)
                .build().toString();

        Log.i(TAG, "Calling API send screenchot using URL " + endpoint);
        VolleyMultipartRequest request = new VolleyMultipartRequest(endpoint, getDefaultHeaders(), listener,errorListener){

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                if (command != null) {
                    params.put("command", command);
                }
                return params;
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                try {
                    byte[] logBytes = FileUtils.readFileToByteArray(logs);
                    StringBuilder filenameBuilder = new StringBuilder();
                    filenameBuilder.append("log");
                    filenameBuilder.append("_");
                    filenameBuilder.append(mSerialNumber);
                    filenameBuilder.append("_");
                    filenameBuilder.append(mMacAddress);
                    filenameBuilder.append("_");
                    filenameBuilder.append(System.currentTimeMillis());
                    filenameBuilder.append(".log");
                    params.put("log", new DataPart(filenameBuilder.toString(), logBytes, mimeType));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return params;
            }

        };
        VolleyHelper.getInstance(mContext).add(request, tag);
    }

    /**
     * PUTs package_name and version_code as form fields to mHost + apk/update and blocks for the
     * parsed response. Both fields are always put, even when null.
     */
    public ServicesResponse checkApplicationUpdate(String tag, final String packageName, final String version)
            throws InterruptedException, ExecutionException, TimeoutException {
        RequestFuture<ServicesResponse> future = RequestFuture.newFuture();

        StringBuilder url = new StringBuilder(mHost);
        url.append(API_AUTO_UPDATE);

        Log.i(TAG, "Calling API check device control update using URL " + url.toString());

        JsonMultiFormRequest<ServicesResponse> request = new JsonMultiFormRequest<ServicesResponse>(
                Method.PUT,url.toString(), ServicesResponse.class, getDefaultHeaders(), future, future) {

            @Override
            protected Map<String, String> getMultiForm() {
                Map<String, String> params = new HashMap<>();
                params.put("package_name", packageName);
                params.put("version_code",version);
                return params;
            }
        };
        VolleyHelper.getInstance(mContext).add(request, tag);
        return future.get(TIMEOUT, TimeUnit.SECONDS);
    }

}
