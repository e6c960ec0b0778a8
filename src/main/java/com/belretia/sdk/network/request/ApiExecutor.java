package com.belretia.sdk.network.request;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.belretia.sdk.Callback;
import com.belretia.sdk.logger.CitrusLogger;
import com.belretia.sdk.network.BaseClient;
import com.belretia.sdk.network.HttpMethod;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * Builds Volley requests from ApiRequest objects and queues them on the shared RequestManager.
 * Every request is tagged with CANCEL_TAG, so cancelAllApiRequests drops all of them at once.
 */
public class ApiExecutor {

    /**
     * Tag for all Volley Requests initiated by this SDK
     */
    private static final String CANCEL_TAG = "com.sdk.citrus.volley.TAG";
    private static final String TAG = ApiExecutor.class.getSimpleName();
    private static volatile ApiExecutor instance;
    private RequestManager volleyNetworkManager;

    private ApiExecutor(Context context) {

        volleyNetworkManager = RequestManager.getInstance(context);
    }

    /**
     * Creates the single instance lazily. Only the context passed on the first call reaches
     * RequestManager, and later contexts are ignored.
     */
    public static ApiExecutor getInstance(Context context) {

        if (instance == null) {

            // The second null check under the class lock stops two threads that both saw null from
            // creating two executors.
            synchronized (ApiExecutor.class) {
                if (instance == null) {

                    // Assigns and returns in one step, so the creating caller gets the new
                    // instance without reading the field again.
                    return instance = new ApiExecutor(context);
                }
            }
        }

        return instance;
    }

    private static String getUrl(BaseClient baseClient, ApiRequest request) {

        String relativeUrl = request.getRelativeUrl();

        return relativeUrl != null && !relativeUrl.isEmpty() ? baseClient.getBaseUrl() + relativeUrl : baseClient.getBaseUrl();
    }

    /**
     * Same rule as the BaseClient overload, but the caller supplies the base url directly.
     */
    private static String getUrl(String baseUrl, ApiRequest request) {

        String relativeUrl = request.getRelativeUrl();

        return relativeUrl == null ? baseUrl : relativeUrl.isEmpty() ? baseUrl : baseUrl + relativeUrl;
    }

    /**
     * returns the request body bytes for {@link com.android.volley.Request Volley.Request}
     */
    private static byte[] getVolleyBody(ApiRequest request) {

        String bodyStr = getVolleyBodyStr(request);

        // String.getBytes() uses the platform default charset, which is UTF-8 on Android. A null
        // text body stays null, so StringApiRequest falls back to its params.
        return bodyStr == null ? null : bodyStr.getBytes();
    }

    /**
     * @return null if there is no body or its type is neither JSON nor STRING
     */
    private static String getVolleyBodyStr(ApiRequest request) {

        // Missing bodies and IMAGE bodies both yield null. The Volley request then builds its body
        // from params, or sends none.
        RequestBody requestBody = request.getRequestBody();

        if (requestBody != null) {
            switch (requestBody.getRequestBodyType()) {

                case JSON:
                    // A JSON body must hold a JSONObject here. RequestBody keeps an empty or
                    // unparseable string as a String, and this cast does not accept a String.
                    return ((JSONObject) requestBody.getBody()).toString();
                case STRING:
                    return (String) requestBody.getBody();
                case IMAGE:
                    return null;
            }
        }
        return null;
    }

    /**
     * converts {@link HttpMethod} to the volley corresponding HTTP method
     */
    private static int getVolleyMethod(HttpMethod httpMethod) {

        // Any method other than POST, PUT or DELETE is sent as GET. A null method throws
        // NullPointerException from the switch.
        switch (httpMethod) {
            case POST:
                return com.android.volley.Request.Method.POST;
            case PUT:
                return com.android.volley.Request.Method.PUT;
            case DELETE:
                return com.android.volley.Request.Method.DELETE;
            default:
                return com.android.volley.Request.Method.GET;
        }
    }

    /**
     * sets the default retry policy
     */
    private Request<?> setDefaultRetryPolicy(Request<?> request) {

        // Sets a 12500 ms timeout and zero retries, so each request is attempted once. The backoff
        // multiplier only applies on a retry, so it has no effect here.
        request.setRetryPolicy(new DefaultRetryPolicy(12500,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        return request;
    }

    /**
     * Cancels every request queued through this executor, because all of them carry the same
     * CANCEL_TAG.
     */
    public void cancelAllApiRequests() {

        volleyNetworkManager.cancelAll(CANCEL_TAG);
    }

    /**
     * executes the {@link com.belretia.sdk.network.Api} and response delivered is a {@link org.json.JSONObject}
     *
     * @param baseClient base class containing base url
     * @param request    the request object containing request parameters, headers, body and other necessary arguments
     * @param callback   callback to notify of the success / error response asynchronously
     */
    public void executeCustomJsonApi(final BaseClient baseClient, ApiRequest request, final Callback<JSONObject> callback) {

        CitrusLogger.v("%s.executeJsonApi(): request=" + request + "|baseApi=" + baseClient);

        int volleyMethod = ApiExecutor.getVolleyMethod(request.getHttpMethod());
        final String url = getUrl(baseClient, request);
        // Passed as a String. JsonApiRequest sends a non-null body in preference to params.
        String body = ApiExecutor.getVolleyBodyStr(request);

        JsonApiRequest volleyRequest = new JsonApiRequest(volleyMethod,
                url,
                request.getParams(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject object) {

                        baseClient.sendResponse(callback, object);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                        // Logs the server's error body when a network response exists, and the
                        // exception text otherwise. The callback always receives the original
                        // VolleyError.
                        String error = volleyError.networkResponse != null ? new String(volleyError.networkResponse.data) : volleyError.toString();

                        CitrusLogger.e("%s.executeJsonApi().onErrorResponse(): %s | %s ", TAG, url, error);

                        baseClient.sendError(callback, volleyError);
                    }
                },
                body, request.getHeaders(),
                request.getBodyContentType());

        // Tagging the request to be able to cancel the request
        volleyRequest.setTag(CANCEL_TAG);

        // Must be set before addToRequestQueue, because the queue may dispatch the request
        // straight away.
        setDefaultRetryPolicy(volleyRequest);

        this.volleyNetworkManager.addToRequestQueue(volleyRequest);
    }

    /**
     * executes the {@link com.belretia.sdk.network.Api} and response delivered is a {@link org.json.JSONObject}
     *
     * @param baseUrl    base url to be hit
     * @param baseClient base class containing base url
     * @param request    the request object containing request parameters, headers, body and other necessary arguments
     * @param callback   callback to notify of the success / error response asynchronously
     */
    public void executeCustomJsonApi(String baseUrl, final BaseClient baseClient, final ApiRequest request, final Callback<JSONObject> callback) {

        // This overload uses baseUrl instead of the client's base url. baseClient only delivers
        // the result to the callback.
        int volleyMethod = ApiExecutor.getVolleyMethod(request.getHttpMethod());

        String url = getUrl(baseUrl, request);

        String body = ApiExecutor.getVolleyBodyStr(request);

        JsonApiRequest volleyRequest = new JsonApiRequest(volleyMethod,
                url,
                request.getParams(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject object) {

                        baseClient.sendResponse(callback, object);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                        String error = volleyError.networkResponse != null ? new String(volleyError.networkResponse.data) : volleyError.toString();

                        CitrusLogger.e("%s.executeCustomJsonApi().onErrorResponse(): error = %s", TAG, error);

                        baseClient.sendError(callback, volleyError);
                    }
                },
                body, request.getHeaders(),
                request.getBodyContentType());

        // Tagging the request to be able to cancel the request
        volleyRequest.setTag(CANCEL_TAG);

        setDefaultRetryPolicy(volleyRequest);

        this.volleyNetworkManager.addToRequestQueue(volleyRequest);
    }

    /**
     * executes the {@link com.belretia.sdk.network.Api} and response delivered is a custom POJO
     *
     * @param baseClient base class containing base url
     * @param request    the request object containing request parameters, headers, body and other necessary arguments
     * @param callback   callback to notify of the success / error response asynchronously
     */
    public void executeCustomObjectApi(final BaseClient baseClient, ApiRequest request, final Callback callback) {

        // A null type makes the response parse into the class declared by the Api.
        executeCustomObjectApi(baseClient, request, null, callback);
    }

    /**
     * executes the {@link com.belretia.sdk.network.Api} and response delivered is a custom POJO
     *
     * @param baseClient base class containing base url
     * @param request    the request object containing request parameters, headers, body and other necessary arguments
     * @param callback   callback to notify of the success / error response asynchronously
     */
    public void executeCustomObjectApi(final BaseClient baseClient, ApiRequest request, Type type, final Callback callback) {

        CitrusLogger.v("%s.executeCustomObjectApi(): request=%s |type=%s | baseApi=%s", TAG, request, type, baseClient);

        int volleyMethod = ApiExecutor.getVolleyMethod(request.getHttpMethod());
        final String url = ApiExecutor.getUrl(baseClient, request);
        String body = ApiExecutor.getVolleyBodyStr(request);

        GsonRequest volleyRequest;

        // Without a Type, the response is parsed into request.getClazz(). A Type can describe
        // generic targets such as lists, which a Class cannot.
        if (type == null) {

            volleyRequest = new GsonRequest(url,
                    request.getClazz(),
                    volleyMethod,
                    request.getHeaders(),
                    request.getParams(),
                    request.getBodyContentType(),
                    new Response.Listener() {
                        @Override
                        public void onResponse(Object response) {

                            CitrusLogger.v("%s.executeCustomObjectApi().onResponse(): response = %s", TAG, response);

                            baseClient.sendResponse(callback, response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {

                            String error = volleyError.networkResponse != null ? new String(volleyError.networkResponse.data) : volleyError.toString();

                            CitrusLogger.e("%s.executeCustomObjectApi().error(): %s | %s", TAG, url, error);

                            baseClient.sendError(callback, volleyError);
                        }
                    },
                    body);
        } else {

            // The explicit Type takes the place of request.getClazz() as the Gson target.
            volleyRequest = new GsonRequest(url,
                    type,
                    volleyMethod,
                    request.getHeaders(),
                    request.getParams(),
                    request.getBodyContentType(),
                    new Response.Listener() {
                        @Override
                        public void onResponse(Object response) {

                            CitrusLogger.v("%s.executeCustomObjectApi().onResponse(): response = %s", TAG, response);

                            baseClient.sendResponse(callback, response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {

                            String error = volleyError.networkResponse != null ? new String(volleyError.networkResponse.data) : volleyError.toString();

                            CitrusLogger.e("%s.executeCustomObjectApi().error(): %s | %s", TAG, url, error);

                            baseClient.sendError(callback, volleyError);
                        }
                    },
                    body);

        }

        // Tagging the request to be able to cancel the request
        volleyRequest.setTag(CANCEL_TAG);

        setDefaultRetryPolicy(volleyRequest);

        this.volleyNetworkManager.addToRequestQueue(volleyRequest);
    }

    /**
     * executes the {@link com.belretia.sdk.network.Api} and response delivered is a custom POJO
     *
     * @param baseUrl    base url to be hit
     * @param baseClient base class containing base url
     * @param request    the request object containing request parameters, headers, body and other necessary arguments
     * @param callback   callback to notify of the success / error response asynchronously
     */
    public void executeCustomObjectApi(final String baseUrl, final BaseClient baseClient, final ApiRequest request, final Callback callback) {

        // A null type makes the response parse into the class declared by the Api.
        executeCustomObjectApi(baseUrl, baseClient, request, null, callback);
    }

    /**
     * executes the {@link com.belretia.sdk.network.Api} and response delivered is a custom POJO
     *
     * @param baseUrl    base url to be hit
     * @param baseClient base class containing base url
     * @param request    the request object containing request parameters, headers, body and other necessary arguments
     * @param callback   callback to notify of the success / error response asynchronously
     */
    public void executeCustomObjectApi(final String baseUrl, final BaseClient baseClient, final ApiRequest request, final Type type, final Callback callback) {

        int volleyMethod = ApiExecutor.getVolleyMethod(request.getHttpMethod());
        final String url = ApiExecutor.getUrl(baseUrl, request);
        String body = ApiExecutor.getVolleyBodyStr(request);

        GsonRequest volleyRequest;

        if (type == null) {
            volleyRequest = new GsonRequest(url,
                    request.getClazz(),
                    volleyMethod,
                    request.getHeaders(),
                    request.getParams(),
                    request.getBodyContentType(),
                    new Response.Listener() {
                        @Override
                        public void onResponse(Object response) {

                            // Logs only the response text, with no tag or url, unlike the
                            // BaseClient overload.
                            CitrusLogger.v(response != null ? response.toString() : "");

                            baseClient.sendResponse(callback, response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {

                            CitrusLogger.e(volleyError.networkResponse != null ? new String(volleyError.networkResponse.data) : volleyError.toString());

                            baseClient.sendError(callback, volleyError);
                        }
                    },
                    body);
        } else {

            volleyRequest = new GsonRequest(url,
                    type,
                    volleyMethod,
                    request.getHeaders(),
                    request.getParams(),
                    request.getBodyContentType(),
                    new Response.Listener() {
                        @Override
                        public void onResponse(Object response) {

                            CitrusLogger.v(response != null ? response.toString() : "");

                            baseClient.sendResponse(callback, response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {

                            CitrusLogger.e(volleyError.networkResponse != null ? new String(volleyError.networkResponse.data) : volleyError.toString());

                            baseClient.sendError(callback, volleyError);
                        }
                    },
                    body);

        }

        // Tagging the request to be able to cancel the request
        volleyRequest.setTag(CANCEL_TAG);

        setDefaultRetryPolicy(volleyRequest);

        this.volleyNetworkManager.addToRequestQueue(volleyRequest);
    }

    /**
     * executes the {@link com.belretia.sdk.network.Api} and response delivered is in {@link String} format
     *
     * @param baseClient base class containing base url
     * @param request    the request object containing request parameters, headers, body and other necessary arguments
     * @param callback   callback to notify of the success / error response asynchronously
     */
    public void executeStringApi(final BaseClient baseClient, ApiRequest request, final Callback callback) {

        CitrusLogger.v("%s.executeStringApi(): request=%s | baseApi = %s", TAG, request, baseClient);

        int volleyMethod = ApiExecutor.getVolleyMethod(request.getHttpMethod());
        final String url = ApiExecutor.getUrl(baseClient, request);
        // This API sends the body as bytes. A null body lets StringRequest encode params as the
        // body instead.
        byte[] body = ApiExecutor.getVolleyBody(request);

        // Declared as StringRequest but built as StringApiRequest, so the overridden body, headers
        // and content type take effect.
        StringRequest volleyRequest = new StringApiRequest(volleyMethod,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                CitrusLogger.v("%s.executeStringApi().onResponse(): response = %s", TAG, response);

                baseClient.sendResponse(callback, response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                String error = volleyError.networkResponse != null ? new String(volleyError.networkResponse.data) : volleyError.toString();

                CitrusLogger.e("%s.executeStringApi().error(): %s | %s ", TAG, url, error);

                baseClient.sendError(callback, volleyError);
            }
        }, request.getParams(), body, request.getHeaders(), request.getBodyContentType());

        // Tagging the request to be able to cancel the request
        volleyRequest.setTag(CANCEL_TAG);

        setDefaultRetryPolicy(volleyRequest);

        this.volleyNetworkManager.addToRequestQueue(volleyRequest);
    }
}
