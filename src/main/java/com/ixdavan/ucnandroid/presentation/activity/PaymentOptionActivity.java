package com.ixdavan.ucnandroid.presentation.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdavan.ucnandroid.R;
import com.ixdavan.ucnandroid.common.ApiConfig;
import com.ixdavan.ucnandroid.common.UCNCustomerInfo;
import com.ixdavan.ucnandroid.presentation.application.UCNCart;
import com.ixdavan.ucnandroid.presenter.PaymentPresenter;
import com.ixdavan.ucnandroid.views.IPaymentResult;
import com.payumoney.core.PayUmoneySdkInitializer;
import com.payumoney.core.entity.TransactionResponse;
import com.payumoney.sdkui.ui.utils.PayUmoneyFlowManager;
import com.payumoney.sdkui.ui.utils.ResultModel;

import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentOptionActivity extends AppCompatActivity implements IPaymentResult {
    TextView payable_amount;
    Button paybyupi, paybypay_u_money;
    /**
     * Filled from the UPI reply in onActivityResult. ApprovalRefNo is set only when the reply
     * contains that key.
     */
    String ApprovalRefNo, Status;
    /**
     * transactionRef is generated for the outgoing UPI link and is not sent in the receipt.
     */
    String transactionId, responseCode, transactionRef;
    String _SubName, _SubMobNo;
    /**
     * _ConectionIds comes from BoxNo in the PostJson extra and goes into the receipt as the STB
     * numbers. SubId and CmpId come from UCNCustomerInfo.
     */
    String _ConectionIds, _PayableAmount, _EmailId, CompanyName, SubId, CmpId;
    /**
     * Either "UPI" or "PG", set by the button handlers before payment starts and sent with the
     * receipt.
     */
    String UPIPGTransactionby;
    private ApiConfig apiConfig;
    /**
     * Distinct from transactionRef above. It is set from the UPI reply or from paymentId in the
     * PayUmoney reply, and receipt() sends it as UPIReceiptTransRefNo.
     */
    String transactionref;
    // These will hold all the payment parameters
    PayUmoneySdkInitializer.PaymentParam mPaymentParams;

    public static final String TAG = "PayUMoneySDK Sample";
    String PGMerchantID;
    String PGMerchantKey;
    String PGMerchantSalt;

    PaymentPresenter paymentPresenter;
    JSONObject postJson;

    boolean isOverrideResultScreen = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_option_actovity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        apiConfig = new ApiConfig();
        paymentPresenter = new PaymentPresenter(this);
        // A missing extras bundle throws NullPointerException, which is caught silently, so the
        // amount and connection ids stay null. Malformed PostJson is printed and leaves
        // _ConectionIds unset.
        try {
            _PayableAmount = getIntent().getExtras().getString("Amount");
            String PostJson = getIntent().getExtras().getString("PostJson");
            postJson = new JSONObject(PostJson);
            _ConectionIds = postJson.optString("BoxNo");
        } catch (NullPointerException e) {

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Merchant credentials, email and company name are loaded only when the flag string is
        // exactly "true"; otherwise they stay null.
        if (UCNCustomerInfo.getInstance(this).IsOperatorSignedWithPG.equals("true")) {
            PGMerchantID = UCNCustomerInfo.getInstance(this).PGMerchantID;
            PGMerchantKey = UCNCustomerInfo.getInstance(this).PGMerchantKey;
            PGMerchantSalt = UCNCustomerInfo.getInstance(this).PGMerchantSalt;
            _EmailId = UCNCustomerInfo.getInstance(this).SubscriberEmail;
            CompanyName = UCNCustomerInfo.getInstance(this).CompanyName;
        }
        SubId = UCNCustomerInfo.getInstance(this).SubscriberId;
        CmpId = UCNCustomerInfo.getInstance(this).SubscriberCompanyId;
        SharedPreferences userPref = PreferenceManager.getDefaultSharedPreferences(this);
        // Missing names default to empty strings, so with neither stored the name is a single
        // space.
        _SubName = userPref.getString("FirstName", "") + " " + userPref.getString("LastName", "");
        _SubMobNo = UCNCart.getmInstance().getBasicdetail().mobileno;
        // initIds must run before initListener because the listeners are attached to the buttons
        // it looks up.
        initIds();
        initListener();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    private void initListener() {
        paybyupi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payByUPI();
            }
        });

        paybypay_u_money.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UPIPGTransactionby = "PG";
                // Passes amount, mobile number and name to the presenter. The outcome is read in
                // onActivityResult under PayUmoneyFlowManager.REQUEST_CODE_PAYMENT.
                paymentPresenter.payByPayUMoney(PaymentOptionActivity.this, _PayableAmount, _SubMobNo, _SubName);
            }
        });

    }


    private void payByUPI() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1; //because months index starts with 0
        int date = calendar.get(Calendar.DATE);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);
        int sec = calendar.get(Calendar.SECOND);

        UPIPGTransactionby = "UPI";
        // Gives 14 digits: a four-digit year, then two-digit month, day, 24-hour hour, minute and
        // second, zero padded, so month 3 becomes 03. Locale.US keeps the digits ASCII.
        transactionRef = String.format(Locale.US, "%04d%02d%02d%02d%02d%02d", year, month, date, hour, min, sec);
        Log.v("transactionRef", transactionRef);
        String companyVpa = UCNCustomerInfo.getInstance(this).CompanyUPIPaymentName;
        String name = UCNCustomerInfo.getInstance(this).CompanyName;
        String transactionNote = "";
        String transactionAmount = _PayableAmount;
        // Only the payee name and the note are URI-encoded. The address, reference and amount are
        // inserted as they are.
        Uri uri = Uri.parse("upi://pay?pa=" + companyVpa + "&tr=" + transactionRef + "&pn=" + Uri.encode(name) + "&tn=" + Uri.encode(transactionNote) + "&am=" + transactionAmount + "&cu=INR");
        Log.v("UPILINK", "onClick: uri: " + uri);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivityForResult(intent, 1);
    }


    private void initIds() {
        /**
         * Initializing the View
         */
        paybyupi = (Button) findViewById(R.id.paybyupi);
        payable_amount = (TextView) findViewById(R.id.payable_amount);
        paybypay_u_money = (Button) findViewById(R.id.paybypay_u_money);
        payable_amount.setText("Payable Amount : Rs. " + _PayableAmount);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the one used in payByUPI.
        if (requestCode == 1) {
            try {
                Log.v("ResponseData", String.valueOf(data));
                Log.v("ResponseData", data.getStringExtra("response"));
                String responseInfo = data.getStringExtra("response");
                // The reply is read by position, not by key: it is split on '&' and the text after
                // each part's last '=' is taken. A part "k=v" gives "v", while a part with no '='
                // gives the whole part, since lastIndexOf returns -1 and substring starts at 0.
                String[] str = responseInfo.split("&");
                Log.v("arrayString", String.valueOf(responseInfo));

                // When ApprovalRefNo is present, five parts are read in the order id, response
                // code, approval reference, status, reference. Otherwise four are read, without
                // the approval reference. Fewer parts throw ArrayIndexOutOfBoundsException, which
                // is caught below.
                if (responseInfo.contains("ApprovalRefNo")) {
                    String str1 = str[0];
                    transactionId = str1.substring(str1.lastIndexOf("=") + 1);
                    String str2 = str[1];
                    responseCode = str2.substring(str2.lastIndexOf("=") + 1);
                    String str3 = str[2];
                    ApprovalRefNo = str3.substring(str3.lastIndexOf("=") + 1);
                    String str4 = str[3];
                    Status = str4.substring(str4.lastIndexOf("=") + 1);
                    String str5 = str[4];
                    transactionref = str5.substring(str5.lastIndexOf("=") + 1);
                } else {
                    String str1 = str[0];
                    transactionId = str1.substring(str1.lastIndexOf("=") + 1);
                    String str2 = str[1];
                    responseCode = str2.substring(str2.lastIndexOf("=") + 1);
                    String str3 = str[2];
                    Status = str3.substring(str3.lastIndexOf("=") + 1);
                    String str4 = str[3];
                    transactionref = str4.substring(str4.lastIndexOf("=") + 1);

                }
                Log.v("arrayString", transactionId);
                Log.v("arrayString", responseCode);
                Log.v("arrayString", Status);
                Log.v("arrayString", transactionref);

                // Success means SUCCESS appears anywhere in the reply, case-sensitive, not only in
                // the status value.
                if (responseInfo.contains("SUCCESS")) {
                    paymentPresenter.addCustomerReceipt(receipt(), PaymentOptionActivity.this);

                } else {
                    showDialogMessage("0", "Sorry", "Transaction Failed !");
                }
            } catch (NullPointerException e) {
                // A null data intent or a missing response string ends up here and is only logged.
                Log.v("arrayString", e.getMessage());
            } catch (Exception e) {
                Log.v("arrayString", e.getMessage());

            }
        }

        // PayUmoney results are handled only with RESULT_OK and a non-null intent; otherwise
        // nothing is shown.
        if (requestCode == PayUmoneyFlowManager.REQUEST_CODE_PAYMENT && resultCode == RESULT_OK && data != null) {
            TransactionResponse transactionResponse = data
                    .getParcelableExtra(PayUmoneyFlowManager.INTENT_EXTRA_TRANSACTION_RESPONSE);
            ResultModel resultModel = data.getParcelableExtra("result");
            // Check which object is non-null
            if (transactionResponse != null && transactionResponse.getPayuResponse() != null) {
                if (transactionResponse.getTransactionStatus().equals(TransactionResponse.TransactionStatus.SUCCESSFUL)) {
                    // The toast appears as soon as the SDK reports success, before the status
                    // inside the JSON is checked.
                    Toast.makeText(this, "Success", Toast.LENGTH_SHORT).show();
                    //Success Transaction
                    String payuResponse = null;
                    try {
                        payuResponse = transactionResponse.getPayuResponse();
                        transactionResponse.getTransactionDetails();
                    } catch (NullPointerException e) {

                    }
                    Log.v("payuResponse", payuResponse);
                    try {
                        // payuResponse must hold a result object. Only status "success" copies
                        // txnid, paymentId and amount into the receipt fields, overwriting the
                        // amount from the intent. Any other status shows no dialog.
                        JSONObject object = new JSONObject(payuResponse);
                        JSONObject result = object.getJSONObject("result");
                        String status = result.getString("status");
                        if (status.equals("success")) {
                            transactionId = result.getString("txnid");
                            transactionref = result.getString("paymentId");
                            _PayableAmount = result.getString("amount");
                            paymentPresenter.addCustomerReceipt(receipt(), PaymentOptionActivity.this);
                        }
                        Log.v("result", String.valueOf(result));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showDialogMessage("0", "Sorry !", "Payment Failed");
                    }
                } else {
                    showDialogMessage("0", "Sorry", "Transaction Failed !");
                }
            } else if (resultModel != null && resultModel.getError() != null) {
                Log.d(TAG, "Error response : " + resultModel.getError().getTransactionResponse());
            } else {
                Log.d(TAG, "Both objects are null!");
            }
        }

    }

    /**
     * Builds the receipt body from the fields set by the last payment result, so it belongs after
     * onActivityResult has filled transactionId and transactionref. Both payment paths use the
     * same UPIReceiptTrans* keys, and UPIPGTransactionby tells them apart.
     */
    private JSONObject receipt() throws JSONException {
        JSONObject jsObject = new JSONObject();
        jsObject.put("UPIReceiptTransNumber", transactionId);
        jsObject.put("UPIReceiptTransSubscriberID", SubId);
        jsObject.put("UPIReceiptTransCompanyID", CmpId);
        jsObject.put("UPIReceiptTransAmount", _PayableAmount);
        jsObject.put("UPIReceiptTransSTBNos", _ConectionIds);
        jsObject.put("UPIReceiptTransRefNo", transactionref);
        jsObject.put("UPIPGTransactionby", UPIPGTransactionby);
        return jsObject;
    }

    @Override
    public void addReceiptResult(String result) {
        // Only the exact string "true" counts as success; any other value gives the failure
        // dialog.
        if (result.equals("true")) {
            showDialogMessage("1", "Congratulation !", "Payment Success");
        } else {
            showDialogMessage("0", "Sorry !", "Payment Failed");
        }

    }

    @Override
    public void addReceiptError(String result) {
    }

    @Override
    public void payUMoneyResult() {
    }

    /**
     * Shows a dialog that cannot be cancelled and closes only through its OK button. Status "1"
     * selects the check icon and any other value the cross icon, while title and message are set
     * the same way in both cases.
     */
    private void showDialogMessage(String eventuerStatus, String title, String massage) {
        final Dialog eventDialog = new Dialog(PaymentOptionActivity.this);
        eventDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        eventDialog.setContentView(R.layout.payment_success_dialog);
        eventDialog.setCancelable(false);
        ImageView bt_close = (ImageView) eventDialog.findViewById(R.id.icon);
        TextView title_ = (TextView) eventDialog.findViewById(R.id.title);
        TextView massage_ = (TextView) eventDialog.findViewById(R.id.massage);
        Button ok_b = (Button) eventDialog.findViewById(R.id.ok);
        if (eventuerStatus.equals("1")) {
            bt_close.setImageResource(R.drawable.ic_check_black_24dp);
            title_.setText(title);
            massage_.setText(massage);
        } else {
            bt_close.setImageResource(R.drawable.ic_clear_black_24dp);
            title_.setText(title);
            massage_.setText(massage);
        }
        ok_b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eventDialog.dismiss();
            }
        });
        eventDialog.show();
    }

}
