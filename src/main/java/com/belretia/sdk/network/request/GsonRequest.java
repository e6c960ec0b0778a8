package com.belretia.sdk.network.request;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.belretia.sdk.logger.CitrusLogger;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.Map;

/**
 * A request for retrieving a T type Object response body at a given URL that corresponds to a
 * JSON Object.
 */
public class GsonRequest<T> extends Request<T> {
    /**
     * One Gson per request; it parses only this request's response.
     */
    private final Gson gson = new Gson();
    private final Class<T> clazz;
    private final Map<String, String> headers;
    private final Map<String, String> params;
    private final Response.Listener<T> successListener;
    private final String contentType;
    private final String body;
    private final Type type;

    /**
     * Make a request and return a T type object parsed from JSON.
     *
     * @param url             URL of the request to make
     * @param clazz           Relevant class object, for Gson's reflection
     * @param method          HTTP method of the request
     * @param reqHeaders      Headers to be added to the request
     * @param params          Parameters to be added to the request
     * @param contentType     Content type of the body, or null for the default
     * @param successListener Listener to receive the parsed response
     * @param errorListener   Error listener
     * @param body            Raw request body, used in place of params when not null
     */
    public GsonRequest(String url, Class<T> clazz, int method, Map<String, String> reqHeaders,
                       Map<String, String> params, String contentType,
                       Response.Listener<T> successListener,
                       Response.ErrorListener errorListener,
                       String body) {
        super(method, url, errorListener);
        CitrusLogger.i("URL = %s ,  class = %s", url, clazz);
        // Each constructor sets exactly one of type and clazz and leaves the other null.
        // parseNetworkResponse picks the parse target by which one is set.
        this.type = null;
        this.clazz = clazz;
        this.headers = reqHeaders;
        this.successListener = successListener;
        this.params = params;
        this.contentType = contentType;
        this.body = body;

    }

    /**
     * Make a request and return a T type object parsed from JSON.
     *
     * @param url             URL of the request to make
     * @param type            Relevant Type object, for Gson's reflection
     * @param method          HTTP method of the request
     * @param reqHeaders      Headers to be added to the request
     * @param params          Parameters to be added to the request
     * @param contentType     Content type of the body, or null for the default
     * @param successListener Listener to receive the parsed response
     * @param errorListener   Error listener
     * @param body            Raw request body, used in place of params when not null
     */
    public GsonRequest(String url, Type type, int method, Map<String, String> reqHeaders,
                       Map<String, String> params, String contentType,
                       Response.Listener<T> successListener,
                       Response.ErrorListener errorListener,
                       String body) {

        super(method, url, errorListener);
        CitrusLogger.i("URL = %s " + url + " Type = %s" + type);
        this.type = type;
        this.clazz = null;
        this.headers = reqHeaders;
        this.successListener = successListener;
        this.params = params;
        this.contentType = contentType;
        this.body = body;
    }

    /**
     * Writes each response header as "Header = key:value" on its own line. Nothing is logged when
     * the header map is null.
     */
    private void logHeaders(NetworkResponse response) {
        Map<String, String> respHeaders = response.headers;
        if (respHeaders != null) {
            StringBuilder sb = new StringBuilder();
            sb.append(".respHeaders(): Total responseHeaders = ");
            sb.append(respHeaders.size());
            sb.append('\n');
            for (String k : respHeaders.keySet()) {
                sb.append("Header = ");
                sb.append(k);
                sb.append(':');
                sb.append(respHeaders.get(k));
                sb.append('\n');
            }
            CitrusLogger.i(sb.toString());
        }
    }

    @Override
    protected void deliverResponse(T response) {
        // Runs on Volley's delivery thread, only after parseNetworkResponse returned a success.
        successListener.onResponse(response);
    }

    /**
     * for posting the request body
     */
    @Override
    public byte[] getBody() throws AuthFailureError {
        try {
            // A non-null body wins over params. When both are null, no body is sent.
            if (body != null) {
                CitrusLogger.i("getBody(): " + body);
                return body.getBytes("utf-8");
            } else if (params != null) {
                String param = "";
                for (String key : params.keySet()) {
                    // Builds one string from the params in keySet order, each preceded by "&". For
                    // a=1 and b=2 this gives "&a=1&b=2". Keys and values are URL-encoded.
                    param += "&" + URLEncoder.encode(key, "utf-8") + "=" + URLEncoder.encode(String.valueOf(params.get(key)), "utf-8");
                }
                CitrusLogger.i(param);
                return param.getBytes("utf-8");
            }
        } catch (UnsupportedEncodingException uee) {
            // After logging, execution falls through to the null return below.
            VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s",
                    body, "utf-8");
        }
        CitrusLogger.w(getUrl());
        return null;
    }

    @Override
    public String getBodyContentType() {
        // Without an explicit content type, Volley's default body content type is used.
        if (contentType == null) {
            return super.getBodyContentType();
        }
        CitrusLogger.i("getBodyContentType(): " + contentType);
        return contentType;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {

        // A null header map defers to Volley's default headers.
        if (headers == null) {
            return super.getHeaders();

        }
        CitrusLogger.d("reqHeaders: " + headers);
        return headers;

    }

    /**
     * Returns the params given in the constructor, or the default ones when none were given.
     */
    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        if (params == null) {
            return super.getParams();
        }
        CitrusLogger.i(" getParams():" + params);
        return params;
    }

    /**
     * Parses the JSON response to a T type object and makes it available to the delivery
     * method. What gets parsed is based on the clazz or type provided in the constructor
     * of the GsonRequest.
     */
    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        CitrusLogger.d(" response: for %s" + super.getUrl());
        logHeaders(response);
        try {
            // The charset comes from the Content-Type response header. Volley's parser falls back
            // to its default charset when none is given.
            String source = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            CitrusLogger.i("response: clazz " + clazz);
            CitrusLogger.d(source);
            if (clazz != null) {
                // The cache entry is derived from the response headers, so the parsed object can
                // be cached like any Volley response.
                return Response.success(gson.fromJson(source, clazz), HttpHeaderParser.parseCacheHeaders(response));
            } else if (type != null) {
                return Response.success(gson.<T>fromJson(source, type), HttpHeaderParser.parseCacheHeaders(response));
            }
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        } catch (Exception e) {
            // Any other failure during decoding or mapping is also wrapped as a ParseError, so it
            // reaches the error listener.
            return Response.error(new ParseError(e));
        }
        // Reached only when neither clazz nor type was set.
        return null;
    }
}
