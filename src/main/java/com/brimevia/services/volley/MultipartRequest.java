/*
 * Volley request that builds a multipart/form-data body by hand. Text parts come from getParams(),
 * then file parts from getByteData(), and the body ends with a closing delimiter. The body and the
 * content type share the boundary fixed when the instance is created.
 */
package com.brimevia.services.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * multipart/form-data request: a text part for each of getParams() and a file part for each of
 * getByteData(). The raw NetworkResponse is delivered.
 */
public class MultipartRequest extends Request<NetworkResponse> {
    private static final String LINE_END = "\r\n";
    /**
     * The boundary is set once per instance, so getBodyContentType and getBody always agree on it.
     */
    private final String boundary = "multipart-" + System.currentTimeMillis();
    private final Response.Listener<NetworkResponse> listener;

    public MultipartRequest(int method, String url, Response.Listener<NetworkResponse> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    /**
     * File parts keyed by part name; none by default.
     */
    protected Map<String, DataPart> getByteData() throws AuthFailureError {
        // Subclasses override this to add files; returning null, as the default does, means no
        // file parts are written.
        return null;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data;boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // Example with params {"a":"1"} and no files, where B is the boundary: the body becomes
        // "--B\r\nContent-Disposition: form-data; name=\"a\"\r\n\r\n1\r\n--B--\r\n".
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        Map<String, String> params = getParams();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                // Names and values are inserted without escaping and encoded as UTF-8 by write.
                write(body, "--" + boundary + LINE_END
                        + "Content-Disposition: form-data; name=\"" + param.getKey() + "\"" + LINE_END + LINE_END
                        + param.getValue() + LINE_END);
            }
        }
        Map<String, DataPart> data = getByteData();
        if (data != null) {
            for (Map.Entry<String, DataPart> part : data.entrySet()) {
                DataPart dataPart = part.getValue();
                write(body, "--" + boundary + LINE_END
                        + "Content-Disposition: form-data; name=\"" + part.getKey() + "\"; filename=\"" + dataPart.fileName + "\"" + LINE_END
                        + "Content-Type: " + dataPart.mimeType + LINE_END + LINE_END);
                // The file bytes follow the part headers unchanged, and a CRLF is written after
                // them before the next delimiter.
                body.write(dataPart.data, 0, dataPart.data.length);
                write(body, LINE_END);
            }
        }
        // The delimiter that ends in "--" closes the body; with no params and no files, this line
        // is the whole body.
        write(body, "--" + boundary + "--" + LINE_END);
        return body.toByteArray();
    }

    private static void write(ByteArrayOutputStream body, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        body.write(bytes, 0, bytes.length);
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // The response passes through unparsed, so listeners read its status, headers and bytes
        // themselves.
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        listener.onResponse(response);
    }

    /**
     * One file part: its file name, content and MIME type.
     */
    public static class DataPart {
        /**
         * These fields are private but still readable by getBody, because a nested class shares
         * access with its outer class. The array is stored by reference.
         */
        private final String fileName;
        private final byte[] data;
        private final String mimeType;

        public DataPart(String fileName, byte[] data, String mimeType) {
            this.fileName = fileName;
            this.data = data;
            this.mimeType = mimeType;
        }
    }
}
