/*
 * Shows a checkout summary for one set-top box and sends its package request. On creation it reads
 * the box, customer and contract values from the launching intent. It then fetches a billing
 * breakdown for the chosen service id and fills an expandable list and the grand total. Confirming
 * posts the request, and on a true status the server message appears in a dialog whose yes button
 * moves on to payment or the dashboard. GrandTotal is filled by the totals call and packageRequest
 * by the send call, and both are read when the payment screen opens.
 */
package com.ixdavan.ucnandroid.presentation.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ixdavan.ucnandroid.R;
import com.ixdavan.ucnandroid.common.ApiConfig;
import com.ixdavan.ucnandroid.common.INetworkParseJson;
import com.ixdavan.ucnandroid.common.JsonParserUsingVolleyLibrary;
import com.ixdavan.ucnandroid.common.UCNCustomerInfo;
import com.ixdavan.ucnandroid.db.SharedPreferencesManager;
import com.ixdavan.ucnandroid.model.PackageChannlAmountDetails;
import com.ixdavan.ucnandroid.model.PackagePaymentDetails;
import com.ixdavan.ucnandroid.presentation.adapter.UcnPackagesAdapter;
import com.ixdavan.ucnandroid.presentation.custom.AVLoadingIndicatorDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each network call here shows a non-cancelable loading dialog, and every result, error and
 * exception path dismisses it so the screen is not left blocked.
 */
public class ProceedToCheckoutActivity extends AppCompatActivity {

    TextView txt_set_top_box_number, txt_box_name, txt_grand_total, txt_confirm_and_send_request;
    /**
     * Billing sections from the last totals response; the send step walks this list, and the
     * adapter displays it.
     */
    ArrayList<PackagePaymentDetails> packagePaymentDetailsArrayList = new ArrayList<>();
    /**
     * After a totals response this field points at the last section's row list; each section keeps
     * its own list.
     */
    ArrayList<PackageChannlAmountDetails> packageChannlAmountDetailsArrayList = new ArrayList<>();
    /**
     * Filled from intent extras in onCreate; any extra that is absent stays null.
     */
    String serviceId,BoxName,CustomerID,ContractNo,CustomerEntityID,BoxNo,userName;
    /**
     * GrandTotal comes from the totals response and packageRequest from a successful send; both
     * stay null until those calls succeed.
     */
    String GrandTotal, packageRequest;
    ExpandableListView expandableListViewOne;
    private SharedPreferences userPref;
    /**
     * Replaced with a new parser for every request, so it only refers to the most recent call.
     */
    private JsonParserUsingVolleyLibrary jsonParserUsingVolleyLibrary;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_proceed_to_checkout);
        SharedPreferencesManager.init(this);
        userPref = PreferenceManager.getDefaultSharedPreferences(this);
        packagePaymentDetailsArrayList.clear();
        packageChannlAmountDetailsArrayList.clear();
        try {
            // If the intent has no extras, getExtras() returns null and this line throws. The
            // catch below swallows it, so every field, including userName, stays null and initView
            // still runs.
            serviceId = getIntent().getExtras().getString("serviceId");
            BoxName= getIntent().getExtras().getString("BoxName");
            CustomerID= getIntent().getExtras().getString("CustomerID");
            ContractNo= getIntent().getExtras().getString("ContractNo");
            CustomerEntityID= getIntent().getExtras().getString("CustomerEntityID");
            BoxNo= getIntent().getExtras().getString("BoxNo");
            // Missing name keys default to empty strings, so the worst case is a single space.
            userName= userPref.getString("FirstName", "") +
                    " " +
                    userPref.getString("LastName", "");

        }catch (NullPointerException ex){
            ex.printStackTrace();
        }
        initView();
    }
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
    private void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar above installs the toolbar, which is why the action bar can be used
        // directly here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        txt_set_top_box_number = (TextView) findViewById(R.id.txt_set_top_box_number);
        txt_box_name = (TextView) findViewById(R.id.txt_box_name);
        txt_grand_total = (TextView) findViewById(R.id.txt_grand_total);
        txt_confirm_and_send_request = (TextView) findViewById(R.id.txt_confirm_and_send_request);
        expandableListViewOne = (ExpandableListView) findViewById(R.id.expandableListViewOne);

        txt_box_name.setText(BoxName);
        txt_set_top_box_number.setText(BoxNo);

        // Runs after every view is bound, because the response callback writes to txt_grand_total
        // and expandableListViewOne.
        GetCalculateGrandTotal(serviceId);

        // The button can be pressed before the totals call returns, in which case GrandTotal is
        // still null when the payment screen is opened.
        txt_confirm_and_send_request.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SendPackageRequest();
            }
        });
    }


    /**
     * GETs the totals endpoint with the service id appended to the URL and rebuilds the section
     * list from the reply. The body object is empty because all input travels in the URL.
     */
    private void GetCalculateGrandTotal(String serviceId) {
        final AVLoadingIndicatorDialog dialog = new AVLoadingIndicatorDialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.show();

        try {
            JSONObject jsonObject = new JSONObject();

            // A null serviceId is concatenated as the text "null".
            jsonParserUsingVolleyLibrary = new JsonParserUsingVolleyLibrary(ProceedToCheckoutActivity.this, ApiConfig.CalculateGrandTotal+serviceId);
            jsonParserUsingVolleyLibrary.Execute(jsonObject, JsonParserUsingVolleyLibrary.RequestMethod.GET, new INetworkParseJson() {
                @Override
                public void onJsonResult(String result) {
                    dialog.dismiss();
                    try {
                        Log.v("VOLLEY", result.toString());
                        JSONObject object = new JSONObject(result);

                        // Status and Result are both read before the status check, so a reply
                        // missing either one throws and ends in the catch below.
                        Boolean status = object.getBoolean("Status");
                        JSONObject resultObject = object.getJSONObject("Result");

                        // On a false status the old list is kept and no new adapter is set.
                        if (status) {
                            JSONArray BillingSections = resultObject.getJSONArray("BillingSections");
                            GrandTotal = resultObject.getString("GrandTotal");

                            // For example, a GrandTotal of "450.00" is shown as the rupee string,
                            // a space, then "450.00".
                            txt_grand_total.setText(getResources().getString(R.string.str_rupee)+" "+GrandTotal);
                            packagePaymentDetailsArrayList.clear();
                            packagePaymentDetailsArrayList=new ArrayList<>();

                            for (int i = 0; i < BillingSections.length(); i++) {
                                JSONObject jsonObject = BillingSections.getJSONObject(i);

                                String SectionName = jsonObject.getString("SectionName");
                                PackagePaymentDetails packagePaymentDetails = new PackagePaymentDetails();
                                packagePaymentDetails.setSectionName(SectionName);

                                JSONArray BillingDetails = jsonObject.getJSONArray("BillingDetails");

                                // A fresh list for each section is needed because the section
                                // object keeps this reference. Reusing one list would make every
                                // section show all rows.
                                packageChannlAmountDetailsArrayList = new ArrayList<>();
                                packageChannlAmountDetailsArrayList.clear();
                                for (int j = 0; j < BillingDetails.length(); j++) {

                                    JSONObject jobj = BillingDetails.getJSONObject(j);
                                    PackageChannlAmountDetails packageChannlAmountDetails = new PackageChannlAmountDetails();

                                    // Each key is optional; when it is absent the setter is
                                    // skipped and the model keeps its default value.
                                    if (jobj.has("PackageName"))
                                        packageChannlAmountDetails.setPackageName(jobj.getString("PackageName"));

                                    if (jobj.has("PackageAmount"))
                                        packageChannlAmountDetails.setPackageAmount(jobj.getDouble("PackageAmount"));

                                    if (jobj.has("ServiceID"))
                                        packageChannlAmountDetails.setServiceID( String.valueOf(jobj.getInt("ServiceID")));

                                    if (jobj.has("PackageType"))
                                        packageChannlAmountDetails.setPackageType(jobj.getString("PackageType"));

                                    if (jobj.has("ServiceCode"))
                                        packageChannlAmountDetails.setServiceCode(jobj.getString("ServiceCode"));

                                    if (jobj.has("BroadCasterName"))
                                        packageChannlAmountDetails.setBroadCasterName(jobj.getString("BroadCasterName"));

                                    if (jobj.has("ServiceName"))
                                        packageChannlAmountDetails.setServiceName(jobj.getString("ServiceName"));

                                    packageChannlAmountDetailsArrayList.add(packageChannlAmountDetails);
                                }
                                packagePaymentDetails.setPackageChannlAmountDetailsArrayList(packageChannlAmountDetailsArrayList);
                                packagePaymentDetailsArrayList.add(packagePaymentDetails);
                            }
                        }

                        // The adapter is attached only when at least one section was parsed, so an
                        // empty reply leaves the list as it was.
                        if (packagePaymentDetailsArrayList.size() > 0 && !packagePaymentDetailsArrayList.isEmpty()) {
                           UcnPackagesAdapter packagesAdapter = new UcnPackagesAdapter(ProceedToCheckoutActivity.this,packagePaymentDetailsArrayList);
                            expandableListViewOne.setAdapter(packagesAdapter);
                        }

                    } catch (JSONException e) {
                        dialog.dismiss();
                    }
                }

                @Override
                public void onJsonError(String error) {
                    dialog.dismiss();
                }
            });

        } catch (Exception ex) {
            dialog.dismiss();
        }

    }


    /**
     * POSTs the customer, contract and selected service details, then on success keeps a copy of
     * the body with the box number for the payment screen.
     */
    private void SendPackageRequest(){

        final AVLoadingIndicatorDialog dialog = new AVLoadingIndicatorDialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.show();
        try {
            JSONObject jsonObject = new JSONObject();

            try {
                JSONArray jsonArray = new JSONArray();
                for (int z=0;z<packagePaymentDetailsArrayList.size();z++){

                    packageChannlAmountDetailsArrayList=packagePaymentDetailsArrayList.get(z).getPackageChannlAmountDetailsArrayList();
                    for (int i=0;i<packageChannlAmountDetailsArrayList.size();i++){

                       JSONObject jsonObjects = new JSONObject();
                        jsonObjects.put("ServiceID", packageChannlAmountDetailsArrayList.get(i).getServiceID());
                        jsonObjects.put("PackageType", packageChannlAmountDetailsArrayList.get(i).getPackageType());
                        jsonObjects.put("ServiceCode", packageChannlAmountDetailsArrayList.get(i).getServiceCode());
                        jsonObjects.put("ServiceName", packageChannlAmountDetailsArrayList.get(i).getServiceName());
                        jsonObjects.put("BroadCasterName", packageChannlAmountDetailsArrayList.get(i).getBroadCasterName());
                        jsonObjects.put("PackageAmount", packageChannlAmountDetailsArrayList.get(i).getPackageAmount());
                        jsonArray.put(jsonObjects);
                    }

                }
                // org.json drops a key whose value is null, so any intent extra that was absent is
                // simply left out of the body.
                jsonObject.put("UserName", userName);
                jsonObject.put("CustomerID",CustomerID);
                jsonObject.put("ContractNo",ContractNo);
                jsonObject.put("EntityID",CustomerEntityID);
                jsonObject.put("UserSelectedPackages",serviceId);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            jsonParserUsingVolleyLibrary = new JsonParserUsingVolleyLibrary(ProceedToCheckoutActivity.this, ApiConfig.SendPackageRequest);
            jsonParserUsingVolleyLibrary.Execute(jsonObject, JsonParserUsingVolleyLibrary.RequestMethod.POST, new INetworkParseJson() {
                @Override
                public void onJsonResult(String result) {
                    dialog.dismiss();
                    try {
                        Log.v("VOLLEY", result.toString());
                        JSONObject object = new JSONObject(result);
                        Boolean status = object.getBoolean("Status");
                        // On a false status the loading dialog just closes and no message is
                        // shown.
                        if (status){
                            // This adds BoxNo to the request body after it was sent and keeps the
                            // resulting text in packageRequest. The yes button later passes that
                            // text to the payment screen as PostJson.
                            packageRequest = jsonObject.put("BoxNo", BoxNo).toString();
                            String resultObject = object.getString("Result");
                            showDialog(ProceedToCheckoutActivity.this,resultObject);
                        }
                    } catch (JSONException e) {
                        dialog.dismiss();
                    }
                }

                @Override
                public void onJsonError(String error) {
                    dialog.dismiss();
                }
            });

        } catch (Exception ex) {
            dialog.dismiss();
        }
    }

    /**
     * Shows the server message in a non-cancelable dialog; the no button closes it, and the yes button
     * opens the payment screen (an operator signed with a payment gateway) or the dashboard and
     * finishes this screen, so checkout cannot be returned to with back.
     */
    public void showDialog(Activity activity, String msg){
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_app_version);

        // The layout must provide txt_dia, btn_no and btn_yes, or these lookups return null and
        // the setText or listener calls below throw.
        TextView text = (TextView) dialog.findViewById(R.id.txt_dia);
        // The no button only closes the dialog and leaves this screen open.
        Button btnno = (Button) dialog.findViewById(R.id.btn_no);
        Button btnyes = (Button) dialog.findViewById(R.id.btn_yes);
        text.setText(msg);
        btnno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnyes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(ProceedToCheckoutActivity.this,UserDashboardActivity.class);
                // Comparing from the literal side means a null flag counts as false, so the
                // dashboard is opened.
                if ("true".equals(UCNCustomerInfo.getInstance(ProceedToCheckoutActivity.this).IsOperatorSignedWithPG)) {
                    // GrandTotal and packageRequest are set at this point whenever the totals call
                    // succeeded, because this dialog is only shown after a successful send.
                    intent = new Intent(ProceedToCheckoutActivity.this, PaymentOptionActivity.class).putExtra("Amount", GrandTotal).putExtra("PostJson", packageRequest);
                }
                startActivity(intent);
                finish();
            }
        });

        dialog.show();

    }
}
