/*
 * Callbacks that deliver either a transaction history model or an error message.
 */
package com.ixdavan.ucnandroid.views;

import com.ixdavan.ucnandroid.model.TransactionHistoryModel;

public interface ITransactionResult {
    void onError(String errorMessage);
    void transactionResult(TransactionHistoryModel result);
}
