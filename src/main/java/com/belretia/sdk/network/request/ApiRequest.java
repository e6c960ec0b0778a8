/*
 * Describes one API call and builds it from an Api definition. The Builder collects path params,
 * headers, an authorization token, form params and a body. build() merges these with the Api's
 * relative URL, HTTP method, content type and response class. ApiExecutor reads the result through
 * its getters and turns it into a Volley request. After build(), only the relative URL and the
 * headers can still change.
 */
package com.belretia.sdk.network.request;

import com.belretia.sdk.logger.CitrusLogger;
import com.belretia.sdk.network.Api;
import com.belretia.sdk.network.HttpMethod;
import com.belretia.sdk.network.NetworkConstants;

import java.util.HashMap;
import java.util.Map;

public class ApiRequest {

    private static final String TAG = ApiRequest.class.getSimpleName();

    private String bodyContentType;
    private String cancelTag;
    private Class clazz;
    private Map<String, String> headers;
    private HttpMethod httpMethod;
    private String name;
    private Map<String, String> params;
    private String relativeUrl;
    private RequestBody requestBody;

    ApiRequest() {

    }

    /**
     * add a header to the request
     */
    public void addHeader(String headerName, String headerValue) {

        // A null name or value is dropped without notice, so addHeader never stores a null entry.
        if (headerName == null || headerValue == null) {
            return;
        }

        // The map is created on first use, so a request without headers returns null from
        // getHeaders. JsonApiRequest and StringApiRequest then fall back to Volley's default
        // headers.
        if (this.headers == null) {

            this.headers = new HashMap<>();
        }

        this.headers.put(headerName, headerValue);
    }

    /**
     * adds new headers
     */
    public void addHeaders(Map<String, String> newHeaders) {

        if (newHeaders == null) {
            return;
        }

        if (headers == null) {
            headers = new HashMap<>();
        }

        // putAll overwrites entries with the same name. Because build() adds the Authorization
        // token before the custom headers, an "Authorization" key in those headers replaces the
        // token.
        headers.putAll(newHeaders);
    }

    public String getBodyContentType() {

        return bodyContentType;
    }

    public String getCancelTag() {

        return cancelTag;
    }

    public Class getClazz() {

        return clazz;
    }

    public Map<String, String> getHeaders() {

        return headers;
    }

    public HttpMethod getHttpMethod() {

        return httpMethod;
    }

    public String getName() {

        return name;
    }

    public Map<String, String> getParams() {

        return params;
    }

    /**
     * appended to the base url
     */
    public String getRelativeUrl() {

        // ApiExecutor appends this to the base URL only when it is non-null and non-empty;
        // otherwise the base URL is used alone.
        return relativeUrl;
    }

    public RequestBody getRequestBody() {

        return requestBody;
    }

    /**
     * the relative url will get re-set here
     */
    public void setRelativeUrl(String relativeUrl) {

        this.relativeUrl = relativeUrl;
    }

    @Override
    public String toString() {

        return httpMethod + "|" + relativeUrl + "|" + clazz;
    }

    public static class Builder {

        private String authorizationToken;
        private String cancelTag;
        private Map<String, String> headers;
        private Map<String, String> params;
        private String[] pathParams;
        private RequestBody requestBody;
        private Api api;

        public Builder(Api api) {

            this.api = api;
        }

        public Builder authorizationToken(String token) {

            this.authorizationToken = token;

            return this;
        }

        public ApiRequest build() {

            // Without an Api there are no defaults to read, so build() returns null instead of a
            // request.
            if (this.api == null) {
                return null;
            }

            ApiRequest request = new ApiRequest();

            if (this.pathParams != null) {
                // The Api's relative URL acts as a format string: "/users/%s/cards" with
                // pathParams("42") gives "/users/42/cards". The cast passes the array as the
                // varargs list itself.
                request.setRelativeUrl(String.format(this.api.getRelativeUrl(), (Object[]) this.pathParams));
            } else {
                request.relativeUrl = this.api.getRelativeUrl();
            }

            HttpMethod httpMethod = this.api.getHttpMethod();
            String bodyContentType = this.api.getBodyContentType();
            request.name = this.api.name();
            request.httpMethod = this.api.getHttpMethod();
            request.clazz = this.api.getClazz();
            request.cancelTag = this.cancelTag;

            if (this.headers != null || this.authorizationToken != null) {

                if (this.authorizationToken != null) {
                    request.addHeader("Authorization", this.authorizationToken);
                }

                if (this.headers != null) {
                    request.addHeaders(this.headers);
                }
            } else {
                // Missing headers are only logged; the request is still built and returned.
                CitrusLogger.w("%s.buildApi(): WARNING: No headers for %s", TAG, this.api.name());
            }

            // GET requests never get a content type, params or body here, whatever was given to
            // the Builder.
            if (httpMethod != HttpMethod.GET) {

                if (bodyContentType == null) {
                    CitrusLogger.w("%s.buildApi(): WARNING: bodyContentType is null for httpMethod %s", TAG, httpMethod);
                    // Without a content type the request is returned early, so any params or body
                    // given to the Builder are dropped.
                    return request;
                }

                request.bodyContentType = bodyContentType;

                if (this.params != null || this.requestBody != null) {
                    // Form-encoded content keeps only the params. For any content type other than
                    // form or JSON, neither params nor body is copied, though the content type
                    // itself is kept.
                    if (bodyContentType.equals("application/x-www-form-urlencoded")) {

                        if (this.params != null) {
                            request.params = this.params;
                        } else {
                            CitrusLogger.w("%s.buildApi(): WARNING: params null for bodyContentType %s", TAG, bodyContentType);
                        }

                    } else if (bodyContentType.equals(NetworkConstants.CONTENT_TYPE_JSON)) {

                        // JSON content keeps only the body, and any params given to the Builder
                        // are ignored.
                        if (this.requestBody != null) {
                            request.requestBody = this.requestBody;
                        } else {
                            CitrusLogger.w("%s.buildApi(): WARNING: body null for bodyContentType %s", TAG, bodyContentType);
                        }

                    }
                } else {
                    CitrusLogger.w("%s.buildApi(): WARNING: No body", TAG);
                }

            }

            return request;
        }

        public Builder cancelTag(String cancelTag) {

            this.cancelTag = cancelTag;

            return this;
        }

        public Builder headers(Map<String, String> headers) {

            this.headers = headers;

            return this;
        }

        public Builder params(Map<String, String> params) {

            this.params = params;

            return this;
        }

        public Builder pathParams(String... param) {

            this.pathParams = param;

            return this;
        }

        public Builder requestBody(RequestBody requestBody) {

            this.requestBody = requestBody;

            return this;
        }
    }
}
