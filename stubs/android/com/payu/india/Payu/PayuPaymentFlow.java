// Stand-in for the PayU India SDK's payment screen (not served by any registry). No payment page
// opens and no money moves: the payment ends as a failure, delivered on the main thread to the
// activity's onActivityResult (PAYU_REQUEST_CODE, RESULT_CANCELED, "payu_response" and "result"
// holding the gateway's JSON answer). Only test code may set answerPaid to get a success instead.
package com.payu.india.Payu;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.payu.india.Model.PaymentParams;
import com.payu.india.Model.PayuConfig;
import com.payu.india.Model.PayuHashes;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;

public class PayuPaymentFlow {
    public static final int PAYU_REQUEST_CODE = 100;

    /** For tests only (package-private, set by reflection): makes the next payments answer paid. */
    static boolean answerPaid = false;

    public static void start(final Activity activity, PayuConfig config, final PaymentParams params, PayuHashes hashes) {
        final boolean paid = answerPaid;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Intent data = new Intent();
                try {
                    String response = new JSONObject().put("status", paid ? "success" : "failure").put("txnid", params.getTxnId())
                            .put("amount", params.getAmount()).put("key", params.getKey()).toString();
                    data.putExtra("payu_response", response);
                    data.putExtra("result", response);
                    Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    onActivityResult.setAccessible(true);
                    onActivityResult.invoke(activity, PAYU_REQUEST_CODE, paid ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
                } catch (JSONException | ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }
}
