/*
 * Volley request that sends getMultiForm() as form parameters with a fixed header map. It decodes
 * the reply body with the charset named in the response headers and turns it into the class given
 * at construction. The result is then handed to the listener on delivery.
 */
package com.brimevia.services.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.brimevia.services.utils.Log;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Request whose body is the form of getMultiForm(), sent as application/x-www-form-urlencoded
 * with the given headers. The reply is parsed into T with the shared Gson.
 */
public abstract class JsonMultiFormRequest<T> extends Request<T> {
    private static final String TAG = "JsonMultiFormRequest";
    private final Class<T> clazz;
    private final Map<String, String> headers;
    private final Response.Listener<T> listener;

    /**
     * POST request
     */
    public JsonMultiFormRequest(String url, Class<T> clazz, Map<String, String> headers, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        // The short constructor always uses POST; the method only matters because Volley writes
        // getParams into the body for methods that carry one.
        this(Method.POST, url, clazz, headers, listener, errorListener);
    }

    public JsonMultiFormRequest(int method, String url, Class<T> clazz, Map<String, String> headers, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.clazz = clazz;
        this.headers = headers;
        this.listener = listener;
    }

    /**
     * The form fields; Volley refuses null keys and values.
     */
    protected abstract Map<String, String> getMultiForm();

    @Override
    protected Map<String, String> getParams() {
        // Volley form-encodes this map into the body, so subclasses supply their fields only
        // through getMultiForm.
        return getMultiForm();
    }

    @Override
    public Map<String, String> getHeaders() {
        // The map passed to the constructor is returned as it is, with no default headers added.
        return headers;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // parseCharset falls back to ISO-8859-1 when the Content-Type names no charset.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            Log.i(TAG, "API success answer: " + json);
            // The full reply body is logged at info level before it is parsed, and the cache
            // headers from the response are kept with the result.
            return Response.success(GsonInstance.getInstance().getGson().fromJson(json, clazz),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }
}
