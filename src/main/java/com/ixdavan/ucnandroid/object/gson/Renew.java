/*
 * Middle level of the renew response: RenewPackRoot.renew holds this, which holds responsestatus.
 */
package com.ixdavan.ucnandroid.object.gson;

public class Renew{
    public RenewPackResponseStatus responsestatus;
}
