/*
 * Sends this device's requests to the box services API as RxJava Singles built on Retrofit, and
 * keeps the bearer token those requests need. A handshake sends the device MAC address and serial
 * number as headers, and its response is saved in preferences. getHandshakeData reads that
 * response back into the static authData, and the authenticated Retrofit client copies its access
 * token into the Authorization header. Each public request method checks for that data, builds one
 * Single or zips several, and sends errors through a processErrorInfo overload; the work runs on
 * the io scheduler and results reach the caller's scheduler. The static host, authData, token and
 * cached Retrofit are shared by all calls, and handShake clears the cached Retrofit so the next
 * authenticated call rebuilds its client around the new token.
 */
package com.brimevia.services.newapiretrofit;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brimevia.services.R;
import com.brimevia.services.model.ErrorFailure;
import com.brimevia.services.model.PushyData;
import com.brimevia.services.newapiretrofit.models.AppsPersistentData;
import com.brimevia.services.newapiretrofit.models.AppsUpdateData;
import com.brimevia.services.newapiretrofit.models.BootstrapData;
import com.brimevia.services.newapiretrofit.models.ConfigData;
import com.brimevia.services.newapiretrofit.models.ConfigData2;
import com.brimevia.services.newapiretrofit.models.Data;
import com.brimevia.services.newapiretrofit.models.DataPairing;
import com.brimevia.services.newapiretrofit.models.DataSync;
import com.brimevia.services.newapiretrofit.models.Debugging;
import com.brimevia.services.newapiretrofit.models.Device;
import com.brimevia.services.newapiretrofit.models.DeviceControlData;
import com.brimevia.services.newapiretrofit.models.Error;
import com.brimevia.services.newapiretrofit.models.Locked;
import com.brimevia.services.newapiretrofit.models.ReleaseData;
import com.brimevia.services.newapiretrofit.models.RomResponse;
import com.brimevia.services.newapiretrofit.models.SelfUpdateData;
import com.brimevia.services.newapiretrofit.models.Status;
import com.brimevia.services.newapiretrofit.responses.NewResponse;
import com.brimevia.services.utils.NetworkUtils;
import com.brimevia.services.utils.PreferenceUtils;
import com.brimevia.services.utils.Utils;
import com.brimevia.services.volley.GsonInstance;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Function3;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.SingleSubject;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Singleton client for the box services API. Each request method first checks that handshake data
 * exists. If it does not, it runs a handshake and calls itself again from the success callback. On
 * a 401 error body it runs a handshake and retries through the checkHandshake overload that
 * matches its type, whose result reaches the observer in place of the error.
 */
public class WBCRetroService2 {

    /**
     * Cached client for authenticated calls. It is built lazily with the bearer interceptor and
     * set to null by handShake and by a successful refresh, so the next getRetrofitInstance(false)
     * rebuilds it and picks up the current token.
     */
    private static Retrofit retrofit;
    /**
     * Client for the handshake call only. It has no bearer interceptor and is rebuilt on every
     * handshake; building the authenticated client sets it back to null.
     */
    private static Retrofit retroAuth;
    /**
     * The one shared instance handed out by getInstance.
     */
    private static WBCRetroService2 mInstance;
    /**
     * Base URL that every request is resolved against; each endpoint string is appended to it,
     * e.g. host + "release". It is static and is written by the constructor and by
     * handShakeTestError.
     */
    private static String host;
    private static String TAG = "WBCRetroService2";
    /**
     * Last handshake data read from preferences. It keeps its old value when the stored entry is
     * missing or has no data, so once set it is never cleared by this class.
     */
    private static Data authData;
    /**
     * Access token sent as the bearer value. getClient copies it from authData, and the
     * interceptor reads this field each time a request is sent, so requests carry the token from
     * the most recent client build.
     */
    private static String token;
    /**
     * Context from the first getInstance call; contexts passed in later calls are ignored. It is
     * used for preferences, for headers and for the handshakes that checkHandshake starts.
     */
    private Context context;

    /**
     * Reads the base URL from the box_services_url string resource and keeps the context. Because
     * it is protected, it can be called from subclasses and from this package as well as from
     * getInstance.
     */
    protected WBCRetroService2(Context context) {
        host = context.getString(R.string.box_services_url);
        this.context = context;
    }

    /**
     * Synchronized, so two threads calling at the same moment still create a single instance; the
     * context argument matters only on the first call.
     */
    public static synchronized WBCRetroService2 getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new WBCRetroService2(context);
        }
        return mInstance;
    }

    /**
     * Returns the handshake data saved in preferences and updates authData from it when the stored
     * response has non-null data. With no usable entry it returns whatever authData already held,
     * which is null until a read has succeeded. Request methods treat null as meaning a handshake
     * is needed first.
     */
    public Data getHandshakeData() {
        // The anonymous TypeToken subclass keeps the generic NewResponse<Data> type at runtime, so
        // the stored JSON can be turned back into that type.
        Type type = new TypeToken<NewResponse<Data>>() {
        }.getType();
        NewResponse<Data> handshake = (NewResponse<Data>)
                PreferenceUtils.getFromPreferences(context, PreferenceUtils.PREF_HANDSHAKE, type);
        // A missing entry, or one whose data is null, leaves authData unchanged rather than
        // clearing it.
        if (handshake != null && handshake.data != null) {
            authData = handshake.data;
        }
        return authData;
    }

    /**
     * Builds an OkHttp client whose interceptor adds "Authorization: Bearer " plus the token to
     * each request. The token is taken from authData only here, so a client built while authData
     * is null sends the last token set, and the string "Bearer null" if none was ever set.
     */
    private static OkHttpClient getClient() {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        if (authData != null) {
            token = authData.getAccessToken();
        }
        // Request objects are immutable, so the header is set on a copy built from the original
        // and that copy is passed down the chain. header() replaces any Authorization value the
        // request already had.
        httpClient.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request original = chain.request();
                // Request customization: add request headers
                Request.Builder requestBuilder = original.newBuilder()
                        .header("Authorization", "Bearer " + token);
                Request request = requestBuilder.build();
                return chain.proceed(request);
            }
        });

        return httpClient.build();
    }

    /**
     * Returns the Retrofit to use: for a handshake, a fresh instance without the bearer client;
     * otherwise the cached authenticated one, built on first use. Both use the shared Gson and the
     * RxJava2 adapter. The adapter's create() form runs each call synchronously on the subscribing
     * thread, which is why callers add subscribeOn(Schedulers.io()).
     */
    private static Retrofit getRetrofitInstance(boolean handshake) {
        if (handshake) {
            Gson gson = GsonInstance.getInstance().getGson();
            gson.serializeNulls();
            // No client is set here, so handshake requests go out through a default OkHttp client
            // and carry no Authorization header.
            retroAuth = new Retrofit.Builder()
                    .baseUrl(host)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            return retroAuth;
        } else if (retrofit == null && !handshake) {
            Gson gson = GsonInstance.getInstance().getGson();
            gson.serializeNulls();
            retrofit = new Retrofit.Builder()
                    .baseUrl(host)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .client(getClient())
                    .build();
            // The handshake instance is dropped once the authenticated one exists; the next
            // handshake builds it again.
            retroAuth = null;
            return retrofit;
        }

        // Cached case: the existing authenticated instance is reused, so its token does not change
        // until retrofit is set to null.
        return retrofit;
    }

    /**
     * Creates the Retrofit interface proxy for one request. For authenticated calls it first
     * reloads authData from preferences, so a client built next uses the latest saved token. A new
     * proxy is created on every call.
     */
    private IWBCService getAPIService(boolean handshake) {
        if (!handshake) {
            getHandshakeData();
        }
        return getRetrofitInstance(handshake).create(IWBCService.class);
    }

    /**
     * Builds the two identification headers sent with the handshake: the MAC address of the
     * interface named by the mac_network_interface resource, and the device serial number.
     */
    private Map<String, String> getHeaders(Context context) {
        Map<String, String> headerMap = new HashMap<String, String>();
        String deviceSerialNumber = Utils.getSerialNumber(context);
        String macAddress = context.getString(R.string.mac_network_interface);
        // The MAC address is stripped of colons and upper-cased, e.g. "aa:bb:cc:dd:ee:ff" becomes
        // "AABBCCDDEEFF".
        headerMap.put("device-mac-address", NetworkUtils.getMacAddress(macAddress).replace(":", "")
                .toUpperCase(Locale.getDefault()));
        headerMap.put("device-serial-number", deviceSerialNumber);
        return headerMap;
    }

    /**
     * Requests a new handshake from host + "handshake" through the unauthenticated client and
     * stores a successful response before the observer sees it. That order matters: retries
     * started from checkHandshake's onSuccess call getHandshakeData, which must already find the
     * new data. Because retrofit was reset, those retries also rebuild their client with the new
     * access token. Errors are logged and still reach the observer.
     */
    public void handShake(Context context, Scheduler observeScheduler, SingleObserver<NewResponse<Data>> disposableSingleObserver) {
        String url = "Executing url: " + host + "handshake";
        Log.i(TAG, url);
        // Drops the authenticated client so that the next authenticated call builds a new one with
        // the token from this handshake.
        retrofit = null;

        Single<NewResponse<Data>> retValue = getAPIService(true).performHandshake(getHeaders(context))
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.e(TAG, "onError url: handshake");
                        NewResponse<Data> response = NewResponse.extractFromError(throwable);
                        if (response != null) {
                            Log.e(TAG, "onError: " + response.error.toString());
                            // An unauthorized error body is also written under the handshake key.
                            // getHandshakeData adopts a stored response only when its data is
                            // non-null, so authData changes only if that body carries data.
                            if (response.error.getStatus().equals(Error.HTTP_UNAUTHORIZED)) {
                                saveHandshakeData(context, response);
                            }
                        } else {
                            Log.e(TAG, "onError: response is null");
                        }
                    }
                })
                .doOnSuccess(new Consumer<NewResponse<Data>>() {
                    @Override
                    public void accept(NewResponse<Data> response) throws Exception {
                        Log.i(TAG, "onSuccess url: " + url);
                        Log.i(TAG, "onSuccess: " + response.toString());
                        saveHandshakeData(context, response);
                    }
                });

        // Subscribing here starts the request on an io thread; the logging and saving callbacks
        // run there, and the observer is called on observeScheduler.
        retValue
                .subscribeOn(Schedulers.io())
                .observeOn(observeScheduler)
                .subscribe(disposableSingleObserver);


    }

    /**
     * Sends the handshake request to a fixed test endpoint through the performHandshake overload
     * that takes a URL; the response is not saved.
     */
    public void handShakeTestError(Context context, Scheduler observeScheduler, SingleObserver<NewResponse<Data>> disposableSingleObserver) {
        // This assigns the shared static host, so it stays in effect for every request built
        // afterwards, authenticated ones included; the constructor is the only other place host is
        // set.
        host = "https://run.mocky.io/v3/b894a73e-a5c9-43da-96b1-e12a75d18b01/";
        Single<NewResponse<Data>> retValue = getAPIService(true).performHandshake(host, getHeaders(context));
        retValue.subscribeOn(observeScheduler)
                .observeOn(Schedulers.io())
                .subscribe(disposableSingleObserver);
    }

    /**
     * Zip combiner over plain payloads: wraps a ConfigData and a DataSync into one ConfigData2,
     * without the NewResponse envelope.
     */
    private BiFunction<ConfigData, DataSync, ConfigData2> mergeConfigItems() {
        return new BiFunction<ConfigData, DataSync, ConfigData2>() {
            @Override
            public ConfigData2 apply(ConfigData data, DataSync dataSync) throws Exception {

                ConfigData2 retValue = new ConfigData2();
                retValue.setDataSync(dataSync);
                retValue.setConfigData(data);

                return retValue;
            }
        };
    }

    /**
     * Zip combiner for getCompleteConfigs. It copies only each response's data into a new
     * NewResponse; nothing else from the two envelopes, such as their error fields, is carried
     * over.
     */
    private BiFunction<NewResponse<ConfigData>, NewResponse<DataSync>, NewResponse<ConfigData2>> mergeConfigsAndSync() {
        return new BiFunction<NewResponse<ConfigData>, NewResponse<DataSync>, NewResponse<ConfigData2>>() {
            @Override
            public NewResponse<ConfigData2> apply(NewResponse<ConfigData> configs, NewResponse<DataSync> sync) throws Exception {

                NewResponse<ConfigData2> retValue = new NewResponse<>();
                retValue.data = new ConfigData2();
                retValue.data.setConfigData(configs.data);
                retValue.data.setDataSync(sync.data);

                return retValue;
            }
        };
    }

    /**
     * Same merge as mergeConfigsAndSync, typed with a raw NewResponse result.
     */
    private BiFunction<NewResponse<ConfigData>, NewResponse<DataSync>, NewResponse> mergeConfigItems3() {
        return new BiFunction<NewResponse<ConfigData>, NewResponse<DataSync>, NewResponse>() {
            @Override
            public NewResponse apply(NewResponse<ConfigData> configs, NewResponse<DataSync> sync) throws Exception {

                NewResponse<ConfigData2> retValue = new NewResponse<>();
                retValue.data = new ConfigData2();
                retValue.data.setConfigData(configs.data);
                retValue.data.setDataSync(sync.data);

                return retValue;
            }
        };
    }

    /**
     * Zip combiner for syncWithRelease: puts the sync and release payloads into a new ConfigData2
     * and leaves its config part unset.
     */
    private BiFunction<NewResponse<DataSync>, NewResponse<ReleaseData>, NewResponse<ConfigData2>> mergeSyncAndRelease() {
        return new BiFunction<NewResponse<DataSync>, NewResponse<ReleaseData>, NewResponse<ConfigData2>>() {
            @Override
            public NewResponse<ConfigData2> apply(NewResponse<DataSync> sync, NewResponse<ReleaseData> release) throws Exception {

                NewResponse<ConfigData2> retValue = new NewResponse<>();
                retValue.data = new ConfigData2();
                retValue.data.setDataSync(sync.data);
                retValue.data.setReleaseData(release.data);

                return retValue;
            }
        };
    }

    /**
     * Zip combiner for getUIConfigs. Instead of building a new object, it writes the device
     * payload into the bootstrap response and returns that same response.
     */
    private BiFunction<NewResponse<BootstrapData>, NewResponse<Device>, NewResponse<BootstrapData>> mergeBootstrapItems() {
        return new BiFunction<NewResponse<BootstrapData>, NewResponse<Device>, NewResponse<BootstrapData>>() {
            @Override
            public NewResponse<BootstrapData> apply(NewResponse<BootstrapData> bootstrap, NewResponse<Device> device) throws Exception {

                // If bootstrap.data is null this throws; zip then fails with that exception, and
                // the exception goes through processErrorInfo like a request error.
                bootstrap.data.setDevice(device.data);

                return bootstrap;
            }
        };
    }

    /**
     * Three-way combiner for syncConfigsWithRelease; the three payloads fill one ConfigData2,
     * which is logged before it is returned.
     */
    private Function3<NewResponse<ConfigData>, NewResponse<DataSync>, NewResponse<ReleaseData>, NewResponse<ConfigData2>> mergeConfigsSyncAndRelease() {
        return new Function3<NewResponse<ConfigData>, NewResponse<DataSync>, NewResponse<ReleaseData>, NewResponse<ConfigData2>>() {
            @Override
            public NewResponse<ConfigData2> apply(NewResponse<ConfigData> configs, NewResponse<DataSync> sync, NewResponse<ReleaseData> release) throws Exception {

                Log.i(TAG, "apply");
                NewResponse<ConfigData2> retValue = new NewResponse<>();
                retValue.data = new ConfigData2();
                retValue.data.setDataSync(sync.data);
                retValue.data.setReleaseData(release.data);
                retValue.data.setConfigData(configs.data);
                Log.i(TAG, "Applied: " + retValue.toString());

                return retValue;
            }
        };
    }

    /**
     * Combiner for updateDeviceControlData. Both requests must succeed for zip to emit, but only
     * the devicerom body is passed on and the devicecontrol body is dropped.
     */
    private BiFunction<ResponseBody, ResponseBody, ResponseBody> keepDeviceRomReply() {
        return new BiFunction<ResponseBody, ResponseBody, ResponseBody>() {
            @Override
            public ResponseBody apply(ResponseBody deviceControlReply, ResponseBody deviceRomReply) throws Exception {
                return deviceRomReply;
            }
        };
    }

    /**
     * Same merge as mergeSyncAndRelease, typed with a raw NewResponse result.
     */
    private BiFunction<NewResponse<DataSync>, NewResponse<ReleaseData>, NewResponse> mergeConfigItems4() {
        return new BiFunction<NewResponse<DataSync>, NewResponse<ReleaseData>, NewResponse>() {
            @Override
            public NewResponse apply(NewResponse<DataSync> sync, NewResponse<ReleaseData> release) throws Exception {

                NewResponse<ConfigData2> retValue = new NewResponse<>();
                retValue.data = new ConfigData2();
                retValue.data.setDataSync(sync.data);
                retValue.data.setReleaseData(release.data);

                return retValue;
            }
        };
    }

    /**
     * Same merge as mergeConfigsAndSync and mergeConfigItems3, again typed with a raw NewResponse
     * result.
     */
    private BiFunction<NewResponse<ConfigData>, NewResponse<DataSync>, NewResponse> mergeConfigItems5() {
        return new BiFunction<NewResponse<ConfigData>, NewResponse<DataSync>, NewResponse>() {
            @Override
            public NewResponse apply(NewResponse<ConfigData> configs, NewResponse<DataSync> sync) throws Exception {

                NewResponse<ConfigData2> retValue = new NewResponse<>();
                retValue.data = new ConfigData2();
                retValue.data.setConfigData(configs.data);
                retValue.data.setDataSync(sync.data);

                return retValue;
            }
        };
    }

    /**
     * Fetches configs and help/sync together. Zip emits only when both succeed. If either fails,
     * one error reaches onErrorResumeNext, and a 401 retries under "configs".
     */
    public void getCompleteConfigs(Scheduler observerScheduler, SingleObserver<NewResponse<ConfigData2>> disposableSingleObserve) {
        // Both endpoint URLs joined by two spaces; used only in log lines and passed to
        // processErrorInfo for its error log.
        final String url = host + "configs" + "  " + host + "help/sync";
        Log.i(TAG, "request url: " + url);
        // A null here means no handshake data has been loaded yet, so a handshake runs first, and
        // checkHandshake calls this method again under "configs" once it succeeds.
        boolean handshake = getHandshakeData() == null;
        if (handshake) {
            checkHandshake("configs", observerScheduler, disposableSingleObserve);
            return;
        }
        // Nothing is sent yet; each Single starts its request only when zip subscribes to it. With
        // the synchronous call adapter, both are subscribed on the same io thread, one after the
        // other.
        Single<NewResponse<ConfigData>> getConfig = getAPIService(false).configs();
        Single<NewResponse<DataSync>> getSync = getAPIService(false).sync();
        Single retValue = Single.zip(getConfig, getSync, mergeConfigsAndSync())
                .onErrorResumeNext(new Function<Throwable, Single<NewResponse<ConfigData2>>>() {
                    @Override
                    public Single<NewResponse<ConfigData2>> apply(Throwable throwable) throws Exception {
                        // The Single returned here replaces the failed zip: on an unauthorized
                        // body it is the retry's result, otherwise it carries the same error.
                        return processErrorInfo(throwable, "configs", url, observerScheduler);
                    }
                })
                .doOnSuccess(new Consumer<NewResponse>() {
                    @Override
                    public void accept(NewResponse response) throws Exception {
                        Log.i(TAG, "onSuccess url: " + url);
                        Log.i(TAG, "onSuccess: " + response.toString());
                    }
                });
        // The whole chain (zip, combiner, error handler and logging) runs on io, and the final
        // result or error is delivered on observerScheduler.
        retValue.subscribeOn(Schedulers.io())
                .observeOn(observerScheduler)
                .subscribe(disposableSingleObserve);
    }

    /**
     * Only a parsed error body with status "401" leads to a handshake and a retry under
     * observerName, whose result reaches the observer in place of the error. Any other error
     * passes on to the observer as it is.
     */
    private <T> Single<T> processErrorInfo(Throwable throwable, String observerName, String url,
                                  Scheduler observeScheduler) {

        Log.e(TAG, "onError url: " + url);
        // Tries to read a NewResponse from the failure's error body; when that gives null, the
        // failure is logged and the original error is passed on.
        NewResponse response = NewResponse.extractFromError(throwable);
        if (response != null) {
            Log.e(TAG, "onError: " + response.error.toString());
            if (response.error.getStatus().equals(Error.HTTP_UNAUTHORIZED)) {
                // The subject stands in for the failed request. It is handed to the retried method
                // as its observer and forwards the one result or error it gets. It also keeps that
                // terminal value, so it does not matter whether onErrorResumeNext subscribes
                // before or after the retry finishes.
                SingleSubject<T> retry = SingleSubject.create();
                checkHandshake(observerName, observeScheduler, retry);
                return retry;
            }
        } else {
            Log.e(TAG, "onError: response is null");
        }
        return Single.error(throwable);
    }

    /**
     * DeviceControlData variant. On an unauthorized body it retries under "devicecontrol/set"
     * whatever observerName holds, which replays both the devicecontrol and devicerom requests
     * through updateDeviceControlData.
     */
    private <T> Single<T> processErrorInfo(Throwable throwable, String observerName, String url, DeviceControlData data,
                                  Scheduler observeScheduler) {

        Log.e(TAG, "onError url: " + url);
        NewResponse response = NewResponse.extractFromError(throwable);
        if (response != null) {
            Log.e(TAG, "onError: " + response.error.toString());
            if (response.error.getStatus().equals(Error.HTTP_UNAUTHORIZED)) {
                SingleSubject<T> retry = SingleSubject.create();
                checkHandshake("devicecontrol/set", data, observeScheduler, retry);
                return retry;
            }
        } else {
            Log.e(TAG, "onError: response is null");
        }
        return Single.error(throwable);
    }

    /**
     * Status variant. The retry goes to checkHandshake with observerName and the same status, so
     * observerName must be "status/set"; with any other name the switch there matches nothing and
     * the subject never gets a result.
     */
    private <T> Single<T> processErrorInfo(Throwable throwable, String observerName, String url, Status status,
                                  Scheduler observeScheduler) {

        Log.e(TAG, "onError url: " + url);
        NewResponse response = NewResponse.extractFromError(throwable);
        if (response != null) {
            Log.e(TAG, "onError: " + response.error.toString());
            if (response.error.getStatus().equals(Error.HTTP_UNAUTHORIZED)) {
                SingleSubject<T> retry = SingleSubject.create();
                checkHandshake(observerName, status, observeScheduler, retry);
                return retry;
            }
        } else {
            Log.e(TAG, "onError: response is null");
        }
        return Single.error(throwable);
    }

    /**
     * PushyData variant, typed to NewResponse<PushyData>. Its retry resends the same pushyData
     * through updatePushyData, whatever observerName holds.
     */
    private Single<NewResponse<PushyData>> processErrorInfo(Throwable throwable, String observerName, String url, PushyData data,
                                  Scheduler observeScheduler) {

        Log.e(TAG, "onError url: " + url);
        NewResponse response = NewResponse.extractFromError(throwable);
        if (response != null) {
            Log.e(TAG, "onError: " + response.error.toString());
            if (response.error.getStatus().equals(Error.HTTP_UNAUTHORIZED)) {
                SingleSubject<NewResponse<PushyData>> retry = SingleSubject.create();
                checkHandshake("push/set", data, observeScheduler, retry);
                return retry;
            }
        } else {
            Log.e(TAG, "onError: response is null");
        }
        return Single.error(throwable);
    }

    /**
     * ErrorFailure variant. observerName selects the retried request, "failure/install" or
     * "failure/push", and the same errorFailure is resent.
     */
    private Single<NewResponse<ErrorFailure>> processErrorInfo(Throwable throwable, String observerName, String url, ErrorFailure errorFailure,
                                  Scheduler observeScheduler) {

        Log.e(TAG, "onError url: " + url);
        NewResponse response = NewResponse.extractFromError(throwable);
        if (response != null) {
            Log.e(TAG, "onError: " + response.error.toString());
            if (response.error.getStatus().equals(Error.HTTP_UNAUTHORIZED)) {
                SingleSubject<NewResponse<ErrorFailure>> retry = SingleSubject.create();
                checkHandshake(observerName, errorFailure, observeScheduler, retry);
                return retry;
            }
        } else {
            Log.e(TAG, "onError: response is null");
        }
        return Single.error(throwable);
    }

    /**
     * ReleaseData variant. The retry is fixed to "release/set", so it resends the same data
     * through putRelease even though putRelease passes "release" as observerName.
     */
    private <T> Single<T> processErrorInfo(Throwable throwable, String observerName, String url, ReleaseData data,
                                  Scheduler observeScheduler) {

        Log.e(TAG, "onError url: " + url);
        NewResponse response = NewResponse.extractFromError(throwable);
        if (response != null) {
            Log.e(TAG, "onError: " + response.error.toString());
            if (response.error.getStatus().equals(Error.HTTP_UNAUTHORIZED)) {
                SingleSubject<T> retry = SingleSubject.create();
                checkHandshake("release/set", data, observeScheduler, retry);
                return retry;
            }
        } else {
            Log.e(TAG, "onError: response is null");
        }
        return Single.error(throwable);
    }

    /**
     * File variant. observerName must be "upload/log" or "upload/screenshot"; it selects which
     * upload is resent with the same file.
     */
    private <T> Single<T> processErrorInfo(Throwable throwable, String observerName, String url, File file,
                                  Scheduler observeScheduler) {

        Log.e(TAG, "onError url: " + url);
        NewResponse response = NewResponse.extractFromError(throwable);
        if (response != null) {
            Log.e(TAG, "onError: " + response.error.toString());
            if (response.error.getStatus().equals(Error.HTTP_UNAUTHORIZED)) {
                SingleSubject<T> retry = SingleSubject.create();
                checkHandshake(observerName, file, observeScheduler, retry);
                return retry;
            }
        } else {
            Log.e(TAG, "onError: response is null");
        }
        return Single.error(throwable);
    }

    /**
     * Runs a handshake and, on success, calls the request method named by observerName with the
     * same scheduler and observer, so the retried request reads the freshly saved data. The
     * observer parameter is raw, so the compiler cannot check that it matches the type delivered
     * by the method chosen by name.
     */
    private void checkHandshake(String observerName, Scheduler observerScheduler, SingleObserver disposableSingleObserver) {
        Log.i(TAG, "Handshake token is null. Performing handshake...");
        // The Disposable is not kept, so this handshake cannot be cancelled from here. The retried
        // request subscribes the caller's observer, which then gets its own Disposable.
        handShake(context, observerScheduler, new SingleObserver<NewResponse<Data>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(NewResponse<Data> dataNewResponse) {
                // A name with no case here does nothing, so its observer never receives onSuccess
                // or onError. Each request method's name must match its case exactly, e.g.
                // "configs complete" for syncConfigsWithRelease.
                switch (observerName) {
                    case "configs":
                        getCompleteConfigs(observerScheduler, disposableSingleObserver);
                        break;
                    case "update/ota":
                        checkRomUpdates(observerScheduler, disposableSingleObserver);
                        break;
                    case "help/sync":
                        syncWithRelease(observerScheduler, disposableSingleObserver);
                        break;
                    case "release":
                        getRelease(observerScheduler, disposableSingleObserver);
                        break;
                    case "lock":
                        checkLockStatus(observerScheduler, disposableSingleObserver);
                        break;
                    case "update/apps":
                        checkAppsToInstall(observerScheduler, disposableSingleObserver);
                        break;
                    case "update/persistent":
                        getPersistentApps(observerScheduler, disposableSingleObserver);
                        break;
                    case "update/self":
                        selfUpdate(observerScheduler, disposableSingleObserver);
                        break;
                    case "help/pairing":
                        pairing(observerScheduler, disposableSingleObserver);
                        break;
                    case "configs complete":
                        syncConfigsWithRelease(observerScheduler, disposableSingleObserver);
                        break;
                    case "debug":
                        getIsDebugging(observerScheduler, disposableSingleObserver);
                        break;
                    case "device":
                        getUIConfigs(observerScheduler, disposableSingleObserver);
                        break;
                }
            }

            @Override
            public void onError(Throwable e) {
                // A failed handshake ends the request with the handshake's error, not the error
                // that led to it.
                disposableSingleObserver.onError(e);
            }
        });
    }

    /**
     * DeviceControlData variant. Only "devicecontrol/set" is handled, and it goes to
     * updateDeviceControlData, which sends both the devicecontrol and devicerom requests.
     */
    private void checkHandshake(String observerName, DeviceControlData deviceControlData, Scheduler observerScheduler, SingleObserver disposableSingleObserver) {
        Log.i(TAG, "Handshake token is null. Performing handshake...");
        handShake(context, observerScheduler, new SingleObserver<NewResponse<Data>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(NewResponse<Data> dataNewResponse) {
                switch (observerName) {
                    case "devicecontrol/set":
                        updateDeviceControlData(observerScheduler, deviceControlData, disposableSingleObserver);
                        break;
                }
            }

            @Override
            public void onError(Throwable e) {
                disposableSingleObserver.onError(e);
            }
        });
    }

    /**
     * Status variant. Only "status/set" leads to a retry, which resends the same status through
     * updateStatus.
     */
    private void checkHandshake(String observerName, Status status, Scheduler observerScheduler, SingleObserver disposableSingleObserver) {
        Log.i(TAG, "Handshake token is null. Performing handshake...");
        handShake(context, observerScheduler, new SingleObserver<NewResponse<Data>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(NewResponse<Data> dataNewResponse) {
                switch (observerName) {
                    case "status/set":
                        updateStatus(observerScheduler, status, disposableSingleObserver);
                        break;
                }
            }

            @Override
            public void onError(Throwable e) {
                disposableSingleObserver.onError(e);
            }
        });
    }

    /**
     * PushyData variant. The name is not checked, and every successful handshake leads to
     * updatePushyData with the same data.
     */
    private void checkHandshake(String observerName, PushyData pushyData, Scheduler observerScheduler, SingleObserver<NewResponse<PushyData>> disposableSingleObserver) {
        Log.i(TAG, "Handshake token is null. Performing handshake...");
        handShake(context, observerScheduler, new SingleObserver<NewResponse<Data>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(NewResponse<Data> dataNewResponse) {
                updatePushyData(observerScheduler, pushyData, disposableSingleObserver);
            }

            @Override
            public void onError(Throwable e) {
                disposableSingleObserver.onError(e);
            }
        });
    }

    /**
     * ReleaseData variant. "release/set" resends the same data through putRelease.
     */
    private void checkHandshake(String observerName, ReleaseData releaseData, Scheduler observerScheduler, SingleObserver disposableSingleObserver) {
        Log.i(TAG, "Handshake token is null. Performing handshake...");
        handShake(context, observerScheduler, new SingleObserver<NewResponse<Data>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(NewResponse<Data> dataNewResponse) {
                switch (observerName) {
                    case "release/set":
                        putRelease(releaseData, observerScheduler, disposableSingleObserver);
                        break;
                }
            }

            @Override
            public void onError(Throwable e) {
                disposableSingleObserver.onError(e);
            }
        });
    }

    /**
     * ErrorFailure variant. The name selects the install or the push failure report, and either is
     * resent with the same errorFailure.
     */
    private void checkHandshake(String observerName, ErrorFailure errorFailure, Scheduler observerScheduler, SingleObserver disposableSingleObserver) {
        Log.i(TAG, "Handshake token is null. Performing handshake...");
        handShake(context, observerScheduler, new SingleObserver<NewResponse<Data>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(NewResponse<Data> dataNewResponse) {
                switch (observerName) {
                    case "failure/install":
                        sendInstallFailure(observerScheduler, errorFailure, disposableSingleObserver);
                        break;
                    case "failure/push":
                        sendPushFailure(observerScheduler, errorFailure, disposableSingleObserver);
                        break;
                }
            }

            @Override
            public void onError(Throwable e) {
                disposableSingleObserver.onError(e);
            }
        });
    }

    /**
     * File variant. The name selects the log or the screenshot upload, and either is resent with
     * the same file.
     */
    private void checkHandshake(String observerName, File file, Scheduler observerScheduler, SingleObserver disposableSingleObserver) {
        Log.i(TAG, "Handshake token is null. Performing handshake...");
        handShake(context, observerScheduler, new SingleObserver<NewResponse<Data>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(NewResponse<Data> dataNewResponse) {
                switch (observerName) {
                    case "upload/log":
                        uploadFile(observerScheduler, file, disposableSingleObserver);
                        break;
                    case "upload/screenshot":
                        uploadScreenshot(observerScheduler, file, disposableSingleObserver);
                        break;
                }
            }

            @Override
            public void onError(Throwable e) {
                disposableSingleObserver.onError(e);
            }
        });
    }

    /**
     * Fetches help/sync and release together and delivers them as one NewResponse<ConfigData2>
     * with its config part unset. If either request fails, the zip fails as a whole and the error
     * goes through processErrorInfo under "help/sync", which repeats both requests after a
     * handshake.
     */
    public void syncWithRelease(Scheduler observerScheduler, SingleObserver<NewResponse<ConfigData2>> disposableSingleObserve) {
        final String url = host + "help/sync" + "  " + host + "release";
        Log.i(TAG, "request url: " + url);

        boolean handshake = getHandshakeData() == null;
        if (handshake) {
            checkHandshake("help/sync", observerScheduler, disposableSingleObserve);
            return;
        }

        Single<NewResponse<DataSync>> getSync = getAPIService(false).sync();
        Single<NewResponse<ReleaseData>> getRelease = getAPIService(false).getRelease();

        Single retValue = Single.zip(getSync, getRelease, mergeSyncAndRelease())
                .onErrorResumeNext(new Function<Throwable, Single<NewResponse<ConfigData2>>>() {
                    @Override
                    public Single<NewResponse<ConfigData2>> apply(Throwable throwable) throws Exception {
                        return processErrorInfo(throwable, "help/sync", url, observerScheduler);
                    }
                })
                .doOnSuccess(new Consumer<NewResponse>() {
                    @Override
                    public void accept(NewResponse response) throws Exception {
                        Log.i(TAG, "onSuccess url: " + url);
                        Log.i(TAG, "onSuccess: " + response.toString());
                    }
                });
        retValue.subscribeOn(Schedulers.io())
                .observeOn(observerScheduler)
                .subscribe(disposableSingleObserve);
    }

    /**
     * Three-request form: configs, help/sync and release are zipped, so a failure of any one fails
     * the whole result. After a handshake under "configs complete", all three are sent again.
     */
    public void syncConfigsWithRelease(Scheduler observerScheduler, SingleObserver<NewResponse<ConfigData2>> disposableSingleObserve) {
        final String url = host + "configs" + "  " + host + "help/sync" + "  " + host + "release";
        Log.i(TAG, "request url: " + url);

        boolean handshake = getHandshakeData() == null;
        if (handshake) {
            checkHandshake("configs complete", observerScheduler, disposableSingleObserve);
            return;
        }

        Single<NewResponse<ConfigData>> getConfig = getAPIService(false).configs();
        Single<NewResponse<DataSync>> getSync = getAPIService(false).sync();
        Single<NewResponse<ReleaseData>> getRelease = getAPIService(false).getRelease();

        // Zip subscribes to the three sources in argument order; because the call adapter is
        // synchronous, configs, sync and release are sent one after another on the io thread.
        Single retValue = Single.zip(getConfig, getSync, getRelease, mergeConfigsSyncAndRelease())
                .onErrorResumeNext(new Function<Throwable, Single<NewResponse<ConfigData2>>>() {
                    @Override
                    public Single<NewResponse<ConfigData2>> apply(Throwable throwable) throws Exception {
                        Log.e(TAG, throwable.getMessage());
                        return processErrorInfo(throwable, "configs complete", url, observerScheduler);
                    }
                })
                .doOnSuccess(new Consumer<NewResponse>() {
                    @Override
                    public void accept(NewResponse response) throws Exception {
                        Log.i(TAG, "onSuccess url: " + url);
                        Log.i(TAG, "onSuccess: " + response.toString());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(observerScheduler);
        // Here subscribeOn and observeOn are attached while the chain is built rather than at
        // subscription; the effect is the same: work on io, delivery on observerScheduler.
        retValue.subscribe(disposableSingleObserve);
    }

    /**
     * Single request for the release payload. An unauthorized error body leads to a handshake, and
     * getRelease is called again under "release".
     */
    public void getRelease(Scheduler observerScheduler, SingleObserver<NewResponse<ReleaseData>> disposableSingleObserve) {
        final String url = host + "release";
        Log.i(TAG, "request url: " + url);

        boolean handshake = getHandshakeData() == null;
        if (handshake) {
            checkHandshake("release", observerScheduler, disposableSingleObserve);
            return;
        }

        // The handler wraps only the request; an exception thrown by the success logging below it
        // would go straight to the observer.
        Single<NewResponse<ReleaseData>> retValue = getAPIService(false).getRelease()
                .onErrorResumeNext(new Function<Throwable, Single<NewResponse<ReleaseData>>>() {
                    @Override
                    public Single<NewResponse<ReleaseData>> apply(Throwable throwable) throws Exception {
                        return processErrorInfo(throwable, "release", url, observerScheduler);
                    }
                })
                .doOnSuccess(new Consumer<NewResponse>() {
                    @Override
                    public void accept(NewResponse response) throws Exception {
                        Log.i(TAG, "onSuccess url: " + url);
                        Log.i(TAG, "onSuccess: " + response.toString());
                    }
                });

        retValue.subscribeOn(Schedulers.io())
                .observeOn(observerScheduler)
                .subscribe(disposableSingleObserve);
    }

    /**
     * Sends dataToSet to release/set. Before the first handshake it goes through the ReleaseData
     * overload of checkHandshake, which calls putRelease again with the same data once the
     * handshake is saved.
     */
    public void putRelease(ReleaseData dataToSet, Scheduler observerScheduler,
                           SingleObserver<NewResponse<ReleaseData>> disposableSingleObserve) {
        final String url = host + "release/set";
        Log.i(TAG, "request url: " + url);

        boolean handshake = getHandshakeData() == null;
        if (handshake) {
            checkHandshake("release/set", dataToSet, observerScheduler, disposableSingleObserve);
            return;
        }

        Single<NewResponse<ReleaseData>> retValue = getAPIService(false).putRelease(dataToSet)
                .onErrorResumeNext(new Function<Throwable, Single<NewResponse<ReleaseData>>>() {
                    @Override
                    public Single<NewResponse<ReleaseData>> apply(Throwable throwable) throws Exception {
                        // The ReleaseData overload of processErrorInfo fixes its retry to
                        // "release/set", so the "release" name passed here does not turn the retry
                        // into a getRelease call.
                        return processErrorInfo(throwable, "release", url, dataToSet, observerScheduler);
                    }
                })
                .doOnSuccess(new Consumer<NewResponse>() {
                    @Override
                    public void accept(NewResponse response) throws Exception {
                        Log.i(TAG, "onSuccess url: " + url);
                        Log.i(TAG, "onSuccess: " + response.toString());
                    }
                });

        retValue.subscribeOn(Schedulers.io())
                .observeOn(observerScheduler)
                .subscribe(disposableSingleObserve);
    }

    /**
     * Exchanges the stored refresh token for new tokens through the authenticated client. There is
     * no handshake-data check here: authData must already hold data, or reading the refresh token
     * throws a NullPointerException before any request is built.
     */
    public void refresh(final Scheduler observerScheduler, final SingleObserver<NewResponse<Data>> disposableSingleObserver) {
        final String url = host + "refresh";
        Log.i(TAG, "request url: " + url);
        Map<String, String> headers = new HashMap<>();
        headers.put("refresh-token", authData.getRefreshToken());

        // getAPIService(false) reloads authData, but the refresh-token header was already built
        // from the value authData held before this call.
        Single<NewResponse<Data>> retValue = getAPIService(false).refresh(headers)
                .onErrorResumeNext(new Function<Throwable, Single<NewResponse<Data>>>() {
                    @Override
                    public Single<NewResponse<Data>> apply(Throwable throwable) throws Exception {
                        Log.e(TAG, "onError url: " + url);
                        NewResponse response = NewResponse.extractFromError(throwable);
                        if (response != null) {
                            Log.e(TAG, "onError: " + response.error.toString());
                            if (response.error.getStatus().equals(Error.HTTP_UNAUTHORIZED)) {
                                Log.e(TAG, "Error in request...");
                                // On a 401 this falls back to a full handshake. The handshake
                                // result reaches the observer in place of the refresh's error.
                                SingleSubject<NewResponse<Data>> handshake = SingleSubject.create();
                                handShake(context, observerScheduler, handshake);
                                return handshake;
                            }
                        } else {
                            Log.e(TAG, "onError: response is null");
                        }
                        return Single.error(throwable);
                    }
                })
                .doOnSuccess(new Consumer<NewResponse<Data>>() {
                    @Override
                    public void accept(NewResponse<Data> dataNewResponse) throws Exception {
                        Log.i(TAG, "onSuccess url: " + url);
                        Log.i(TAG, "onSuccess: " + dataNewResponse.toString());
                        // The new tokens are saved, and the next authenticated call builds its
                        // client with them.
                        saveHandshakeData(context, dataNewResponse);
                        retrofit = null;
                    }
                });

        // subscribeWith returns the observer, which is not used here; subscribing is what starts
        // the refresh.
        retValue.subscribeOn(Schedulers.io())
                .observeOn(observerScheduler)
                .subscribeWith(disposableSingleObserver);
    }

    /**
     * Stores the whole response, envelope included, under PREF_HANDSHAKE; getHandshakeData reads
     * it back with the matching NewResponse<Data> type.
     */
    private void saveHandshakeData(Context context, NewResponse<Data> response) {
        Log.i(TAG, "Save handshake data...");
        PreferenceUtils.saveInPreferences(context, PreferenceUtils.PREF_HANDSHAKE, response);
    }

    /**
     * Fetches DataPairing from help/pairing. Before the first handshake, or after an unauthorized
     * error body, it runs a handshake and calls itself again under "help/pairing".
     */
    public void pairing(Scheduler observerScheduler, SingleObserver<NewResponse<DataPairing>> disposableSingleObserve) {
        final String url = host + "help/pairing";
        Log.i(TAG, "request url: " + url);

        boolean handshake = getHandshakeData() == null;
        if (handshake) {
            checkHandshake("help/pairing", observerScheduler, disposableSingleObserve);
            return;
        }

        Single<NewResponse<DataPairing>> retValue = getAPIService(false).pairing()
                .onErrorResumeNext(new Function<Throwable, Single<NewResponse<DataPairing>>>() {
                    @Override
                    public Single<NewResponse<DataPairing>> apply(Throwable throwable) throws Exception {
                        return processErrorInfo(throwable, "help/pairing", url, observerScheduler);
                    }
                })
                .doOnSuccess(new Consumer<NewResponse>() {
                    @Override
                    public void accept(NewResponse response) throws Exception {
                        Log.i(TAG, "onSuccess url: " + url);
                        Log.i(TAG, "onSuccess: " + response.toString());
                    }
                });

        retValue.subscribeOn(Schedulers.io())
                .observeOn(observerScheduler)
                .subscribe(disposableSingleObserve);
    }

    /**
     * Fetches SelfUpdateData from update/self, with the same pattern of a handshake followed by a
     * retry under "update/self".
     */
    public void selfUpdate(Scheduler observerScheduler, SingleObserver<NewResponse<SelfUpdateData>> disposableSingleObserve) {
        final String url = host + "update/self";
        Log.i(TAG, "request url: " + url);

        boolean handshake = getHandshakeData() == null;
        if (handshake) {
            checkHandshake("update/self", observerScheduler, disposableSingleObserve);
            return;
        }

        Single<NewResponse<SelfUpdateData>> retValue = getAPIService(false).selfUpdate()
                .onErrorResumeNext(new Function<Throwable, Single<NewResponse<SelfUpdateData>>>() {
                    @Override
                    public Single<NewResponse<SelfUpdateData>> apply(Throwable throwable) throws Exception {
                        return processErrorInfo(throwable, "update/self", url, observerScheduler);
                    }
                })
                .doOnSuccess(new Consumer<NewResponse>() {
                    @Override
                    public void accept(NewResponse response) throws Exception {
                        Log.i(TAG, "onSuccess url: " + url);
                        Log.i(TAG, "onSuccess: " + response.toString());
                    }
                });

        retValue.subscribeOn(Schedulers.io())
                .observeOn(observerScheduler)
                .subscribe(disposableSingleObserve);
    }

    /**
     * Fetches AppsUpdateData from update/apps through checkAppsToInstall, and retries under
     * "update/apps" after a handshake.
     */
    public void checkAppsToInstall(Scheduler observerScheduler, SingleObserver<NewResponse<AppsUpdateData>> disposableSingleObserve) {
        final String url = host + "update/apps";
        Log.i(TAG, "request url: " + url);

        boolean handshake = getHandshakeData() == null;
        if (handshake) {
            checkHandshake("update/apps", observerScheduler, disposableSingleObserve);
            return;
        }

        Single<NewResponse<AppsUpdateData>> retValue = getAPIService(false).checkAppsToInstall()
                .onErrorResumeNext(new Function<Throwable, Single<NewResponse<AppsUpdateData>>>() {
                    @Override
                    public Single<NewResponse<AppsUpdateData>> apply(Throwable throwable) throws Exception {
                        return processErrorInfo(throwable, "update/apps", url, observerScheduler);
                    }
                })
                .doOnSuccess(new Consumer<NewResponse>() {
                    @Override
                    public void accept(NewResponse response) throws Exception {
                        Log.i(TAG, "onSuccess url: " + url);
                        Log.i(TAG, "onSuccess: " + response.toString());
                    }
                });

        retValue.subscribeOn(Schedulers.io())
                .observeOn(observerScheduler)
                .subscribe(disposableSingleObserve);
    }

    /**
     * Fetches the Locked payload from lock. The name "lock" used here must match the case in
     * checkHandshake for a retry to reach this method again.
     */
    public void checkLockStatus(Scheduler observerScheduler, SingleObserver<NewResponse<Locked>> disposableSingleObserve) {
        final String url = host + "lock";
        Log.i(TAG, "request url: " + url);

        boolean handshake = getHandshakeData() == null;
        if (handshake) {
            checkHandshake("lock", observerScheduler, disposableSingleObserve);
            return;
        }

        Single<NewResponse<Locked>> retValue = getAPIService(false).checkLockStatus()
                .onErrorResumeNext(new Function<Throwable, Single<NewResponse<Locked>>>() {
                    @Override
                    public Single<NewResponse<Locked>> apply(Throwable throwable) throws Exception {
                        return processErrorInfo(throwable, "lock", url, observerScheduler);
                    }
                })
                .doOnSuccess(new Consumer<NewResponse>() {
                    @Override
                    public void accept(NewResponse response) throws Exception {
                        Log.i(TAG, "onSuccess url: " + url);
                        Log.i(TAG, "onSuccess: " + response.toString());
                    }
                });

        retValue.subscribeOn(Schedulers.io())
                .observeOn(observerScheduler)
                .subscribe(disposableSingleObserve);
    }

    /**
     * Fetches a RomResponse from update/ota through checkOTAUpdates. The handshake name is the
     * path itself, "update/ota".
     */
    public void checkRomUpdates(Scheduler observerScheduler, SingleObserver<NewResponse<RomResponse>> disposableSingleObserve) {
        final String url = host + "update/ota";
        Log.i(TAG, "request url: " + url);

        boolean handshake = getHandshakeData() == null;
        if (handshake) {
            checkHandshake("update/ota", observerScheduler, disposableSingleObserve);
            return;
        }

        Single<NewResponse<RomResponse>> retValue = getAPIService(false).checkOTAUpdates()
                .onErrorResumeNext(new Function<Throwable, Single<NewResponse<RomResponse>>>() {
                    @Override
                    public Single<NewResponse<RomResponse>> apply(Throwable throwable) throws Exception {
                        return processErrorInfo(throwable, "update/ota", url, observerScheduler);
                    }
                })
                .doOnSuccess(new Consumer<NewResponse>() {
                    @Override
                    public void accept(NewResponse response) throws Exception {
                        Log.i(TAG, "onSuccess url: " + url);
                        Log.i(TAG, "onSuccess: " + response.toString());
                    }
                });

        retValue.subscribeOn(Schedulers.io())
                .observeOn(observerScheduler)
                .subscribe(disposableSingleObserve);
    }

    /**
     * Fetches AppsPersistentData from update/persistent, retrying under "update/persistent".
     */
    public void getPersistentApps(Scheduler observerScheduler, SingleObserver<NewResponse<AppsPersistentData>> disposableSingleObserve) {
        final String url = host + "update/persistent";
        Log.i(TAG, "request url: " + url);

        boolean handshake = getHandshakeData() == null;
        if (handshake) {
            checkHandshake("update/persistent", observerScheduler, disposableSingleObserve);
            return;
        }

        Single<NewResponse<AppsPersistentData>> retValue = getAPIService(false).getPersistentApps()
                .onErrorResumeNext(new Function<Throwable, Single<NewResponse<AppsPersistentData>>>() {
                    @Override
                    public Single<NewResponse<AppsPersistentData>> apply(Throwable throwable) throws Exception {
                        return processErrorInfo(throwable, "update/persistent", url, observerScheduler);
                    }
                })
                .doOnSuccess(new Consumer<NewResponse>() {
                    @Override
                    public void accept(NewResponse response) throws Exception {
                        Log.i(TAG, "onSuccess url: " + url);
                        Log.i(TAG, "onSuccess: " + response.toString());
                    }
                });

        retValue.subscribeOn(Schedulers.io())
                .observeOn(observerScheduler)
                .subscribe(disposableSingleObserve);
    }

    /**
     * Fetches the Debugging payload from debug, retrying under "debug".
     */
    public void getIsDebugging(Scheduler observerScheduler, SingleObserver<NewResponse<Debugging>> disposableSingleObserve) {
        final String url = host + "debug";
        Log.i(TAG, "request url: " + url);

        boolean handshake = getHandshakeData() == null;
        if (handshake) {
            checkHandshake("debug", observerScheduler, disposableSingleObserve);
            return;
        }

        Single<NewResponse<Debugging>> retValue = getAPIService(false).getIsDebugging()
                .onErrorResumeNext(new Function<Throwable, Single<NewResponse<Debugging>>>() {
                    @Override
                    public Single<NewResponse<Debugging>> apply(Throwable throwable) throws Exception {
                        return processErrorInfo(throwable, "debug", url, observerScheduler);
                    }
                })
                .doOnSuccess(new Consumer<NewResponse>() {
                    @Override
                    public void accept(NewResponse response) throws Exception {
                        Log.i(TAG, "onSuccess url: " + url);
                        Log.i(TAG, "onSuccess: " + response.toString());
                    }
                });

        retValue.subscribeOn(Schedulers.io())
                .observeOn(observerScheduler)
                .subscribe(disposableSingleObserve);
    }

    /**
     * Sends deviceControlData to devicecontrol/set alone and delivers the raw response body. Both
     * handshake paths use "devicecontrol/set", which the DeviceControlData checkHandshake maps to
     * updateDeviceControlData. A retried call therefore also sends the devicerom request and
     * delivers that reply instead.
     */
    public void updateDeviceControlVersion(Scheduler observerScheduler, DeviceControlData deviceControlData,
                                           SingleObserver<ResponseBody> disposableSingleObserve) {
        final String url = host + "devicecontrol/set";

        Log.i(TAG, "request url: " + url);

        boolean handshake = getHandshakeData() == null;
        if (handshake) {
            Log.i(TAG, "Handshake is null");
            checkHandshake("devicecontrol/set", deviceControlData, observerScheduler, disposableSingleObserve);
            return;
        }

        // Only a single request is made here, so processErrorInfo sees only devicecontrol
        // failures.
        Single<ResponseBody> updateDeviceControl = getAPIService(false).putDeviceControlVersion(deviceControlData).
                onErrorResumeNext(new Function<Throwable, Single<ResponseBody>>() {
                    @Override
                    public Single<ResponseBody> apply(Throwable throwable) throws Exception {
                        return processErrorInfo(throwable, "devicecontrol/set", url, deviceControlData,
                                observerScheduler);
                    }
                }).
                doOnSuccess(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody response) throws Exception {
                        Log.i(TAG, "onSuccess url: " + url);
                        Log.i(TAG, "onSuccess: " + response.toString());
                    }
                });

        updateDeviceControl.subscribeOn(Schedulers.io())
                .observeOn(observerScheduler)
                .subscribe(disposableSingleObserve);
    }

    /**
     * Sends the same deviceControlData to devicecontrol/set and devicerom/set and delivers only
     * the devicerom body. Both must succeed. If either fails, the zip error goes through
     * processErrorInfo, and after an unauthorized body both requests are sent again.
     */
    public void updateDeviceControlData(Scheduler observerScheduler, DeviceControlData deviceControlData,
                                        SingleObserver<ResponseBody> disposableSingleObserve) {
        final String url = host + "devicecontrol/set";
        final String romUrl = host + "devicerom/set";

        Log.i(TAG, "request url: " + url);
        Log.i(TAG, "request url: " + romUrl);

        boolean handshake = getHandshakeData() == null;
        if (handshake) {
            Log.i(TAG, "Handshake is null");
            checkHandshake("devicecontrol/set", deviceControlData, observerScheduler, disposableSingleObserve);
            return;
        }

        Single<ResponseBody> updateDeviceControl = getAPIService(false).putDeviceControlVersion(deviceControlData);
        Single<ResponseBody> updateDeviceRom = getAPIService(false).putDeviceRomVersion(deviceControlData);
        // The two proxies are created separately but come from the same cached Retrofit, so both
        // requests carry the same bearer token.
        Single retValue = Single.zip(updateDeviceControl, updateDeviceRom, keepDeviceRomReply()).
                onErrorResumeNext(new Function<Throwable, Single<ResponseBody>>() {
                    @Override
                    public Single<ResponseBody> apply(Throwable throwable) throws Exception {
                        return processErrorInfo(throwable, "devicecontrol/set", url, deviceControlData,
                                observerScheduler);
                    }
                }).
                doOnSuccess(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody response) throws Exception {
                        Log.i(TAG, "onSuccess url: " + url);
                        Log.i(TAG, "onSuccess url: " + romUrl);
                        Log.i(TAG, "onSuccess: " + response.toString());
                    }
                });

        retValue.subscribeOn(Schedulers.io())
                .observeOn(observerScheduler)
                .subscribe(disposableSingleObserve);
    }

    /**
     * Sends status to status/set. Before the first handshake, or after an unauthorized body, the
     * same status is resent once a handshake has been saved.
     */
    public void updateStatus(Scheduler observerScheduler, Status status,
                             SingleObserver<NewResponse<Status>> disposableSingleObserve) {

        final String url = host + "status/set";

        Log.i(TAG, "request url: " + url);

        boolean handshake = getHandshakeData() == null;
        if (handshake) {
            Log.i(TAG, "Handshake is null");
            checkHandshake("status/set", status, observerScheduler, disposableSingleObserve);
            return;
        }

        Single<NewResponse<Status>> updateStatus = getAPIService(false).putStatus(status).
                onErrorResumeNext(new Function<Throwable, Single<NewResponse<Status>>>() {
                    @Override
                    public Single<NewResponse<Status>> apply(Throwable throwable) throws Exception {
                        return processErrorInfo(throwable, "status/set", url, status,
                                observerScheduler);
                    }
                }).
                doOnSuccess(new Consumer<NewResponse<Status>>() {
                    @Override
                    public void accept(NewResponse<Status> response) throws Exception {
                        Log.i(TAG, "onSuccess url: " + url);
                        Log.i(TAG, "onSuccess: " + response.toString());
                    }
                });

        updateStatus.subscribeOn(Schedulers.io())
                .observeOn(observerScheduler)
                .subscribe(disposableSingleObserve);
    }

    /**
     * Sends pushyData to push/set with the same pattern of handshake and resend. The PushyData
     * overloads are typed, so the observer must take NewResponse<PushyData>.
     */
    public void updatePushyData(Scheduler observerScheduler, PushyData pushyData,
                                SingleObserver<NewResponse<PushyData>> disposableSingleObserve) {

        final String url = host + "push/set";

        Log.i(TAG, "request url: " + url);

        boolean handshake = getHandshakeData() == null;
        if (handshake) {
            Log.i(TAG, "Handshake is null");
            checkHandshake("push/set", pushyData, observerScheduler, disposableSingleObserve);
            return;
        }

        Single<NewResponse<PushyData>> updatePushyDataRequest = getAPIService(false).putPushyData(pushyData).
                onErrorResumeNext(new Function<Throwable, Single<NewResponse<PushyData>>>() {
                    @Override
                    public Single<NewResponse<PushyData>> apply(Throwable throwable) throws Exception {
                        return processErrorInfo(throwable, "push/set", url, pushyData,
                                observerScheduler);
                    }
                }).
                doOnSuccess(new Consumer<NewResponse<PushyData>>() {
                    @Override
                    public void accept(NewResponse<PushyData> response) throws Exception {
                        Log.i(TAG, "onSuccess url: " + url);
                        Log.i(TAG, "onSuccess: " + response.toString());
                    }
                });

        updatePushyDataRequest.subscribeOn(Schedulers.io())
                .observeOn(observerScheduler)
                .subscribe(disposableSingleObserve);
    }

    /**
     * Reports an install failure to failure/install. The name "failure/install" routes a retry
     * back here with the same errorFailure.
     */
    public void sendInstallFailure(Scheduler observerScheduler, ErrorFailure errorFailure,
                                   SingleObserver<NewResponse<ErrorFailure>> disposableSingleObserve) {
        final String url = host + "failure/install";

        Log.i(TAG, "request url: " + url);

        boolean handshake = getHandshakeData() == null;
        if (handshake) {
            Log.i(TAG, "Handshake is null");
            checkHandshake("failure/install", errorFailure, observerScheduler, disposableSingleObserve);
            return;
        }

        Single<NewResponse<ErrorFailure>> sendInstallFailureRequest = getAPIService(false).sendInstallFailure(errorFailure).
                onErrorResumeNext(new Function<Throwable, Single<NewResponse<ErrorFailure>>>() {
                    @Override
                    public Single<NewResponse<ErrorFailure>> apply(Throwable throwable) throws Exception {
                        return processErrorInfo(throwable, "failure/install", url, errorFailure,
                                observerScheduler);
                    }
                }).
                doOnSuccess(new Consumer<NewResponse<ErrorFailure>>() {
                    @Override
                    public void accept(NewResponse<ErrorFailure> response) throws Exception {
                        Log.i(TAG, "onSuccess url: " + url);
                        Log.i(TAG, "onSuccess: " + response.toString());
                    }
                });

        sendInstallFailureRequest.subscribeOn(Schedulers.io())
                .observeOn(observerScheduler)
                .subscribe(disposableSingleObserve);

    }

    /**
     * Reports a push failure to failure/push. The retry name "failure/push" brings it back here
     * with the same errorFailure.
     */
    public void sendPushFailure(Scheduler observerScheduler, ErrorFailure errorFailure,
                                SingleObserver<NewResponse<ErrorFailure>> disposableSingleObserve) {
        final String url = host + "failure/push";

        Log.i(TAG, "request url: " + url);

        boolean handshake = getHandshakeData() == null;
        if (handshake) {
            Log.i(TAG, "Handshake is null");
            checkHandshake("failure/push", errorFailure, observerScheduler, disposableSingleObserve);
            return;
        }

        Single<NewResponse<ErrorFailure>> sendPushFailureRequest = getAPIService(false).sendPushFailure(errorFailure).
                onErrorResumeNext(new Function<Throwable, Single<NewResponse<ErrorFailure>>>() {
                    @Override
                    public Single<NewResponse<ErrorFailure>> apply(Throwable throwable) throws Exception {
                        return processErrorInfo(throwable, "failure/push", url, errorFailure,
                                observerScheduler);
                    }
                }).
                doOnSuccess(new Consumer<NewResponse<ErrorFailure>>() {
                    @Override
                    public void accept(NewResponse<ErrorFailure> response) throws Exception {
                        Log.i(TAG, "onSuccess url: " + url);
                        Log.i(TAG, "onSuccess: " + response.toString());
                    }
                });

        sendPushFailureRequest.subscribeOn(Schedulers.io())
                .observeOn(observerScheduler)
                .subscribe(disposableSingleObserve);
    }

    /**
     * Uploads a log file as a multipart part to upload/log. The file is read when the request body
     * is written, not here, so a missing or unreadable file fails only once the request runs, and
     * that failure reaches processErrorInfo.
     */
    public void uploadFile(Scheduler observerScheduler, File fileItem, SingleObserver<ResponseBody> disposableSingleObserve) {
        final String url = host + "upload/log";
        Log.i(TAG, "request url: " + url);

        boolean handshake = getHandshakeData() == null;
        if (handshake) {
            checkHandshake("upload/log", fileItem, observerScheduler, disposableSingleObserve);
            return;
        }

        // If probing throws (type empty) or finds no type (null), the part is sent without a
        // content type.
        String mimeType = "";
        try {
            // Files.probeContentType guesses the type from the file, e.g. a ".txt" log may give
            // "text/plain"; a null result is kept and handled when the body is built.
            mimeType = Files.probeContentType(fileItem.toPath());
            Log.i(TAG, "Mime type: " + mimeType);
        } catch (IOException e) {
            e.printStackTrace();
        }

        RequestBody requestBody = RequestBody.create(mimeType == null ? null : MediaType.parse(mimeType), fileItem);
        // The form field name "log" and the file's own name go into the part's Content-Disposition
        // header.
        MultipartBody.Part fileToUpload = MultipartBody.Part.createFormData("log", fileItem.getName(), requestBody);

        Log.i(TAG, "request url: " + host + "upload/log");
        Single<ResponseBody> retValue = getAPIService(false).uploadLog(fileToUpload)
                .onErrorResumeNext(new Function<Throwable, Single<ResponseBody>>() {
                    @Override
                    public Single<ResponseBody> apply(Throwable throwable) throws Exception {

                        Log.i(TAG, "Error accept: " + throwable.getMessage());

                        return processErrorInfo(throwable, "upload/log", url, fileItem, observerScheduler);
                    }
                }).doOnSuccess(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody response) throws Exception {
                        Log.i(TAG, "onSuccess url: " + url);
                        Log.i(TAG, "onSuccess: " + response.toString());
                    }
                });

        retValue.subscribeOn(Schedulers.io())
                .observeOn(observerScheduler)
                .subscribe(disposableSingleObserve);
    }

    /**
     * Uploads a screenshot as a multipart part named "picture" to upload/screenshot. Apart from
     * the path, the field name and the retry name, it follows uploadFile.
     */
    public void uploadScreenshot(Scheduler observerScheduler, File fileItem, SingleObserver<ResponseBody> disposableSingleObserve) {
        final String url = host + "upload/screenshot";
        Log.i(TAG, "request url: " + url);

        boolean handshake = getHandshakeData() == null;
        if (handshake) {
            checkHandshake("upload/screenshot", fileItem, observerScheduler, disposableSingleObserve);
            return;
        }

        // If probing throws (type empty) or finds no type (null), the part is sent without a
        // content type.
        String mimeType = "";
        try {
            mimeType = Files.probeContentType(fileItem.toPath());
            Log.i(TAG, "Mime type: " + mimeType);
        } catch (IOException e) {
            e.printStackTrace();
        }

        RequestBody requestBody = RequestBody.create(mimeType == null ? null : MediaType.parse(mimeType), fileItem);
        MultipartBody.Part fileToUpload = MultipartBody.Part.createFormData("picture", fileItem.getName(), requestBody);

        Single<ResponseBody> retValue = getAPIService(false).uploadScreenshot(fileToUpload)
                .onErrorResumeNext(new Function<Throwable, Single<ResponseBody>>() {
                    @Override
                    public Single<ResponseBody> apply(Throwable throwable) throws Exception {

                        Log.i(TAG, "Error accept: " + throwable.getMessage());

                        return processErrorInfo(throwable, "upload/screenshot", url, fileItem, observerScheduler);
                    }
                })
                .doOnSuccess(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody response) throws Exception {
                        Log.i(TAG, "onSuccess url: " + url);
                        Log.i(TAG, "onSuccess: " + response.toString());
                    }
                });


        retValue.subscribeOn(Schedulers.io())
                .observeOn(observerScheduler)
                .subscribe(disposableSingleObserve);
    }

    /**
     * Fetches bootstrap and device together and returns the bootstrap response with the device
     * payload added to it. The handshake name is "device", which checkHandshake maps back to this
     * method.
     */
    public void getUIConfigs(Scheduler observerScheduler, SingleObserver<NewResponse<BootstrapData>> disposableSingleObserve) {
        final String url = host + "bootstrap" + "  " + host + "device";
        Log.i(TAG, "request url: " + url);

        boolean handshake = getHandshakeData() == null;
        if (handshake) {
            checkHandshake("device", observerScheduler, disposableSingleObserve);
            return;
        }

        Single<NewResponse<BootstrapData>> getBootstrap = getAPIService(false).bootstrap();
        Single<NewResponse<Device>> getDevice = getAPIService(false).device();
        // Zip emits only after both requests succeed; the combiner then changes the bootstrap
        // response object in place.
        Single retValue = Single.zip(getBootstrap, getDevice, mergeBootstrapItems())
                .onErrorResumeNext(new Function<Throwable, Single<NewResponse<BootstrapData>>>() {
                    @Override
                    public Single<NewResponse<BootstrapData>> apply(Throwable throwable) throws Exception {
                        return processErrorInfo(throwable, "device", url, observerScheduler);
                    }
                })
                .doOnSuccess(new Consumer<NewResponse>() {
                    @Override
                    public void accept(NewResponse response) throws Exception {
                        Log.i(TAG, "onSuccess url: " + url);
                        Log.i(TAG, "onSuccess: " + response.toString());
                    }
                });

        retValue.subscribeOn(Schedulers.io())
                .observeOn(observerScheduler)
                .subscribe(disposableSingleObserve);
    }
}
