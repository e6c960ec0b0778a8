/*
 * Volley request that sends either a string body or URL-encoded params, with the caller's headers
 * and content type, and parses the reply into a JSONObject. ApiExecutor's JSON methods create it
 * from an ApiRequest and queue it. While sending, Volley reads getHeaders, getBodyContentType and
 * getBody. It then hands the raw reply to parseNetworkResponse and, on success, passes the result
 * to deliverResponse, which forwards it to the stored listener.
 */
package com.belretia.sdk.network.request;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.belretia.sdk.logger.CitrusLogger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonApiRequest extends Request<JSONObject> {

    private final String body;
    private final Map<String, String> headers;
    private final String bodyContentType;
    /**
     * Volley's base Request keeps only the error listener, so the success listener is held here
     * for deliverJsonResponse.
     */
    private Response.Listener<JSONObject> responseListener;
    private Map<String, String> params;

    /**
     * A non-null body takes precedence over params when the request body is built
     */
    public JsonApiRequest(int method,
                          String url,
                          Map<String, String> params,
                          Response.Listener<JSONObject> listener,
                          Response.ErrorListener errorListener,
                          String body,
                          Map<String, String> headers, String contentType) {

        // The error listener goes to Volley, which also reports the ParseError results returned by
        // parseNetworkResponse to it.
        super(method, url, errorListener);

        CitrusLogger.d("URL :" + url);

        this.responseListener = listener;
        this.params = params;
        this.body = body;
        this.headers = headers;
        this.bodyContentType = contentType;
    }

    /**
     * Logs the response headers
     */
    private void logResponseHeaders(NetworkResponse networkResponse) {

        Map<String, String> responseHeaders = networkResponse.headers;

        if (responseHeaders != null) {

            StringBuilder respHeaders = new StringBuilder();
            respHeaders.append(".respHeaders(): Total responseHeaders = ").append(responseHeaders.size()).append('\n');

            for (String key : responseHeaders.keySet()) {
                respHeaders.append("Header = ").append(key).append(':').append(responseHeaders.get(key)).append('\n');
            }

            CitrusLogger.d(respHeaders.toString());
        }
    }

    /**
     * Parses the response body into a {@link JSONObject}; an empty body gives a null result.
     *
     * @param response Response from the network
     * @return The parsed response, or a {@link ParseError} if the body could not be parsed
     */
    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {

        CitrusLogger.d("URL is" + super.getUrl());

        logResponseHeaders(response);

        try {

            // The bytes are decoded with the charset named in the Content-Type header, or with
            // Volley's default when none is given.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

            if (TextUtils.isEmpty(jsonString)) {
                CitrusLogger.d("parseNetworkResponse(): json EMPTY");
                // An empty reply counts as success with a null object. The listener, and through
                // ApiExecutor the callback, receives null rather than an error.
                return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
            }

            CitrusLogger.d(jsonString);

            return Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));

        } catch (UnsupportedEncodingException e) {

            // Decoding and JSON failures both become a ParseError, which Volley routes to the
            // error listener instead of the success listener.
            return Response.error(new ParseError(e));

        } catch (JSONException je) {

            return Response.error(new ParseError(je));

        }
    }

    /**
     * Passes the parsed response to the listener
     */
    protected void deliverJsonResponse(JSONObject response) {

        responseListener.onResponse(response);
    }

    @Override
    protected void deliverResponse(JSONObject response) {

        deliverJsonResponse(response);
    }

    @Override
    public byte[] getBody() throws AuthFailureError {

        try {

            // A non-null body wins, so params are never sent when both are set.
            if (this.body != null) {
                CitrusLogger.d("getBody(): " + this.body);
                return body.getBytes("utf-8");
            } else if (params != null) {

                // Pairs are joined as URL-encoded key=value, each prefixed with "&". For
                // example, {a=1, b=2} gives "&a=1&b=2", in the map's iteration order.
                String paramStr = "";
                for (String key : params.keySet()) {
                    // String.valueOf turns a null value into the text "null" before encoding.
                    paramStr += "&" + URLEncoder.encode(key, "utf-8") + "=" + URLEncoder.encode(String.valueOf(params.get(key)), "utf-8");
                }

                CitrusLogger.d("getBody(): " + paramStr);
                return paramStr.getBytes("utf-8");
            }

        } catch (UnsupportedEncodingException uee) {
            // On an encoding failure the error is logged and the method falls through to return
            // null.
            VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s",
                    body, "utf-8");
        }
        CitrusLogger.w("getBody(): NULL for " + super.getUrl());

        // A null result makes Volley send the request without a body.
        return null;
    }

    @Override
    public String getBodyContentType() {

        // Without an explicit type, Volley's default form-encoded content type is reported.
        if (this.bodyContentType == null) {

            return super.getBodyContentType();
        }

        CitrusLogger.d("getBodyContentType(): " + this.bodyContentType);

        return this.bodyContentType;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {

        // Without caller headers, Volley's default, an empty map, is used.
        if (this.headers == null) {

            return super.getHeaders();
        }

        // only header names are logged, values may hold the authorization token
        CitrusLogger.d("reqHeaders: %s", headers.keySet());

        return this.headers;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {

        // getBody above reads the params field directly and does not call this method.
        if (this.params == null) {
            return super.getParams();
        }

        CitrusLogger.d("params", this.params);

        return params;
    }
}
