/*
 * Top-level holder wrapping one Broadbandsubscription with its status string.
 */
package com.ixdavan.ucnandroid.object.gson;

public class EnquiryRootObject {
    public Broadbandsubscription broadbandsubscription;
}
