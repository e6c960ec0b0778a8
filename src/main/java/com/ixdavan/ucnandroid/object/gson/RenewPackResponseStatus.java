/*
 * Status code and message of a pack renewal, both kept as text, reached through Renew.
 */
package com.ixdavan.ucnandroid.object.gson;

public class RenewPackResponseStatus {
    public String statuscode;
    public String statusmessage;
}
