/*
 * Pairs the shared Responsestatus block with the list of Transaction entries under key
 * transaction.
 */
package com.ixdavan.ucnandroid.object.gson;

import java.util.List;

public class Transactiondetails{
    public Responsestatus responsestatus;
    public List<Transaction> transaction;
}
