/*
 * Volley string request that sends caller-supplied body bytes, headers and content type.
 * ApiExecutor's executeStringApi builds it, and StringRequest itself parses the reply and delivers
 * the string to the listener.
 */
package com.belretia.sdk.network.request;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.belretia.sdk.logger.CitrusLogger;

import java.util.Map;

public class StringApiRequest extends StringRequest {

    private final byte[] body;
    private final Map<String, String> headers;
    private final String bodyContentType;
    private Response.Listener<String> responseListener;
    private Map<String, String> params;

    /**
     * A non-null body replaces the default body built from params
     */
    public StringApiRequest(int method,
                            String url,
                            Response.Listener<String> listener,
                            Response.ErrorListener errorListener,
                            Map<String, String> params,
                            byte[] body,
                            Map<String, String> headers,
                            String contentType) {

        // StringRequest delivers the parsed reply string to this listener.
        super(method, url, listener, errorListener);

        CitrusLogger.d("URL : " + url);

        this.responseListener = listener;
        this.params = params;
        this.body = body;
        this.headers = headers;
        this.bodyContentType = contentType;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {

        CitrusLogger.d("getBody(): body = " + this.body);

        // The raw bytes take precedence. When they are null, Volley builds the body by
        // URL-encoding getParams, or sends none if that is null or empty.
        if (this.body != null) {
            return this.body;
        }

        return super.getBody();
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

        // Without caller headers, Volley's default empty map is sent.
        if (this.headers == null) {
            return super.getHeaders();
        }

        // only header names are logged, values may hold the authorization token
        CitrusLogger.d("reqHeaders: ", this.headers.keySet());

        return this.headers;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {

        // Null params fall back to Volley's default of null, so super.getBody sends no body.
        if (this.params == null) {
            return super.getParams();
        }

        CitrusLogger.d("getParams(): = ", this.params);

        return params;
    }
}
