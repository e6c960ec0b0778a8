/*
 * Top-level holder wrapping a single Pgtransactiondetail object, with no logic.
 */
package com.ixdavan.ucnandroid.object.gson;

public class PaymentStatusRootObject {

    public Pgtransactiondetail pgtransactiondetail;
}
