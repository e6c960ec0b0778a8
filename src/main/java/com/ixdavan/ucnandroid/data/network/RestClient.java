/*
 * Sends one GET or POST through OkHttp on an AsyncTask and reports the outcome to an
 * INetworkWrapperHandler on the UI thread. The constructor fixes the URL and the options. addParam
 * and addHeader fill maps that the tasks read in the background, so they must be called before
 * Execute. doInBackground checks connectivity, makes the call and wraps the outcome in an
 * ASNetworkResponse. onPostExecute then passes it to the handler, shows a sign-in snackbar, or
 * shows a network error dialog. GET goes through a disk cache shared by every instance, with a
 * cache policy chosen per call, while POST bypasses that cache.
 */
package com.ixdavan.ucnandroid.data.network;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.support.design.widget.Snackbar;
import android.util.Log;

import com.ixdavan.ucnandroid.R;
import com.ixdavan.ucnandroid.data.network.cachemanager.CacheStrategy;
import com.ixdavan.ucnandroid.data.network.callback.INetworkWrapperHandler;
import com.ixdavan.ucnandroid.data.network.connectitivtymanager.NetworkAvailabilityCheck;
import com.ixdavan.ucnandroid.presentation.application.UCNApplication;
import com.ixdavan.ucnandroid.presentation.custom.AVLoadingIndicatorDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class RestClient {

    /**
     * The charset in this media type makes OkHttp encode the POST body string as UTF-8.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Static, so every instance uses one Cache object in the app cache directory; it is built
     * lazily by whichever constructor runs first.
     */
    private static Cache cache = null;
    private String requestBody = "{}";
    private String TAG = "RestClient";
    /**
     * Read only when the shared cache is first built, so later instances' values have no effect;
     * 10 × 1024 × 1024 = 10,485,760 bytes.
     */
    int cacheSize = 10 * 1024 * 1024; //10mb
    private String url;
    /**
     * Seconds of staleness allowed for GET when CacheStrategy permits cached data: -1 or 0 force
     * the network, and a positive value lets a stale cached response be used.
     */
    private Integer maxCacheTime;
    private Activity context;
    private boolean showProgressDialog;
    private String progressMessage;
    private boolean onTouchDismiss;
    /**
     * Turned into the GET query string by getParamsFromMap; POST does not read it.
     */
    private Map<String, String> urlparams;
    /**
     * Sent only by POST, which empties the map as it sends.
     */
    private Map<String, String> headers;
    /**
     * Milliseconds for the GET connect, read and write timeouts; 0 means OkHttp applies no
     * timeout.
     */
    private Integer responseTimeOut;
    /**
     * Shared by both tasks; each sign-in warning replaces the reference.
     */
    private Snackbar snackbar;

    /**
     * Same as the other constructor except that responseTimeOut is 0, so a GET made with this one
     * can wait with no time limit.
     */
    public RestClient(String url, Integer maxCacheTime, Activity context, boolean showProgressDialog, String progressMessage, boolean onTouchDismiss) {

        //setting the headend id
        this.url = url.replace("appHeadendId", "699");
        this.maxCacheTime = maxCacheTime;
        this.context = context;
        this.showProgressDialog = showProgressDialog;
        this.progressMessage = progressMessage;
        this.onTouchDismiss = onTouchDismiss;
        this.urlparams = new HashMap<>();
        this.headers = new HashMap<>();
        // Only the first instance creates the cache, and it needs UCNApplication to be initialised
        // already because its cache directory is used.
        if (cache == null)
            cache = new Cache(UCNApplication.getInstance().getCacheDir(), cacheSize);
        responseTimeOut = 0;
    }

    public RestClient(String url, Integer maxCacheTime, Activity context, boolean showProgressDialog, String progressMessage, boolean onTouchDismiss, int responseTimeOut) {
        //setting the headend id
        this.url = url.replace("appHeadendId", "699");
        this.maxCacheTime = maxCacheTime;
        this.context = context;
        this.showProgressDialog = showProgressDialog;
        this.progressMessage = progressMessage;
        this.onTouchDismiss = onTouchDismiss;
        this.urlparams = new HashMap<>();
        this.headers = new HashMap<>();
        if (cache == null)
            cache = new Cache(UCNApplication.getInstance().getCacheDir(), cacheSize);
        this.responseTimeOut = responseTimeOut;
    }

    /**
     * A repeated key overwrites the earlier value; getParamsFromMap inserts values into the query
     * as given, without URL encoding.
     */
    public void addParam(String key, String value) {
        urlparams.put(key, value);
    }

    /**
     * A repeated key overwrites the earlier value.
     */
    public void addHeader(String key, String value) {
        headers.put(key, value);
    }

    /**
     * Starts a fresh AsyncTask on each call, so one instance can run several requests that share
     * its maps and fields; AsyncTask.execute must be called from the UI thread. A failure to start
     * a task is logged and swallowed, so the caller is not told of it.
     */
    public void Execute(RequestMethod method, INetworkWrapperHandler iNetworkWrapperHandler) throws Exception {

        switch (method) {

            case GET:
                try {
                    new GetAsyncTask(iNetworkWrapperHandler).execute();
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "GET web services request :: " + e.getMessage());
                }
                break;

            case POST:
                try {
                    new PostAsyncTask(iNetworkWrapperHandler).execute();
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "POST web services request :: " + e.getMessage());
                }
                break;
        }
    }

    /**
     * Joins entries as key=value pairs after a leading "?", in HashMap iteration order; e.g. {a=1,
     * b=null} gives "?a=1&b=null" or "?b=null&a=1", and an empty map gives just "?".
     */
    public String getParamsFromMap(Map<String, String> contentValues) {

        String uri = "?";
        try {

            for (Map.Entry<String, String> entry : contentValues.entrySet()) {
                // A null value becomes the literal text "null" through string concatenation.
                String parameter = "" + entry.getKey() + "=" + ((entry.getValue() == null) ? null : entry.getValue().toString() + "");
                // The uri still holds only "?" before the first pair, so that pair gets no "&".
                if (uri.length() > 1) {
                    uri = uri + "&" + parameter;
                } else {
                    uri = uri + parameter;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("RestClient", "printcontentvalues :: " + e.getMessage());
            // Any exception, such as a null map, yields null rather than a partly built string.
            uri = null;
        }
        return uri;
    }

    private static String convertStreamToString(InputStream inputStream) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                inputStream));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }

            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Execute has one case per constant.
     */
    public enum RequestMethod {
        GET, POST
    }

    /**
     * Posts the requestBody field as JSON to url with no query string, no progress dialog and no
     * cache.
     */
    private class PostAsyncTask extends AsyncTask<String, String, ASNetworkResponse> {

        private INetworkWrapperHandler iNetworkWrapperHandler;

        public PostAsyncTask(INetworkWrapperHandler iNetworkWrapperHandler) {
            this.iNetworkWrapperHandler = iNetworkWrapperHandler;
        }

        @Override
        protected ASNetworkResponse doInBackground(String... params) {

            // check if there is network available or not.
            if (NetworkAvailabilityCheck.isNetWorkAvailable(context)) {

                // Zero durations turn off OkHttp's connect, read and write timeouts, so a POST
                // waits with no time limit.
                OkHttpClient client = new OkHttpClient().newBuilder().connectTimeout(0L, TimeUnit.SECONDS).readTimeout(0L, TimeUnit.SECONDS).writeTimeout(0L, TimeUnit.SECONDS).build();
                Request.Builder requestBuilder = new Request.Builder();
                requestBuilder.url(url);

                //adding headers
                Iterator<Map.Entry<String, String>> iterator = headers.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> pair = iterator.next();
                    requestBuilder.addHeader(pair.getKey().toString(), pair.getValue().toString());
                    // Removing each entry as it is sent empties the headers map, so a later POST
                    // from the same instance sends no headers unless they are added again.
                    iterator.remove();
                }

                Request request = requestBuilder
                        .post(RequestBody.create(JSON, requestBody))
                        .build();
                try {
                    final Response response = client.newCall(request).execute();
                    // string() reads the whole body into memory and closes the response body.
                    String result = response.body().string();
                    Boolean isValidJSON = true;

                    try {
                        // Only a JSON object passes; a body such as "[1]" or plain text fails this
                        // check.
                        new JSONObject(result);// Try as JsonObject
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                        isValidJSON = false;
                    }

                    // Success needs a non-empty JSON object body and exactly code 200. For
                    // example, a 201 with valid JSON becomes a service-unavailable failure with
                    // RESPONSE_CODE_TIMEOUT.
                    if ((response != null && result != null && result.toString().length() > 0) && (isValidJSON && response.code() == 200))
                        return new ASNetworkResponse(result, null, response.code());
                    else
                        return new ASNetworkResponse(null, new Exception(context.getString(R.string.service_unavailable)), UCNApplication.RESPONSE_CODE_TIMEOUT);

                } catch (SocketTimeoutException e) {
                    // Timeouts and every other exception give the same failure response as a bad
                    // body, so callers cannot tell them apart.
                    e.printStackTrace();
                    return new ASNetworkResponse(null, new Exception(context.getString(R.string.service_unavailable)), UCNApplication.RESPONSE_CODE_TIMEOUT);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("RestClient", "POST dobackground method :: " + e.getMessage());
                    return new ASNetworkResponse(null, new Exception(context.getString(R.string.service_unavailable)), UCNApplication.RESPONSE_CODE_TIMEOUT);
                }
            } else {
                // No call is attempted offline; the network-unavailable message and
                // RESPONSE_CODE_NET_ERROR go straight to onPostExecute.
                return new ASNetworkResponse(null, new Exception(context.getString(R.string.network_unavailable)), UCNApplication.RESPONSE_CODE_NET_ERROR);
            }
        }

        @Override
        protected void onPostExecute(ASNetworkResponse result) {
            // on finishing the async task
            if (iNetworkWrapperHandler != null) {

                // Only these codes can reach the handler. Whether a failure built with
                // RESPONSE_CODE_TIMEOUT reaches it depends on that constant matching one of them.
                if (result.getResponseCode() == 200 || result.getResponseCode() == 404
                        || result.getResponseCode() == 503 || result.getResponseCode() == 599) {

                    // A body containing this fixed marker string shows the sign-in snackbar
                    // instead of calling the handler, so the caller gets no completion for this
                    // request.
                    if (result.getResult() != null && result.getResult().toLowerCase().contains("10.118.16.1")) {
                        Log.i(TAG, "Exception: " + result.getResult());
                        snackbar = Snackbar.make(context.findViewById(android.R.id.content), context.getResources().getString(R.string.network_sign_in_issue), Snackbar.LENGTH_LONG);
                        if (snackbar.getView() != null) {
                            snackbar.getView().setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
                        }
                        snackbar.show();

                    } else {
                        Log.i(TAG, "Response: " + result.getResult());
                        iNetworkWrapperHandler.onCompletion(result);
                    }

                } else {
                    // Codes outside the list show a fixed error dialog when an exception is
                    // present, and the handler is never called.
                    if (result.getException() != null) {
                        Log.e(TAG, "Exception: " + result.getException().getMessage());
                        UCNApplication.showNetworkDailog(context, "A network error has occurred");
                    }
                }
            }
        }
    }

    /**
     * Adds the query string to url, picks a cache policy, and may show a loading dialog while the
     * request runs.
     */
    private class GetAsyncTask extends AsyncTask<String, String, ASNetworkResponse> {

        private INetworkWrapperHandler iNetworkWrapperHandler;
        /**
         * Created in onPreExecute and dismissed in onPostExecute; it stays null when no dialog was
         * requested.
         */
        private AVLoadingIndicatorDialog dialog;

        public GetAsyncTask(INetworkWrapperHandler iNetworkWrapperHandler) {
            this.iNetworkWrapperHandler = iNetworkWrapperHandler;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.i(TAG, "URL: " + url);
            // show the progress indicator
            try {
                // A dialog appears only when requested and the activity is not finishing; any
                // failure while showing it is logged so the request still goes ahead.
                if (context != null && context instanceof Activity && showProgressDialog && !context.isFinishing()) {
                    dialog = new AVLoadingIndicatorDialog(context);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.show();
                }
            } catch (Throwable e) {
                Log.i(TAG, "Exception thrown while showing progress indicator.");
            }
        }

        @Override
        protected ASNetworkResponse doInBackground(String... params) {

            // check if there is network available or not.
            if (NetworkAvailabilityCheck.isNetWorkAvailable(context)) {

                // Uses the shared cache, and the timeouts are in milliseconds from
                // responseTimeOut.
                OkHttpClient client = new OkHttpClient().newBuilder().cache(cache).connectTimeout(responseTimeOut, TimeUnit.MILLISECONDS).readTimeout(responseTimeOut, TimeUnit.MILLISECONDS).writeTimeout(responseTimeOut, TimeUnit.MILLISECONDS).build();

                try {

                    String queryParams = "";

                    if (urlparams != null) {
                        queryParams = getParamsFromMap(urlparams);
                    }

                    // drop a lone "?" when there are no params
                    if (queryParams.length() <= 1) {
                        queryParams = "";
                    }
                    URL finalUrl = new URL(url + queryParams);

                    Request.Builder requestBuilder = new Request.Builder().url(finalUrl);
                    // When CacheStrategy allows cached data, -1 forces the network. Otherwise a
                    // positive maxCacheTime allows stale cache, and 0 or any other negative also
                    // forces the network.
                    if (CacheStrategy.isRightTimeToGetCachedResponse()) {
                        if (maxCacheTime == -1) {
                            requestBuilder.cacheControl(CacheControl.FORCE_NETWORK);
                        } else {
                            // For example, maxCacheTime 300 lets OkHttp answer from a cached
                            // response up to 300 seconds past its freshness without contacting the
                            // server.
                            requestBuilder.cacheControl(maxCacheTime > 0 ? new CacheControl.Builder().maxStale(maxCacheTime, TimeUnit.SECONDS).build() : CacheControl.FORCE_NETWORK);
                        }

                    } else {
                        // When cached data is not allowed, the app cache is trimmed and this
                        // request always goes to the network.
                        UCNApplication.getInstance().trimCache(context);
                        requestBuilder.cacheControl(CacheControl.FORCE_NETWORK);
                    }

                    Request request = requestBuilder.build();
                    final Response response = client.newCall(request).execute();
                    try {
                        response.cacheResponse();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    String result = response.body().string();

                    Boolean isValidJSON = true;
                    try {
                        new JSONObject(result);// Try as JsonObject
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                        isValidJSON = false;
                    }

                    if ((response != null && result != null && result.toString().length() > 0))
                        if (isValidJSON && (response.code() == 200 || response.code() == 202)) {
                            return new ASNetworkResponse(result, null, UCNApplication.RESPONSE_CODE_SUCCESS);
                        } else
                            return new ASNetworkResponse(null, new Exception(context.getString(R.string.service_unavailable)), UCNApplication.RESPONSE_CODE_TIMEOUT);
                    else {
                        return new ASNetworkResponse(null, new Exception(context.getString(R.string.service_unavailable)), UCNApplication.RESPONSE_CODE_TIMEOUT);
                    }

                } catch (SocketTimeoutException e) {
                    // Only SocketTimeoutException and other IOExceptions are caught here; other
                    // exceptions are not.
                    e.printStackTrace();
                    return new ASNetworkResponse(null, new Exception(context.getString(R.string.service_unavailable)), UCNApplication.RESPONSE_CODE_TIMEOUT);
                } catch (IOException e) {
                    e.printStackTrace();
                    return new ASNetworkResponse(null, new Exception(context.getString(R.string.service_unavailable)), UCNApplication.RESPONSE_CODE_TIMEOUT);
                }
            } else {
                return new ASNetworkResponse(null, new Exception(context.getString(R.string.network_unavailable)), UCNApplication.RESPONSE_CODE_NET_ERROR);
            }
        }


        @Override
        protected void onPostExecute(ASNetworkResponse result) {
            try {
                // Dismissal is skipped when the activity is finishing, and any error from it is
                // swallowed, so the result is still delivered below.
                if (dialog != null && dialog.isShowing() && !context.isFinishing())
                    dialog.dismiss();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            // on finishing the async task

            if (iNetworkWrapperHandler != null) {

                // GET also accepts 202. A success reaches the handler only if
                // RESPONSE_CODE_SUCCESS equals one of these codes.
                if (result.getResponseCode() == 200 || result.getResponseCode() == 202
                        || result.getResponseCode() == 404 || result.getResponseCode() == 503
                        || result.getResponseCode() == 599) {

                    // The fixed marker string shows the sign-in snackbar in place of the handler
                    // callback.
                    if (result.getResult() != null && result.getResult().toLowerCase().contains("10.118.16.1")) {

                        Log.i(TAG, "Exception: " + result.getResult());
                        snackbar = Snackbar.make(context.findViewById(android.R.id.content), context.getResources().getString(R.string.network_sign_in_issue), Snackbar.LENGTH_LONG);
                        if (snackbar.getView() != null) {
                            snackbar.getView().setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
                        }
                        snackbar.show();

                    } else {
                        iNetworkWrapperHandler.onCompletion(result);
                    }
                } else {
                    // Any other code shows the fixed error dialog when an exception is present,
                    // and the handler is not called.
                    if (result.getException() != null) {
                        Log.e(TAG, "Exception: " + result.getException().getMessage());
                        UCNApplication.showNetworkDailog(context, "A network error has occurred");
                    }
                }
            }
        }
    }

}
