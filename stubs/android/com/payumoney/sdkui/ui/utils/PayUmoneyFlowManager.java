// Stand-in for the PayUmoney SDK (not served by any registry). No payment page opens and no
// money moves: the payment ends as FAILED, delivered to the activity's onActivityResult
// (REQUEST_CODE_PAYMENT, RESULT_OK, the TransactionResponse under INTENT_EXTRA_TRANSACTION_RESPONSE)
// on the main thread. Only test code may set answerPaid to get a SUCCESSFUL answer instead.
package com.payumoney.sdkui.ui.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.payumoney.core.PayUmoneySdkInitializer;
import com.payumoney.core.entity.TransactionResponse;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;

public class PayUmoneyFlowManager {
    public static final int REQUEST_CODE_PAYMENT = 10000;
    public static final String INTENT_EXTRA_TRANSACTION_RESPONSE = "INTENT_EXTRA_TRANSACTION_RESPONSE";

    /** For tests only (package-private, set by reflection): makes the next payments answer paid. */
    static boolean answerPaid = false;

    public static void startPayUMoneyFlow(final PayUmoneySdkInitializer.PaymentParam paymentParam, final Activity activity) {
        final boolean paid = answerPaid;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Intent data = new Intent();
                data.putExtra(INTENT_EXTRA_TRANSACTION_RESPONSE, new TransactionResponse(
                        paid ? TransactionResponse.TransactionStatus.SUCCESSFUL : TransactionResponse.TransactionStatus.FAILED,
                        response(paymentParam, paid)));
                try {
                    Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    onActivityResult.setAccessible(true);
                    onActivityResult.invoke(activity, REQUEST_CODE_PAYMENT, Activity.RESULT_OK, data);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }

    private static String response(PayUmoneySdkInitializer.PaymentParam paymentParam, boolean paid) {
        try {
            JSONObject result = new JSONObject()
                    .put("status", paid ? "success" : "failure")
                    .put("txnid", paymentParam.getTxnId())
                    .put("paymentId", paid ? "standin-" + paymentParam.getTxnId() : "")
                    .put("amount", paymentParam.getAmount());
            return new JSONObject().put("result", result).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
