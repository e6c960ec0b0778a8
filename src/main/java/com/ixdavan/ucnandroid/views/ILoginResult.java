/*
 * Callbacks that deliver a login outcome as a success message or an error message.
 */
package com.ixdavan.ucnandroid.views;

public interface ILoginResult
{
    public interface ILogin {
        public void onLoginResult(String Message);

        public void onLoginError(String ErrorMessage);
    }
}
