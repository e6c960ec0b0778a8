// Stand-in for the Paytm payment SDK (not served by any registry). No payment page opens and no
// money moves: a started transaction ends, on the main thread, through onTransactionCancel with a
// TXN_FAILURE response for the order. Only test code may set answerPaid to get
// onTransactionResponse with TXN_SUCCESS instead.
package com.paytm.pgsdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class PaytmPGService {

    /** For tests only (package-private, set by reflection): makes the next transactions answer paid. */
    static boolean answerPaid = false;

    private PaytmOrder order;

    public static PaytmPGService getProductionService() {
        return new PaytmPGService();
    }

    public static PaytmPGService getStagingService() {
        return new PaytmPGService();
    }

    public void initialize(PaytmOrder order, Object certificate) {
        this.order = order;
    }

    public void startPaymentTransaction(Context context, boolean hideHeader, boolean sendAllChecksumResponseParams,
                                        final PaytmPaymentTransactionCallback callback) {
        final boolean paid = answerPaid;
        final Bundle response = new Bundle();
        response.putString("ORDERID", order.requestParams.get("ORDER_ID"));
        response.putString("TXNAMOUNT", order.requestParams.get("TXN_AMOUNT"));
        response.putString("STATUS", paid ? "TXN_SUCCESS" : "TXN_FAILURE");
        response.putString("RESPCODE", paid ? "01" : "141");
        response.putString("RESPMSG", paid ? "Txn Success" : "User has not completed transaction.");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (paid) {
                    callback.onTransactionResponse(response);
                } else {
                    callback.onTransactionCancel("Transaction cancelled", response);
                }
            }
        });
    }
}
