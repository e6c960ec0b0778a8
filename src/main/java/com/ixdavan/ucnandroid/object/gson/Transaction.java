/*
 * One transaction entry; remarks is Object, so Gson keeps whatever JSON shape arrives there.
 */
package com.ixdavan.ucnandroid.object.gson;

public class Transaction {
    public String responseinfo_id;
    public String amount;
    public String date;
    public String type;
    public Object remarks;
    public String number;
}
