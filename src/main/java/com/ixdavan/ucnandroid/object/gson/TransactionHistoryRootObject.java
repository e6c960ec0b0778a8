/*
 * Outermost wrapper for transaction history, binding key transactiondetails to the status plus
 * transaction list.
 */
package com.ixdavan.ucnandroid.object.gson;

public class TransactionHistoryRootObject {

    public Transactiondetails transactiondetails;
}
