package com.ixdavan.ucnandroid.presenter;

import com.ixdavan.ucnandroid.views.IRegisterResult;

/**
 * Presenter of the registration screen; it keeps the view its results go to.
 */
public class RegistrationPresenter {
    private final IRegisterResult registerResult;

    public RegistrationPresenter(IRegisterResult registerResult) {
        this.registerResult = registerResult;
    }
}
