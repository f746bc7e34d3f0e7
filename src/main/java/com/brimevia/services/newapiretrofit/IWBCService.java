/*
 * Declares the Retrofit endpoints of the back-end device API as RxJava Singles, most wrapping
 * their payload model in NewResponse. Paths are constants resolved against the Retrofit base URL,
 * while the @Url methods take the address on each call. Each Single is cold: no request goes out
 * until it is subscribed, and the caller chooses the threads. Some paths have two methods that
 * parse the same response into different models. A few calls return the raw ResponseBody without
 * parsing it.
 */
package com.brimevia.services.newapiretrofit;

import com.brimevia.services.model.ErrorFailure;
import com.brimevia.services.model.PushyData;
import com.brimevia.services.newapiretrofit.models.AppsPersistentData;
import com.brimevia.services.newapiretrofit.models.AppsUpdateData;
import com.brimevia.services.newapiretrofit.models.BootstrapData;
import com.brimevia.services.newapiretrofit.models.ConfigData;
import com.brimevia.services.newapiretrofit.models.ConfigData1;
import com.brimevia.services.newapiretrofit.models.Data;
import com.brimevia.services.newapiretrofit.models.DataPairing;
import com.brimevia.services.newapiretrofit.models.DataSync;
import com.brimevia.services.newapiretrofit.models.Debugging;
import com.brimevia.services.newapiretrofit.models.Device;
import com.brimevia.services.newapiretrofit.models.DeviceControlData;
import com.brimevia.services.newapiretrofit.models.Locked;
import com.brimevia.services.newapiretrofit.models.ReleaseData;
import com.brimevia.services.newapiretrofit.models.RomResponse;
import com.brimevia.services.newapiretrofit.models.SelfUpdateData;
import com.brimevia.services.newapiretrofit.models.Status;
import com.brimevia.services.newapiretrofit.responses.NewResponse;

import io.reactivex.Single;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Url;

public interface IWBCService {

    /**
     * These paths have no leading slash, so Retrofit appends them to the base URL's path; a
     * leading slash would replace that path instead.
     */
    String HANDSHAKE = "handshake";
    String DEVICE = "device";
    String BOOTSTRAP = "bootstrap";
    String REFRESH = "refresh";
    String LOCK = "lock";
    String UPDATE_SELF = "update/self";
    String UPDATE_APPS = "update/apps";
    String UPDATE_PERSISTENT = "update/persistent";
    String UPDATE_PUSHY = "push/set";
    String CONFIGS = "configs";
    String CONFIGS_COMPLETE = "configs complete";
    String RELEASE = "release";
    String UPDATE_DEVICECONTROL = "devicecontrol/set";
    String UPDATE_OTA = "update/ota";
    String UPDATE_DEVICEROM = "devicerom/set";
    String UPLOAD_LOG = "upload/log";
    String HELP_PAIRING = "help/pairing";
    String HELP_SYNC = "help/sync";
    String PUT_RELEASE = "release/set";
    String UPDATE_STATUS = "status/set";
    String UPLOAD_SCREENSHOT = "upload/screenshot";
    String PUSH_FAILURE = "failure/push";
    String INSTALL_FAILURE = "failure/install";
    String DEBUG = "debug";

    /**
     * Performs the handshake with the back-end.
     * @param headers Headers to be placed in the request
     * @return Rx single observable that can be immediately deployed
     */
    @GET(HANDSHAKE)
    Single<NewResponse<Data>> performHandshake(@HeaderMap Map<String, String> headers);

    /**
     * Performs the handshake with the back-end at the given url.
     * @param url Url of the handshake endpoint
     * @param headers Headers to be placed in the request
     * @return Rx single observable that can be immediately deployed
     */
    @GET
    Single<NewResponse<Data>> performHandshake(@Url String url, @HeaderMap Map<String, String> headers);

    /**
     * Refresh device details and return it
     *
     * @param headers Headers to be placed in the request
     * @return Rx single observable that can be immediately deployed
     */
    @GET(REFRESH)
    Single<NewResponse<Data>> refresh(@HeaderMap Map<String, String> headers);

    /**
     * Fetches the device details
     * @return Rx single observable that can be immediately deployed
     */
    @GET(DEVICE)
    Single<NewResponse<Device>> device();

    /**
     * Reads the back-end's debug flag into a Debugging model; like the other no-argument GETs it
     * sends no per-call headers.
     */
    @GET(DEBUG)
    Single<NewResponse<Debugging>> getIsDebugging();

    @GET(BOOTSTRAP)
    Single<NewResponse<BootstrapData>> bootstrap();

    @GET(LOCK)
    Single<NewResponse<Locked>> checkLockStatus();

    @GET(UPDATE_SELF)
    Single<NewResponse<SelfUpdateData>> selfUpdate();

    @GET(UPDATE_APPS)
    Single<NewResponse<AppsUpdateData>> checkAppsToInstall();

    @GET(UPDATE_PERSISTENT)
    Single<NewResponse<AppsPersistentData>> getPersistentApps();

    /**
     * The Gson converter turns PushyData into the JSON request body, and the reply is parsed as a
     * NewResponse wrapping PushyData.
     */
    @PUT(UPDATE_PUSHY)
    Single<NewResponse<PushyData>> putPushyData(@Body PushyData data);

    /**
     * Same configs path as configs1; the two differ only in the model Gson fills, so a change to
     * the response shape must suit both ConfigData and ConfigData1.
     */
    @GET(CONFIGS)
    Single<NewResponse<ConfigData>> configs();

    @GET(CONFIGS)
    Single<NewResponse<ConfigData1>> configs1();

    @GET(RELEASE)
    Single<NewResponse<ReleaseData>> getRelease();

    @PUT(PUT_RELEASE)
    Single<NewResponse<ReleaseData>> putRelease(@Body ReleaseData data);

    @PUT(UPDATE_STATUS)
    Single<NewResponse<Status>> putStatus(@Body Status data);

    /**
     * Returns the raw ResponseBody rather than a NewResponse, so the caller has to read and close
     * the body itself.
     */
    @PUT(UPDATE_DEVICECONTROL)
    Single<ResponseBody> putDeviceControlVersion(@Body DeviceControlData data);

    @GET(UPDATE_OTA)
    Single<NewResponse<RomResponse>> checkOTAUpdates();

    /**
     * Sends the same DeviceControlData type as putDeviceControlVersion but to the ROM path, and
     * its reply is also a raw body.
     */
    @PUT(UPDATE_DEVICEROM)
    Single<ResponseBody> putDeviceRomVersion(@Body DeviceControlData data);

    /**
     * Multipart upload: the caller builds the part, including its form field name and the file's
     * media type.
     */
    @Multipart
    @POST(UPLOAD_LOG)
    Single<ResponseBody> uploadLog(@Part MultipartBody.Part fileBody);

    @GET(HELP_PAIRING)
    Single<NewResponse<DataPairing>> pairing();

    /**
     * sync and sync1 call the same help/sync path and differ only in the model the response is
     * parsed into.
     */
    @GET(HELP_SYNC)
    Single<NewResponse<DataSync>> sync();

    @GET(HELP_SYNC)
    Single<NewResponse<ConfigData1>> sync1();

    @Multipart
    @POST(UPLOAD_SCREENSHOT)
    Single<ResponseBody> uploadScreenshot(@Part MultipartBody.Part fileBody);


    /**
     * Both failure reports send an ErrorFailure body; only the path differs between them.
     */
    @POST(PUSH_FAILURE)
    Single<NewResponse<ErrorFailure>> sendPushFailure(@Body ErrorFailure failure);

    @POST(INSTALL_FAILURE)
    Single<NewResponse<ErrorFailure>> sendInstallFailure(@Body ErrorFailure failure);

    /**
     * Raw NewResponse with no type argument, so Gson has no payload type to target and the data
     * comes back as generic JSON structures.
     */
    @GET
    Single<NewResponse> get(@Url String url);

    /**
     * Same as get(url), with the given map added as request headers.
     */
    @GET
    Single<NewResponse> get(@Url String url, @HeaderMap Map<String, String> headers);

}
