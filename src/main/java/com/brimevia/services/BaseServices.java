package com.brimevia.services;

import android.content.Context;
import android.os.Build;
import android.util.Base64;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.brimevia.services.utils.Log;
import com.brimevia.services.utils.NetworkUtils;
import com.brimevia.services.utils.Utils;
import com.brimevia.services.volley.VolleyHelper;

import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * The main objective of this class is to provide an implementation of the
 * generation of authentication token. In order to guarantee the authenticity
 * of each device the authentication token is generated locally and sent to
 * server to be checked.
 * <p>
 * This implementation uses the expiration time set in R.integer.expiration_time to
 * generate the token with a valid timestamp.
 */
public abstract class BaseServices {
    private static final String TAG = "BaseServices";
    private static final String API_IPFY = "https://api.ipify.org";

    protected static final int TIMEOUT = 30;

    protected final Context mContext;
    protected final String mDevicePrettyName;
    protected final String mDeviceCodeName;
    protected final String mTunerType;
    protected final String mMacAddress;
    protected final String mSerialNumber;
    protected final String mUid;
    protected final String mBuildVersionPrettyName;
    protected final String mBuildVersionTimestamp;
    protected final String mLocale;

    protected String mHost;

    private final boolean mUseSecureToken;
    private final int mExpirationTime;
    private String mSecureToken;
    private long mSecureTokenGenerationTimestamp;

    /* headers cache */
    private final Map<String, String> mDefaultHeaders;
    private final Object mLock = new Object();

    public StringBuilder sbTokenGeneration;

    protected BaseServices(Context context) {
        /* get the application context to avoid any leak */
        mContext = context.getApplicationContext();
        mDevicePrettyName = Build.DEVICE;
        mDeviceCodeName = Build.DEVICE;
        mTunerType = Utils.getTunerType();
        /* get the current mac address and remove every ':' inside */
        mMacAddress = NetworkUtils
                .getMacAddress(mContext.getString(R.string.mac_network_interface))
                .replace(":", "")
                .toUpperCase(Locale.getDefault());

        mSerialNumber = Utils.getSerialNumber(context.getApplicationContext());
        mUid = mSerialNumber;
        Log.i(TAG, "Serial number: " + mSerialNumber + "  mac address: " + mMacAddress);

        mBuildVersionPrettyName = Build.DEVICE;
        mBuildVersionTimestamp = String.valueOf(Build.TIME / 1000);
        Locale locale = Locale.getDefault();
        mLocale = String.format(Locale.US, "%s_%s", locale.getLanguage(), locale.getCountry());

        mUseSecureToken = mContext.getResources().getBoolean(R.bool.has_secure_authentication_token);
        mExpirationTime = mContext.getResources().getInteger(R.integer.expiration_time);

        if (mUseSecureToken) {
            Log.d(TAG, "Loading otz_brimevia_services library");
            System.loadLibrary("otz_brimevia_services");
        }

        // Generate temporary secure token
        mSecureToken = Utils.getRandomHexString(104);

        /* create the map that holds the headers and fill with the initial constant
         * values
         */
        mDefaultHeaders = new HashMap<>();
        mDefaultHeaders.put("Mac-Address", mMacAddress);
        mDefaultHeaders.put("UID", mUid);
        mDefaultHeaders.put("Serial-Number", mSerialNumber);

        Log.d(TAG, "Device: " + mDevicePrettyName + " (" + mDeviceCodeName + ") "
                + "- mac: " + mMacAddress + " - serial: " + mSerialNumber + " - version: "
                + mBuildVersionPrettyName + " (" + mBuildVersionTimestamp + ") - locale: "
                + mLocale);

        // Enable SSL self-accepted certificates
        if (mContext.getResources().getBoolean(R.bool.accept_all_ssl_certificates)) {
            Log.i(TAG, "!!! WARNING !!! Accepting all SSL certificates. This is not safe in a production environment");
            try {
                // Create a trust manager that does not validate certificate chains
                final TrustManager[] trustAllCerts = new TrustManager[]{new X509TrustManager() {
                    @Override
                    public void checkClientTrusted(X509Certificate[] chain,
                            String authType) {
                    }

                    @Override
                    public void checkServerTrusted(X509Certificate[] chain,
                            String authType) {
                    }

                    @Override
                    public X509Certificate[] getAcceptedIssuers() {
                        return new X509Certificate[]{};
                    }
                }};

                // Install the all-trusting trust manager
                final SSLContext sslc = SSLContext.getInstance("SSL");
                sslc.init(null, trustAllCerts, new SecureRandom());

                HttpsURLConnection.setDefaultSSLSocketFactory(sslc.getSocketFactory());

                HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        return true;
                    }
                });
            } catch (Exception e) { /* ignore */ }
        }
    }

    /**
     * Return an updated set of headers, with the new generated authentication
     * token.
     *
     * @return a map that contains all the headers to be sent in the request.
     */
    public Map<String, String> getDefaultHeaders() {
        synchronized (mDefaultHeaders) {
            /* updates the authentication token */
            String token = generateAuthToken();
            mDefaultHeaders.put("Auth-Token", token);
            Log.i(TAG, "Device: " + mDevicePrettyName + " (" + mDeviceCodeName + ") "
                    + "- mac: " + mMacAddress + " - serial: " + mSerialNumber + " - version: "
                    + mBuildVersionPrettyName + " (" + mBuildVersionTimestamp + ") - locale: "
                    + mLocale);
            return mDefaultHeaders;
        }
    }

    /**
     * Return the current set remote address.
     *
     * @return the current set remote address
     */
    public String getHostAddress() {
        return mHost;
    }

    /**
     * Return the mac address of the this device.
     *
     * @return the mac address of the this device
     */
    public String getMacAddress() {
        return mMacAddress;
    }

    /**
     * Return the serial number of the this device.
     *
     * @return the serial number of the this device
     */
    public String getSerialNumber() {
        return mSerialNumber;
    }

    /**
     * Return the locale of the this device.
     *
     * @return the locale of the this device
     */
    public String getLocale() {
        return mLocale;
    }

    /**
     * Return the device code name. This is Build.DEVICE.
     *
     * @return the name of the device
     */
    public String getDeviceCodeName() {
        return mDeviceCodeName;
    }

    /**
     * Cancel all the requests in the queue that have the corresponded tag.
     *
     * @param tag the tag that will be used to identify the requests that
     *            needs to be canceled
     */
    public void cancel(String tag) {
        VolleyHelper.getInstance(mContext).cancel(tag);
    }

    /**
     * Generates an authentication token by mixing chunks of a random seed,
     * the serial number, the mac address and the expiration timestamp, then
     * encoding the result in base64 and in hexadecimal.
     *
     * @return the generated token
     */
    public String generateAuthToken() {
        /* get a new pseudo random seed */
        String randomSeed = Utils.randomAlphaNumeric(8);

        /* split the different strings in chunks of 2 characters */
        List<String> randomSeedChunk = Utils.chunkString(randomSeed, 2);
        List<String> serialNumberChunk = Utils.chunkString(mSerialNumber, 2);
        List<String> macAddressChunk = Utils.chunkString(mMacAddress, 2);

        // Use the local clock in UTC, so the timestamp does not depend on the
        // device time zone.
        TimeZone tzUTC = TimeZone.getTimeZone("UTC");
        Calendar c = Calendar.getInstance(tzUTC);
        long tsNow = c.getTimeInMillis() / 1000;
        c.add(Calendar.SECOND, mExpirationTime);
        String timestamp = String.valueOf(c.getTimeInMillis() / 1000);
        String timestamp10 = timestamp.substring(0, 6);
        String timestamp11 = timestamp.substring(6, timestamp.length());

        /* now mix all the strings.
         *
         * Encoding:
         *   RANDOM[0] + MAC[5] + SERIAL[0] + TIMESTAMP[:6] + MAC[0] +
         *   SERIAL[1] + RANDOM[1] + MAC[2] + SERIAL[2] + RANDOM[2] +
         *   MAC[4] + MAC[3] + SERIAL[3] + RANDOM[3] + MAC[1] +
         *   TIMESTAMP[6:] + SERIAL[4:] + RANDOM
         */
        StringBuilder sb = new StringBuilder();
        sb.append(randomSeedChunk.get(0)); // RANDOM[0]
        sb.append(macAddressChunk.get(5)); // MAC[5]
        sb.append(serialNumberChunk.get(0)); // SERIAL[0]
        sb.append(timestamp10); // TIMESTAMP[:6]
        sb.append(macAddressChunk.get(0)); // MAC[0]
        sb.append(serialNumberChunk.get(1)); // SERIAL[1]
        sb.append(randomSeedChunk.get(1)); // RANDOM[1]
        sb.append(macAddressChunk.get(2)); // MAC[2]
        sb.append(serialNumberChunk.get(2)); // SERIAL[2]
        sb.append(randomSeedChunk.get(2)); // RANDOM[2]
        sb.append(macAddressChunk.get(4)); // MAC[4]
        sb.append(macAddressChunk.get(3)); // MAC[3]
        sb.append(serialNumberChunk.get(3)); // SERIAL[3]
        sb.append(randomSeedChunk.get(3)); // RANDOM[3]
        sb.append(macAddressChunk.get(1)); // MAC[1]
        sb.append(timestamp11); // TIMESTAMP[6:]

        /* append the rest of serial number */
        for (int i = 4; i < serialNumberChunk.size(); i++) {
            sb.append(serialNumberChunk.get(i)); // SERIAL[4:]
        }

        /* finally append the random seed */
        sb.append(randomSeed); // RANDOM

        /* encode in base64 and convert to a hexadecimal value */
        return convertToHexString(Base64.encode(sb.toString().getBytes(), Base64.DEFAULT));
    }

    private String convertToHexString(byte[] base64Data) {
        StringBuilder sb = new StringBuilder(base64Data.length * 2);
        for (byte b : base64Data)
            sb.append(String.format("%02x", b));
        return sb.toString();
    }

    private native void Request(byte[] mac, int len);

    public void getPublicAddress(final Context context, Response.Listener<String> successListener,
                                                                 Response.ErrorListener errorListener) {
        StringRequest request = new StringRequest(API_IPFY, successListener, errorListener);

        VolleyHelper.getInstance(context).add(request, "GET");
    }
}
