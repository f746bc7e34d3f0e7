package com.brimevia.services.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;

import java.util.Map;

/**
 * Multipart POST with the given headers; its form fields come from getParams() and its files
 * from getByteData().
 */
public class VolleyMultipartRequest extends MultipartRequest {
    private final Map<String, String> headers;

    public VolleyMultipartRequest(String url, Map<String, String> headers, Response.Listener<NetworkResponse> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, listener, errorListener);
        this.headers = headers;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }
}
