/*
 * Pairs a request body with its type. A non-empty JSON string is parsed into a JSONObject at
 * construction, which is the form ApiExecutor casts JSON bodies to.
 */
package com.belretia.sdk.network.request;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestBody {

    private final Object body;
    private final RequestBodyType requestBodyType;

    public RequestBody(RequestBodyType requestBodyType, Object body) {

        Object parsedBody = body;

        this.requestBodyType = requestBodyType;

        // If the text is empty or not valid JSON, the original String is kept as the body.
        if (requestBodyType == RequestBodyType.JSON && body instanceof String) {
            if (!TextUtils.isEmpty(body.toString())) {
                try {
                    parsedBody = new JSONObject(body.toString());
                } catch (JSONException exception) {
                    exception.printStackTrace();
                }
            }
        }

        this.body = parsedBody;
    }

    public Object getBody() {

        return body;
    }

    public RequestBodyType getRequestBodyType() {

        return requestBodyType;
    }
}
