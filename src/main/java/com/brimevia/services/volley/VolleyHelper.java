package com.brimevia.services.volley;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.brimevia.services.utils.Log;
import com.brimevia.services.utils.Utils;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/**
 * A singleton class to manage Volley requests
 */
public class VolleyHelper {
    private static final String TAG = "ServicesVolleyHelper";
    private final RequestQueue mRequestQueue;
    private static volatile VolleyHelper sInstance;

    /**
     * This class is a singleton so we make sure that only one instance of Request queue is used
     */
    public static synchronized VolleyHelper getInstance(Context appContext) {
        // Synchronized so concurrent first calls still create only one queue.
        if (sInstance == null) {
            sInstance = new VolleyHelper(appContext);
        }

        return sInstance;
    }

    /**
     * Only the application context is kept, so the process-wide singleton does not hold on to an
     * activity or other short-lived context.
     */
    private VolleyHelper(Context context) {
        // we use application context as recommended
        Context appContext = context.getApplicationContext();

        SSLSocketFactory socketFactory = getSSLSocketFactory(appContext);
        if (socketFactory != null) {
            Log.i(TAG, "Using a custom SSLSocketFactory");
            // The null URL rewriter leaves URLs unchanged, and every connection uses the socket
            // factory built from the bundled certificate.
            mRequestQueue = Volley.newRequestQueue(appContext, new HurlStack(null, socketFactory));
        } else {
            // With no custom factory, Volley chooses its default network stack.
            mRequestQueue = Volley.newRequestQueue(appContext);
        }
    }

    /**
     * @return a custom SSLSocketFactory using a certificate
     * in ssl folder. If it is not possible to create such SSLSocketFactory
     * it returns null and Default HTTP Socket facotry will be used
     */
    private SSLSocketFactory getSSLSocketFactory(Context context) {
        // Instantiate the custom SSLSocketFactory
        SSLContext ctx = Utils.getSSLContext(context, "ssl/server.crt");
        // A null context means the certificate could not be used, and the caller falls back to the
        // default stack.
        if (ctx != null) {
            return ctx.getSocketFactory();
        }
        return null;
    }

    /**
     * @return queue to use with the requests.
     */
    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    /**
     * Adds the specified request to the global queue, using tag as the request tag.
     */
    public <T> void add(Request<T> req, String tag) {
        // Responses are cached by default.
        add(req, tag, true);
    }

    /**
     * Adds the specified request to the global queue, using tag as the request tag.
     */
    public <T> void add(Request<T> req, String tag, boolean shouldCache) {
        // The tag is set before queuing so that cancel(tag) can find the request.
        req.setTag(tag);
        req.setShouldCache(shouldCache);
        getRequestQueue().add(req);
    }

    /**
     * method cancels all request that have a tag matching
     * with the passed tag.
     *
     * @param tag the tag to cancel the request
     */
    public void cancel(String tag) {
        mRequestQueue.cancelAll(tag);
    }

}
