package com.brimevia.services.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.brimevia.services.utils.Log;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * JSON Request for Volley
 */
public class JsonRequest<T> extends com.android.volley.toolbox.JsonRequest<T> {
    private static final String TAG = "JsonRequest";
    private final Class<T> clazz;
    private final Map<String, String> headers;
    private Map<String, Object> body = null;
    private boolean muteResponse = false;

    /**
     * GET request without custom headers
     *
     * @param url           url to the endpoint
     * @param clazz         type of the class where JSON gets deserialized on success response
     * @param listener      the listener of deserialized JSON
     * @param error_handler in case of error or fail
     */
    public JsonRequest(String url, Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener error_handler) {
        // The empty string literal selects the String-body overload, so "" is sent as is. Passing
        // it through Gson would instead produce the two-character JSON string "\"\"".
        this(Request.Method.GET, url, clazz, "", listener, error_handler);
    }

    /**
     * GET request with custom headers
     *
     * @param url           url to the endpoint
     * @param clazz         type of the class where JSON gets deserialized on success response
     * @param listener      the listener of deserialized JSON
     * @param error_handler in case of error or fail
     * @param headers       map of headers
     */
    public JsonRequest(String url, Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener error_handler, Map<String, String> headers) {
        this(Request.Method.GET, clazz, url, "", listener, error_handler, headers);
    }

    /**
     * POST/PUT requests without custom headers
     *
     * @param requestMethod Method.POST or DELETE, ector.
     * @param url           url to the endpoint
     * @param clazz         type of the class where JSON gets deserialized on success response
     * @param requestBody   object that will be converted into Json
     * @param listener      the listener of deserialized JSON
     * @param error_handler in case of error or fail
     */
    public JsonRequest(int requestMethod, String url, Class<T> clazz, Object requestBody, Response.Listener<T> listener, Response.ErrorListener error_handler) {
        // The body is serialized with the shared Gson, so registered adapters apply; a null
        // requestBody becomes the text "null".
        this(requestMethod, url, clazz, GsonInstance.getInstance().getGson().toJson(requestBody), listener, error_handler);
    }

    /**
     * POST/PUT requests with custom headers
     *
     * @param requestMethod Method.POST or DELETE, ector.
     * @param url           url to the endpoint
     * @param clazz         type of the class where JSON gets deserialized on success response
     * @param requestBody   object that will be converted into Json
     * @param listener      the listener of deserialized JSON
     * @param error_handler in case of error or fail
     * @param headers       map of headers
     */
    public JsonRequest(int requestMethod, String url, Class<T> clazz, Object requestBody, Response.Listener<T> listener, Response.ErrorListener error_handler, Map<String, String> headers) {
        this(requestMethod, clazz, url, GsonInstance.getInstance().getGson().toJson(requestBody), listener, error_handler, headers);
    }

    /**
     * POST/PUT requests without custom headers
     *
     * @param requestMethod  Method.POST or DELETE, ector.
     * @param url            url to the endpoint
     * @param clazz          type of the class where JSON gets deserialized on success response
     * @param requestJsonObj request body as a JSON string
     * @param listener       the listener of deserialized JSON
     * @param error_handler  in case of error or fail
     */
    public JsonRequest(int requestMethod, String url, Class<T> clazz, String requestJsonObj, Response.Listener<T> listener, Response.ErrorListener error_handler) {
        // An empty map, not null, so getHeaders sends no extra headers instead of falling back to
        // the parent's defaults.
        this(requestMethod, clazz, url, requestJsonObj, listener, error_handler, new HashMap<String, String>());
    }

    /**
     * Requests with custom headers
     *
     * @param requestMethod   Method.POST or DELETE, ector.
     * @param clazz           type of the class where JSON gets deserialized on success response
     * @param url             url to the endpoint
     * @param requestJsonBody request body as a JSON string
     * @param listener        the listener of deserialized JSON
     * @param error_handler   in case of error or fail
     * @param headers         map of headers
     */
    private JsonRequest(int requestMethod, Class<T> clazz, String url, String requestJsonBody, Response.Listener<T> listener, Response.ErrorListener error_handler, Map<String, String> headers) {
        // The parent sends requestJsonBody as the request body with a JSON content type.
        super(requestMethod, url, requestJsonBody, listener, error_handler);
        this.clazz = clazz;
        this.headers = headers;
        Log.v(TAG, "Request body: " + requestJsonBody);
    }


    /**
     * Requests without custom headers, optionally ignoring the response body
     *
     * @param requestMethod Method.POST or DELETE, ector.
     * @param url           url to the endpoint
     * @param clazz         type of the class where JSON gets deserialized on success response
     * @param requestBody   object that will be converted into Json
     * @param listener      the listener of deserialized JSON
     * @param error_handler in case of error or fail
     * @param muteResponse  whether the response body is ignored
     */
    public JsonRequest(int requestMethod, String url, Class<T> clazz, Object requestBody, Response.Listener<T> listener, Response.ErrorListener error_handler, boolean muteResponse) {
        this(requestMethod, url, clazz, GsonInstance.getInstance().getGson().toJson(requestBody), listener, error_handler);
        // Java requires this() first, so the flag is set afterwards. Until this line it holds its
        // initial false.
        this.muteResponse = muteResponse;
    }

    /**
     * Requests with custom headers, optionally ignoring the response body
     *
     * @param requestMethod Method.POST or DELETE, ector.
     * @param url           url to the endpoint
     * @param clazz         type of the class where JSON gets deserialized on success response
     * @param requestBody   object that will be converted into Json
     * @param listener      the listener of deserialized JSON
     * @param error_handler in case of error or fail
     * @param headers       map of headers
     * @param muteResponse  whether the response body is ignored
     */
    public JsonRequest(int requestMethod, String url, Class<T> clazz, Object requestBody, Response.Listener<T> listener, Response.ErrorListener error_handler, Map<String, String> headers, boolean muteResponse) {
        this(requestMethod, clazz, url, GsonInstance.getInstance().getGson().toJson(requestBody), listener, error_handler, headers);
        this.muteResponse = muteResponse;
    }

    /**
     * The requestBody is still serialized and sent as the body; parameters are only stored in
     * body.
     */
    public JsonRequest(int requestMethod, String url, Class<T> clazz, Object requestBody, Response.Listener<T> listener, Response.ErrorListener error_handler, Map<String, String> headers, Map<String, Object> parameters, boolean muteResponse) {
        this(requestMethod, clazz, url, GsonInstance.getInstance().getGson().toJson(requestBody), listener, error_handler, headers);
        this.body = parameters;
        this.muteResponse = muteResponse;
    }

    /**
     * Requests without custom headers, optionally ignoring the response body
     *
     * @param requestMethod Method.POST or DELETE, ector.
     * @param url           url to the endpoint
     * @param clazz         type of the class where JSON gets deserialized on success response
     * @param requestBody   request body as a JSON string
     * @param listener      the listener of deserialized JSON
     * @param error_handler in case of error or fail
     * @param muteResponse  whether the response body is ignored
     */
    public JsonRequest(int requestMethod, String url, Class<T> clazz, String requestBody, Response.Listener<T> listener, Response.ErrorListener error_handler, boolean muteResponse) {
        this(requestMethod, url, clazz, requestBody, listener, error_handler);
        this.muteResponse = muteResponse;
    }

    /**
     * Muted requests never read the body, and the listener receives null for any 2xx status.
     */
    protected Response<T> parseNetworkResponse(NetworkResponse response) {

        // if we mute response we return success if status code is with in range 200s
        if (muteResponse) {
            // Status codes outside 200 to 299 reach the error listener.
            if (response.statusCode < 200 || response.statusCode > 299) {
                return Response.error(new ServerError(response));
            }

            return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
        }

        try {
            // The charset comes from the Content-Type header, UTF-8 when none is given. The text
            // is then trimmed at its last "}" or "]"; a body with neither is kept whole.
            String json = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers, "UTF-8"));

            // drop anything after the last closing brace or bracket
            int end = Math.max(json.lastIndexOf("}"), json.lastIndexOf("]"));
            if (end >= 0) {
                json = json.substring(0, end + 1);
            }

            Log.i(TAG, "API success answer: " + json);
            // Gson returns null for an empty string, so an empty body reaches the listener as a
            // null success.
            return Response.success(
                    GsonInstance.getInstance().getGson().fromJson(json, clazz),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // Only a charset failure is turned into a ParseError here.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // headers is null only when a caller passes null explicitly; every other constructor path
        // supplies a map.
        if (headers == null)
            return super.getHeaders();
        return headers;
    }

}
