/*
 * Outermost Gson wrapper for the renew response; its single field matches JSON key renew.
 */
package com.ixdavan.ucnandroid.object.gson;

public class RenewPackRoot {
    public Renew renew;
}
