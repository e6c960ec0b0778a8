package com.ixdavan.ucnandroid.common;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONObject;

/**
 * Volley client for the ApiConfig hosts (and the other non-UCNAPIList addresses). The reply must be
 * a JSON object; its text reaches onJsonResult on the main thread, and any failure reaches
 * onJsonError with a message.
 */
public class JsonParserUsingVolleyLibrary {

    public enum RequestMethod {
        GET, POST
    }

    private static RequestQueue requestQueue;
    private final Context context;
    private final String url;

    public JsonParserUsingVolleyLibrary(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    /**
     * The JSON object is the POST body; a GET carries none.
     */
    public void Execute(JSONObject params, RequestMethod method, final INetworkParseJson callback) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        JsonObjectRequest request = new JsonObjectRequest(
                method == RequestMethod.POST ? Request.Method.POST : Request.Method.GET, url, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        callback.onJsonResult(response.toString());
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onJsonError(error.getMessage() != null ? error.getMessage() : error.getClass().getSimpleName());
                    }
                });
        // No retry, so a slow POST is never sent twice.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }
}
