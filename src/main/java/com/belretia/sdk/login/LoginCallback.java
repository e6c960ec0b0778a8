/*
 * Outcomes that LoginApiPresenter reports back to CitrusLoginApi, which implements them to drive
 * its screen and listener.
 */
package com.belretia.sdk.login;

import com.belretia.sdk.response.CitrusError;

interface LoginCallback {
    void onLoginError(PasswordType passwordType, CitrusError citrusError);

    void onShowLoginScreen(FindUserResponse findUserResponse);

    void sendError(CitrusError error);

    void sendResponse();
}
