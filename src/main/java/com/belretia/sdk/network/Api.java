/*
 * Lists each server endpoint as an enum constant that holds four fixed values, each read back by a
 * getter. Every path starts with /sdk/ and is grouped by its next part: oauth for tokens, um for
 * user management, prepaid for balance, transfers, cash-out and auto top-up, and walletpg for
 * wallet payments. Every GET entry has a null body content type, and every POST or PUT entry names
 * either the form type or the JSON type from NetworkConstants.
 */
package com.belretia.sdk.network;

import com.belretia.sdk.classes.AccessToken;
import com.belretia.sdk.classes.Amount;
import com.belretia.sdk.classes.CitrusPrepaidBill;
import com.belretia.sdk.classes.CitrusUMResponse;
import com.belretia.sdk.classes.LinkUserVerifyEOTPUpdateMobile;
import com.belretia.sdk.classes.SendOTPResponse;
import com.belretia.sdk.classes.UpdateMobileResponse;
import com.belretia.sdk.classes.VerifyMobileResponse;
import com.belretia.sdk.response.PaymentResponse;
import com.belretia.sdk.response.SubscriptionResponse;

import static com.belretia.sdk.network.NetworkConstants.CONTENT_TYPE_FORM;
import static com.belretia.sdk.network.NetworkConstants.CONTENT_TYPE_JSON;

/**
 * Every server call: its path under the client's base url, method, body type and the class Gson
 * reads the answer into (null where the answer is read as JSON).
 */
public enum Api {
    /**
     * The token request sends a form body, and its answer maps straight onto AccessToken.
     */
    GET_SIGNUP_TOKEN("/sdk/oauth/token", HttpMethod.POST, CONTENT_TYPE_FORM, AccessToken.class),
    VALIDATE_TOKEN("/sdk/oauth/validate", HttpMethod.GET, null, null),
    /**
     * Sign-in sends JSON but names no answer class.
     */
    UM_SIGNIN_GETTOKEN("/sdk/um/signin", HttpMethod.POST, CONTENT_TYPE_JSON, null),
    UM_SEND_ONE_TIME_PASSWORD("/sdk/um/otp", HttpMethod.POST, CONTENT_TYPE_JSON, CitrusUMResponse.class),
    /**
     * Resending the code uses a form body, while the update and verify calls below send JSON; each
     * of the three maps its answer onto its own response class.
     */
    UM_RESEND_MOBILE_VERIFICATION_CODE("/sdk/um/mobile/resend", HttpMethod.POST, CONTENT_TYPE_FORM, SendOTPResponse.class),
    UM_UPDATE_MOBILE("/sdk/um/mobile/update", HttpMethod.PUT, CONTENT_TYPE_JSON, UpdateMobileResponse.class),
    UM_VERIFY_MOBILE("/sdk/um/mobile/verify", HttpMethod.POST, CONTENT_TYPE_JSON, VerifyMobileResponse.class),
    UM_GET_PROFILE_INFO("/sdk/um/profile", HttpMethod.GET, null, null),
    UM_UPDATE_USER_PROFILE("/sdk/um/profile/update", HttpMethod.PUT, CONTENT_TYPE_JSON, CitrusUMResponse.class),
    UM_CHANGE_PASSWORD("/sdk/um/password/change", HttpMethod.PUT, CONTENT_TYPE_FORM, CitrusUMResponse.class),
    UM_RESET_USER_PASSWORD("/sdk/um/password/reset", HttpMethod.POST, CONTENT_TYPE_FORM, CitrusUMResponse.class),
    /**
     * Linking names no class; the verify-mobile step maps onto a token directly, and the email-OTP
     * step onto a wrapper that holds one.
     */
    UM_LINK_USER_EXTENDED("/sdk/um/link", HttpMethod.POST, CONTENT_TYPE_JSON, null),
    UM_LINK_USER_EXTENDED_VERIFY_MOBILE_AND_SIGN_IN("/sdk/um/link/verify-mobile", HttpMethod.POST, CONTENT_TYPE_JSON, AccessToken.class),
    UM_LINK_USER_EXTENDED_VERIFY_EOTP_AND_UPDATE_MOBILE("/sdk/um/link/verify-eotp", HttpMethod.POST, CONTENT_TYPE_FORM, LinkUserVerifyEOTPUpdateMobile.class),
    /**
     * The balance maps onto Amount, whose JSON keys are its field names, value and currency.
     */
    PREPAID_GET_BALANCE("/sdk/prepaid/balance", HttpMethod.GET, null, Amount.class),
    PREPAID_GET_PREPAID_BILL("/sdk/prepaid/bill", HttpMethod.POST, CONTENT_TYPE_FORM, CitrusPrepaidBill.class),
    PREPAID_SEND_MONEY_BY_MOBILE("/sdk/prepaid/send", HttpMethod.POST, CONTENT_TYPE_FORM, PaymentResponse.class),
    PREPAID_CASHOUT("/sdk/prepaid/cashout", HttpMethod.POST, CONTENT_TYPE_FORM, PaymentResponse.class),
    /**
     * Both reading and saving cash-out details leave the class null.
     */
    PREPAID_GET_CASHOUT_INFO("/sdk/prepaid/cashout-info", HttpMethod.GET, null, null),
    PREPAID_SAVE_CASHOUT_INFO("/sdk/prepaid/cashout-info/save", HttpMethod.PUT, CONTENT_TYPE_JSON, null),
    /**
     * The three subscription writes share SubscriptionResponse and send form bodies; create uses
     * POST, while update and deactivate use PUT.
     */
    PREPAID_CREATE_SUBSCRIPTION("/sdk/prepaid/subscription/create", HttpMethod.POST, CONTENT_TYPE_FORM, SubscriptionResponse.class),
    PREPAID_UPDATE_SUBSCRIPTION("/sdk/prepaid/subscription/update", HttpMethod.PUT, CONTENT_TYPE_FORM, SubscriptionResponse.class),
    PREPAID_DEACTIVATE_SUBSCRIPTION("/sdk/prepaid/subscription/deactivate", HttpMethod.PUT, CONTENT_TYPE_FORM, SubscriptionResponse.class),
    PREPAID_GET_ACTIVE_SUBSCRIPTION("/sdk/prepaid/subscription/active", HttpMethod.GET, null, null),
    /**
     * None of the three wallet payment-gateway entries names a class.
     */
    WALLET_PG_FETCH_CONSUMER_PROFILE("/sdk/walletpg/profile", HttpMethod.POST, CONTENT_TYPE_FORM, null),
    WALLET_PG_CHARGE("/sdk/walletpg/charge", HttpMethod.POST, CONTENT_TYPE_JSON, null),
    WALLET_PG_CANCEL_PAYMENT("/sdk/walletpg/cancel", HttpMethod.POST, CONTENT_TYPE_JSON, null);

    private final String relativeUrl;
    private final HttpMethod httpMethod;
    private final String bodyContentType;
    /**
     * A raw Class, so nothing links the parsed type to the constant at compile time.
     */
    private final Class clazz;

    Api(String relativeUrl, HttpMethod httpMethod, String bodyContentType, Class clazz) {
        this.relativeUrl = relativeUrl;
        this.httpMethod = httpMethod;
        this.bodyContentType = bodyContentType;
        this.clazz = clazz;
    }

    public String getRelativeUrl() {
        return relativeUrl;
    }

    public HttpMethod getHttpMethod() {
        return httpMethod;
    }

    public String getBodyContentType() {
        return bodyContentType;
    }

    public Class getClazz() {
        return clazz;
    }
}
