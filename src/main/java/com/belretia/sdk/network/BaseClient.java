package com.belretia.sdk.network;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.belretia.sdk.Callback;
import com.belretia.sdk.Environment;
import com.belretia.sdk.logger.CitrusLogger;
import com.belretia.sdk.network.request.ApiExecutor;
import com.belretia.sdk.response.CitrusError;

import org.json.JSONObject;

/**
 * Base of the SDK's clients: their context, environment, executor and credentials, and the
 * delivery of results to callbacks.
 */
public abstract class BaseClient {
    protected Context mContext;
    protected Environment environment;
    protected ApiExecutor executor;
    protected TokenUtils tokenUtils;

    protected BaseClient(Context context, Environment environment) {
        this.mContext = context.getApplicationContext();
        this.environment = environment;
        this.executor = ApiExecutor.getInstance(context);
        this.tokenUtils = new TokenUtils(context);
    }

    public abstract String getBaseUrl();

    /**
     * False, with a log line, while the environment or a credential is missing.
     */
    protected boolean validate() {
        if (environment == null || TextUtils.isEmpty(getBaseUrl()) || TextUtils.isEmpty(tokenUtils.getSignupId())
                || TextUtils.isEmpty(tokenUtils.getSignupSecret()) || TextUtils.isEmpty(tokenUtils.getSigninId())
                || TextUtils.isEmpty(tokenUtils.getSigninSecret())) {
            CitrusLogger.e("%s: no environment or client credentials", this);
            return false;
        }
        return true;
    }

    public void sendResponse(Callback callback, Object object) {
        if (callback != null) {
            callback.success(object);
        }
    }

    public void sendError(Callback callback, CitrusError error) {
        if (callback != null) {
            callback.error(error);
        }
    }

    /**
     * The message is the server's error_description (or error), else the failure's own text.
     */
    public void sendError(Callback callback, VolleyError volleyError) {
        String message = null;
        if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
            try {
                JSONObject body = new JSONObject(new String(volleyError.networkResponse.data, "UTF-8"));
                message = body.optString("error_description", body.optString("error", null));
            } catch (Exception e) {
                // not a JSON answer
            }
        }
        if (TextUtils.isEmpty(message)) {
            message = volleyError.getMessage() != null ? volleyError.getMessage() : "Network error: " + volleyError;
        }
        sendError(callback, new CitrusError(message));
    }

    /**
     * Subclasses clear their single instance.
     */
    public void destroy() {
    }
}
