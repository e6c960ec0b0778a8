package com.belretia.sdk.network.request;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the shared Volley request queue.
 */
public class RequestManager {
    private static Context context;
    private static volatile RequestManager instance;
    private RequestQueue requestQueue;

    private RequestManager(Context context) {
        // The context is static and set once, by the first caller of getInstance. Later callers'
        // contexts are ignored.
        RequestManager.context = context.getApplicationContext();
        requestQueue = getRequestQueue();
    }

    /**
     * Gets instance.
     *
     * @param context the context
     * @return the instance
     */
    public static RequestManager getInstance(Context context) {
        // Check if instance is null then initialize and synchronize.
        if (instance == null) {
            // Double-checked locking on the class, so concurrent first calls create a single
            // instance.
            synchronized (RequestManager.class) {
                if (instance == null) instance = new RequestManager(context);
            }
        }
        return instance;
    }

    /**
     * Gets request queue.
     *
     * @return the request queue
     */
    public RequestQueue getRequestQueue() {
        // Check if request queue is null then initialize and synchronize.
        if (requestQueue == null) {
            synchronized (RequestManager.class) {
                if (requestQueue == null)
                    requestQueue = Volley.newRequestQueue(context.getApplicationContext());
            }
        }
        return requestQueue;
    }

    public synchronized <T> void addToRequestQueue(Request<T> request) {
        getRequestQueue().add(request);
    }

    public synchronized void cancelAll(final String tag) {
        // Cancels only if a queue exists. It drops every queued request tagged with tag.
        if (requestQueue != null)
            getRequestQueue().cancelAll(tag);
    }
}
