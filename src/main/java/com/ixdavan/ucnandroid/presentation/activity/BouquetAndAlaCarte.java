/*
 * Shows the channel packages that can be bought for one set-top box, and lets the user review the
 * selection, go to checkout, or see the packages already held with their tax totals. onCreate
 * reads the box and customer extras, stores an empty selection, then starts a chain of three GET
 * requests. Each success callback builds one titled section of broadcasters and their bouquets,
 * then starts the next request; the last request binds all collected sections to the expandable
 * list. The review and checkout actions both read the selection stored in
 * SharedPreferencesManager.
 */
package com.ixdavan.ucnandroid.presentation.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdavan.ucnandroid.R;
import com.ixdavan.ucnandroid.common.AddRemovePackgeModel;
import com.ixdavan.ucnandroid.common.ApiConfig;
import com.ixdavan.ucnandroid.common.CurrentPackageModel;
import com.ixdavan.ucnandroid.common.INetworkParseJson;
import com.ixdavan.ucnandroid.common.JsonParserUsingVolleyLibrary;
import com.ixdavan.ucnandroid.db.SharedPreferencesManager;
import com.ixdavan.ucnandroid.model.BroadcasterBouqutes;
import com.ixdavan.ucnandroid.model.MainUcnPackage;
import com.ixdavan.ucnandroid.model.UcnPackages;
import com.ixdavan.ucnandroid.presentation.adapter.SelectedPackageAdapter;
import com.ixdavan.ucnandroid.presentation.adapter.ThreeLevelAdapter;
import com.ixdavan.ucnandroid.presentation.adapter.ViewPackageAdapter;
import com.ixdavan.ucnandroid.presentation.custom.AVLoadingIndicatorDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One screen for one box. The activity is the click listener for the three text actions wired in
 * setListner, and onClick tells them apart by view id.
 */
public class BouquetAndAlaCarte extends AppCompatActivity implements View.OnClickListener {
    /**
     * Gets its adapter only when the third request finishes. Before that, or if the chain stops
     * early, it shows nothing.
     */
    public static ExpandableListView rlv_ucn_packages;
    private JsonParserUsingVolleyLibrary jsonParserUsingVolleyLibrary;
    /**
     * Set from the launching intent in onCreate and passed on to checkout.
     */
    private String BoxNo, BoxName, CustomerID, ContractNo, IsLCOSignedPaymentGatewayOption, CustomerEntityID;
    /**
     * Set once in initView and wired to this activity as click targets.
     */
    public static TextView txt_view_select, txt_proceed_to_checkout;
    /**
     * Point at the amount views of the newest current-package dialog. The adapter observer in
     * GetCurrentPackage writes the totals into them.
     */
    public static TextView tv_net_amount, tv_gst_amount, tv_gross_total;
    public static TextView txt_packages_amount;
    TextView txt_set_top_box_number, txt_box_name, txt_my_current_packages;
    /**
     * Broadcaster groups of the UCN section. The click handler also walks this list to find
     * checked bouquets.
     */
    ArrayList<UcnPackages> ucnPackagesArrayListone = new ArrayList<>();
    /**
     * Groups of the broadcaster bouquet section, replaced with a new list each time that response
     * parses.
     */
    ArrayList<UcnPackages> ucnPackagesArrayListtwo = new ArrayList<>();
    /**
     * Groups of the ala-carte section, replaced in the same way by the third step.
     */
    ArrayList<UcnPackages> ucnPackagesArrayListthree = new ArrayList<>();
    /**
     * Child lists for one broadcaster at a time; each parse loop points this field at a new list
     * for every broadcaster.
     */
    ArrayList<BroadcasterBouqutes> broadcasterBouqutesArrayList = new ArrayList<>();
    ArrayList<BroadcasterBouqutes> broadcasterBouqutesArrayListAddOn = new ArrayList<>();
    ArrayList<BroadcasterBouqutes> broadcasterBouqutesArrayListAlaCarte = new ArrayList<>();
    /**
     * Top-level sections in append order: UCN, broadcaster bouquets, then ala-carte. A section is
     * present only when its response had Status "true".
     */
    ArrayList<MainUcnPackage> mainUcnPackageArrayList = new ArrayList<>();
    /**
     * The selection the review dialog and checkout use. onClick replaces it with the list stored
     * in SharedPreferencesManager.
     */
    List<AddRemovePackgeModel> addPackgeModel = new ArrayList<>();
    private ArrayList<CurrentPackageModel> currentPackageArray;
    /**
     * Pre-GST sum of the current packages. It is reset when GetCurrentPackage starts and on every
     * adapter change.
     */
    double totalAmount = 0;
    /**
     * Rows for ViewPackageAdapter: one map per held package, keyed by the response field names
     * plus "is_checked".
     */
    private ArrayList<HashMap<String, String>> currentPackItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init must run before any getInstance call, including the save of the empty selection
        // below.
        SharedPreferencesManager.init(this);
        setContentView(R.layout.activity_bouquet_and_ala_carte_new);
        ucnPackagesArrayListone.clear();
        addPackgeModel.clear();
        // Stores the list that was just cleared, so a selection left from an earlier visit is
        // neither shown nor sent to checkout.
        SharedPreferencesManager.getInstance().saveSelectedPckgList(BouquetAndAlaCarte.this, addPackgeModel);
        ucnPackagesArrayListtwo.clear();
        ucnPackagesArrayListthree.clear();
        broadcasterBouqutesArrayList.clear();
        broadcasterBouqutesArrayListAddOn.clear();
        broadcasterBouqutesArrayListAlaCarte.clear();

        try {
            // getExtras() returns null when the intent carries no extras. The first getString then
            // throws, and the catch leaves all six values null; a missing single key only makes
            // that value null.
            BoxNo = getIntent().getExtras().getString("BoxNo");
            BoxName = getIntent().getExtras().getString("BoxName");
            CustomerID = getIntent().getExtras().getString("CustomerId");
            ContractNo = getIntent().getExtras().getString("ContractNo");
            IsLCOSignedPaymentGatewayOption = getIntent().getExtras().getString("IsLCOSignedPaymentGatewayOption");
            CustomerEntityID = getIntent().getExtras().getString("CustomerEntityID");
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        // Must follow the extras, because setData shows BoxName and BoxNo.
        initView();

        // Cleared before the chain starts. If the first response is not successful, this list
        // stays empty and the later sections are appended to it.
        mainUcnPackageArrayList.clear();
        // Each step starts the next one from its success callback, so the three sections load one
        // after another, not in parallel.
        GetAllUCNPackages();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 5000);


    }

    private void initView() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The layout toolbar becomes the action bar, which is what getSupportActionBar returns in
        // the two calls below.
        setSupportActionBar(toolbar);
        // The Up arrow shown here is handled by onSupportNavigateUp.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        txt_packages_amount = findViewById(R.id.txt_packages_amount);
        rlv_ucn_packages = findViewById(R.id.expandableListViewOne);
        txt_set_top_box_number = findViewById(R.id.txt_set_top_box_number);
        txt_box_name = findViewById(R.id.txt_box_name);
        txt_view_select = findViewById(R.id.txt_view_select);
        txt_proceed_to_checkout = findViewById(R.id.txt_proceed_to_checkout);
        txt_my_current_packages = findViewById(R.id.txt_my_current_packages);
        // Both calls use the views found above, so they must run after the findViewById calls.
        setData();
        setListner();
        /*Places the group indicator near the right edge of the list*/
        rlv_ucn_packages.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // If the list's right edge is at 1080 and its width is 1080, the indicator spans
                // 1040 to 1080. The listener is never removed, so the bounds are set again on
                // every layout pass.
                rlv_ucn_packages.setIndicatorBounds(rlv_ucn_packages.getRight() - 40, rlv_ucn_packages.getWidth());
            }
        });
    }

    private void setListner() {
        txt_view_select.setOnClickListener(this);
        txt_proceed_to_checkout.setOnClickListener(this);
        txt_my_current_packages.setOnClickListener(this);
    }

    private void setData() {
        txt_box_name.setText(BoxName);
        txt_set_top_box_number.setText(BoxNo);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up acts exactly like Back; returning true marks the navigation as handled.
        onBackPressed();
        return true;
    }

    //GetAllPackages
    private void GetAllUCNPackages() {
        // A spinner the user cannot cancel covers the screen for this request; every callback path
        // below dismisses it.
        final AVLoadingIndicatorDialog dialog = new AVLoadingIndicatorDialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.show();
        try {
          final  JSONObject jsonObject = new JSONObject();
            // The request body is an empty JSON object. The shared parser field is overwritten by
            // each step.
            jsonParserUsingVolleyLibrary = new JsonParserUsingVolleyLibrary(BouquetAndAlaCarte.this, ApiConfig.getAllBouqutePackages);
            jsonParserUsingVolleyLibrary.Execute(jsonObject, JsonParserUsingVolleyLibrary.RequestMethod.GET, new INetworkParseJson() {
                @Override
                public void onJsonResult(String result) {
                    // Dismissed first, so the spinner of the next step is the only one showing.
                    dialog.dismiss();
                    try {
                        Log.v("VOLLEY", result);
                        // Expects a string Status and, when it is "true", a Result array of
                        // broadcasters. Each broadcaster holds BroadcasterName, PackageCount and a
                        // BroadcasterBouqutes array.
                        JSONObject response = new JSONObject(result);
                        String status = response.getString("Status");
                        if (status.equals("true")) {
                            // A new list replaces the one cleared in onCreate, so the UCN section
                            // is always the first entry when it loads.
                            mainUcnPackageArrayList = new ArrayList<>();
                            MainUcnPackage mainUcnPackage = new MainUcnPackage();
                            mainUcnPackage.setHeaderName("Select UCN Packages");
                            JSONArray Results = response.getJSONArray("Result");
                            ucnPackagesArrayListone.clear();
                            broadcasterBouqutesArrayList = new ArrayList<>();
                            for (int i = 0; i < Results.length(); i++) {
                                JSONObject resultsObject = Results.getJSONObject(i);
                                String BroadcasterName = resultsObject.getString("BroadcasterName");
                                String PackageCount = resultsObject.getString("PackageCount");
                                Log.v("broadcasterName", BroadcasterName);
                                UcnPackages ucnPackages = new UcnPackages();
                                ucnPackages.setBroadcasterName(BroadcasterName);
                                // PackageCount arrives as a string, for example "12", and is
                                // stored as the int 12.
                                ucnPackages.setPackageCount(Integer.parseInt(PackageCount));
                                JSONArray BroadcasterBouqutes = resultsObject.getJSONArray("BroadcasterBouqutes");
                                // A new list for each broadcaster means no two groups are given
                                // the same list object to refill.
                                broadcasterBouqutesArrayList = new ArrayList<>();
                                broadcasterBouqutesArrayList.clear();
                                for (int k = 0; k < BroadcasterBouqutes.length(); k++) {
                                    JSONObject broadcasterBouquets = BroadcasterBouqutes.getJSONObject(k);
                                    BroadcasterBouqutes broadcasterBouqutes = new BroadcasterBouqutes();
                                    // getDouble and getInt throw JSONException when a key is
                                    // missing or not numeric, which moves control to the catch
                                    // below.
                                    broadcasterBouqutes.setBouquteAmount(broadcasterBouquets.getDouble("BouquteAmount"));
                                    broadcasterBouqutes.setRateMasterID(broadcasterBouquets.getInt("RateMasterID"));
                                    broadcasterBouqutes.setServiceID(broadcasterBouquets.getInt("ServiceID"));
                                    broadcasterBouqutes.setServiceCode(broadcasterBouquets.getString("ServiceCode"));
                                    broadcasterBouqutes.setServiceName(broadcasterBouquets.getString("ServiceName"));
                                    broadcasterBouqutes.setServiceType(broadcasterBouquets.getString("ServiceType"));
                                    broadcasterBouqutes.setPackChannelIndex(broadcasterBouquets.getInt("PackChannelIndex"));

                                    broadcasterBouqutesArrayList.add(broadcasterBouqutes);
                                }

                                ucnPackages.setChildren(broadcasterBouqutesArrayList);
                                // A broadcaster is added only after all its bouquets parse. If a
                                // later entry fails, the broadcasters already added stay in
                                // ucnPackagesArrayListone, but the section header below is never
                                // added.
                                ucnPackagesArrayListone.add(ucnPackages);

                            }
                            mainUcnPackage.setUcnPackagesArrayList(ucnPackagesArrayListone);
                            mainUcnPackageArrayList.add(mainUcnPackage);
                        }
                        // This call sits outside the status check, so the next request runs after
                        // any parsable response. A JSONException skips this group and the chain
                        // continues from the catch.
                        GetAllBroadcasterAddOns();
                    } catch (JSONException e) {
                        dialog.dismiss();
                        Log.e("VOLLEY", "UCN packages response could not be read", e);
                        GetAllBroadcasterAddOns();
                    }

                }

                @Override
                public void onJsonError(String error) {
                    // On a network error only the spinner closes. No further request is made, so
                    // the list never gets an adapter.
                    dialog.dismiss();

                }
            });
        } catch (Exception e) {
            // Catches failures while the request is built or sent; the chain also ends here.
            dialog.dismiss();
        }
    }


    /**
     * Second step, started only from the callbacks of GetAllUCNPackages. It appends the
     * broadcaster bouquet section, then starts the ala-carte step after any readable response.
     */
    private void GetAllBroadcasterAddOns() {
         /* Dialog */
        final AVLoadingIndicatorDialog dialog = new AVLoadingIndicatorDialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.show();
        try {
            final JSONObject jsonObject = new JSONObject();
            jsonParserUsingVolleyLibrary = new JsonParserUsingVolleyLibrary(BouquetAndAlaCarte.this, ApiConfig.GET_ALL_BROADCASTER_ADD_ONS_URL);
            jsonParserUsingVolleyLibrary.Execute(jsonObject, JsonParserUsingVolleyLibrary.RequestMethod.GET, new INetworkParseJson() {
                @Override
                public void onJsonResult(String result) {
                    dialog.dismiss();
                    try {
                        Log.v("VOLLEY", result);
                        JSONObject response = new JSONObject(result);
                        String status = response.getString("Status");
                        if (status.equals("true")) {
                            MainUcnPackage mainUcnPackage = new MainUcnPackage();
                            mainUcnPackage.setHeaderName("Select Broadcaster Bouquet / Packages");
                            JSONArray Results = response.getJSONArray("Result");
                            // A new list keeps this section's groups separate from the other two
                            // sections.
                            ucnPackagesArrayListtwo = new ArrayList<>();
                            ucnPackagesArrayListtwo.clear();
                            for (int i = 0; i < Results.length(); i++) {
                                JSONObject resultsObject = Results.getJSONObject(i);
                                String broadcasterName = resultsObject.getString("BroadcasterName");
                                String packageCount = resultsObject.getString("PackageCount");
                                Log.v("broadcasterName", broadcasterName);
                                UcnPackages ucnPackages = new UcnPackages();
                                ucnPackages.setBroadcasterName(broadcasterName);
                                ucnPackages.setPackageCount(Integer.parseInt(packageCount));
                                JSONArray broadcasterBouqutes = resultsObject.getJSONArray("BroadcasterBouqutes");
                                // A new child list for each broadcaster, as in the first step.
                                broadcasterBouqutesArrayListAddOn = new ArrayList<>();
                                broadcasterBouqutesArrayListAddOn.clear();
                                for (int k = 0; k < broadcasterBouqutes.length(); k++) {
                                    JSONObject broadcasterBouquets = broadcasterBouqutes.getJSONObject(k);
                                    BroadcasterBouqutes broadcasterBouqutes1 = new BroadcasterBouqutes();
                                    broadcasterBouqutes1.setBouquteAmount(broadcasterBouquets.getDouble("BouquteAmount"));
                                    broadcasterBouqutes1.setRateMasterID(broadcasterBouquets.getInt("RateMasterID"));
                                    broadcasterBouqutes1.setServiceID(broadcasterBouquets.getInt("ServiceID"));
                                    broadcasterBouqutes1.setServiceCode(broadcasterBouquets.getString("ServiceCode"));
                                    broadcasterBouqutes1.setServiceName(broadcasterBouquets.getString("ServiceName"));
                                    broadcasterBouqutes1.setServiceType(broadcasterBouquets.getString("ServiceType"));
                                    broadcasterBouqutes1.setPackChannelIndex(broadcasterBouquets.getInt("PackChannelIndex"));

                                    broadcasterBouqutesArrayListAddOn.add(broadcasterBouqutes1);
                                }
                                ucnPackages.setChildren(broadcasterBouqutesArrayListAddOn);
                                ucnPackagesArrayListtwo.add(ucnPackages);
                            }
                            mainUcnPackage.setUcnPackagesArrayList(ucnPackagesArrayListtwo);
                            // Appended after the UCN section when that section loaded; otherwise
                            // it becomes the first entry.
                            mainUcnPackageArrayList.add(mainUcnPackage);
                        }
                        GetAllBroadcasterAlaCartes();
                    } catch (JSONException e) {
                        dialog.dismiss();
                        Log.e("VOLLEY", "Broadcaster add-ons response could not be read", e);
                        GetAllBroadcasterAlaCartes();
                    }

                }

                @Override
                public void onJsonError(String error) {
                    // As in the first step, an error here ends the chain before the ala-carte
                    // request is made.
                    dialog.dismiss();

                }
            });
        } catch (
                Exception e)

        {
            dialog.dismiss();
        }
    }

    /**
     * Last step. It appends the ala-carte section and binds every collected section to the list.
     */
    private void GetAllBroadcasterAlaCartes() {
        final AVLoadingIndicatorDialog dialog = new AVLoadingIndicatorDialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.show();
        try {
           JSONObject jsonObject = new JSONObject();
            jsonParserUsingVolleyLibrary = new JsonParserUsingVolleyLibrary(BouquetAndAlaCarte.this, ApiConfig.GET_ALL_BROADCASTER_ALA_CARTES_URL);
            jsonParserUsingVolleyLibrary.Execute(jsonObject, JsonParserUsingVolleyLibrary.RequestMethod.GET, new INetworkParseJson() {
                @Override
                public void onJsonResult(String result) {
                    dialog.dismiss();
                    try {
                        Log.v("VOLLEY", result);
                        JSONObject response = new JSONObject(result);
                        String status = response.getString("Status");
                        if (status.equals("true")) {
                            MainUcnPackage mainUcnPackage = new MainUcnPackage();
                            mainUcnPackage.setHeaderName("Select Ala-Carte Channels");
                            JSONArray Results = response.getJSONArray("Result");
                            // Replaced rather than reused, so this section's group list is
                            // separate from the other two sections.
                            ucnPackagesArrayListthree = new ArrayList<>();
                            ucnPackagesArrayListthree.clear();
                            for (int i = 0; i < Results.length(); i++) {
                                JSONObject resultsObject = Results.getJSONObject(i);
                                String broadcasterName = resultsObject.getString("BroadcasterName");
                                String packageCount = resultsObject.getString("PackageCount");
                                Log.v("broadcasterName", broadcasterName);
                                UcnPackages ucnPackages = new UcnPackages();
                                ucnPackages.setBroadcasterName(broadcasterName);
                                ucnPackages.setPackageCount(Integer.parseInt(packageCount));
                                JSONArray broadcasterBouqutes = resultsObject.getJSONArray("BroadcasterBouqutes");
                                broadcasterBouqutesArrayListAlaCarte = new ArrayList<>();
                                broadcasterBouqutesArrayListAlaCarte.clear();
                                for (int k = 0; k < broadcasterBouqutes.length(); k++) {
                                    JSONObject broadcasterBouquets = broadcasterBouqutes.getJSONObject(k);
                                    BroadcasterBouqutes broadcasterBouqutes2 = new BroadcasterBouqutes();
                                    broadcasterBouqutes2.setBouquteAmount(broadcasterBouquets.getDouble("BouquteAmount"));
                                    broadcasterBouqutes2.setRateMasterID(broadcasterBouquets.getInt("RateMasterID"));
                                    broadcasterBouqutes2.setServiceID(broadcasterBouquets.getInt("ServiceID"));
                                    broadcasterBouqutes2.setServiceCode(broadcasterBouquets.getString("ServiceCode"));
                                    broadcasterBouqutes2.setServiceName(broadcasterBouquets.getString("ServiceName"));
                                    broadcasterBouqutes2.setServiceType(broadcasterBouquets.getString("ServiceType"));
                                    broadcasterBouqutes2.setPackChannelIndex(broadcasterBouquets.getInt("PackChannelIndex"));

                                    broadcasterBouqutesArrayListAlaCarte.add(broadcasterBouqutes2);
                                }
                                ucnPackages.setChildren(broadcasterBouqutesArrayListAlaCarte);
                                ucnPackagesArrayListthree.add(ucnPackages);
                            }
                            mainUcnPackage.setUcnPackagesArrayList(ucnPackagesArrayListthree);
                            mainUcnPackageArrayList.add(mainUcnPackage);
                        }
                        // Binds only when at least one section loaded. For example, if the UCN and
                        // ala-carte responses succeed but the broadcaster response has Status
                        // "false", the list shows two sections. If all three fail, nothing is
                        // bound.
                        if (mainUcnPackageArrayList.size() > 0) {
                            // Built once, after all three steps, with the sections in the order
                            // they were appended.
                            ThreeLevelAdapter adapter = new ThreeLevelAdapter(BouquetAndAlaCarte.this, mainUcnPackageArrayList);
                            rlv_ucn_packages.setAdapter(adapter);
                        }
                    } catch (JSONException e) {
                        // A parse failure here skips the binding above, so sections loaded by the
                        // earlier steps are not shown either.
                        dialog.dismiss();
                    }

                }

                @Override
                public void onJsonError(String error) {
                    dialog.dismiss();

                }
            });
        } catch (
                Exception e) {
            dialog.dismiss();
        }
    }


    @Override
    public void onClick(View view) {
        // Each case matches one of the three views registered in setListner.
        switch (view.getId()) {
            case R.id.txt_view_select:
                if (addPackgeModel != null) {
                    addPackgeModel.clear();
                }
                // Collects the name, amount and service id of each checked bouquet in the UCN
                // groups.
                for (UcnPackages ucnPackage : ucnPackagesArrayListone) {
                    for (BroadcasterBouqutes bouqute : ucnPackage.getChildren()) {
                        if (bouqute.isCheck()) {
                            AddRemovePackgeModel removePackgeModel = new AddRemovePackgeModel();
                            removePackgeModel.setServiceName(bouqute.getServiceName());
                            removePackgeModel.setAmount(bouqute.getBouquteAmount());
                            removePackgeModel.setServiceID(bouqute.getServiceID());
                            addPackgeModel.add(removePackgeModel);

                        }
                    }
                }
                // The review dialog shows the selection stored in SharedPreferencesManager.
                addPackgeModel = (SharedPreferencesManager.getInstance().getSelectedPckgList(BouquetAndAlaCarte.this));

                // Nothing opens when the stored selection is empty.
                if (addPackgeModel.size() > 0)
                    showDialog(BouquetAndAlaCarte.this, addPackgeModel);

                break;
            case R.id.txt_proceed_to_checkout:
                // Checkout reads the same stored list, so it sends what the review dialog shows.
                addPackgeModel = (SharedPreferencesManager.getInstance().getSelectedPckgList(BouquetAndAlaCarte.this));

                if (addPackgeModel.size() > 0) {
                    // Builds comma-joined ids. Ids 12 and 40 give ",12,40", and the leading comma
                    // is then cut, leaving "12,40".
                    String data = "";
                    for (int i = 0; i < addPackgeModel.size(); i++) {
                        data += "," + addPackgeModel.get(i).getServiceID();
                    }
                    if (data.startsWith(",")) {
                        data = data.substring(1);
                    }
                    // Passes the joined ids plus the box and customer values read in onCreate. An
                    // empty selection starts nothing.
                    startActivity(new Intent(BouquetAndAlaCarte.this, ProceedToCheckoutActivity.class).putExtra("serviceId", data).putExtra("BoxName", BoxName).putExtra("CustomerID", CustomerID).putExtra("ContractNo", ContractNo).putExtra("CustomerEntityID", CustomerEntityID).putExtra("BoxNo", BoxNo));
                }
                break;
            case R.id.txt_my_current_packages:
                // Uses the CustomerID read from the intent, which is null if the intent carried no
                // extras.
                GetCurrentPackage(CustomerID);
                break;
        }
    }

    /**
     * Loads the packages the customer holds into a dialog list, and keeps the pre-GST total, the
     * 18 percent GST and their sum in the three amount views.
     */
    private void GetCurrentPackage(final String CustomerId) {
        // Resets the state so a second opening starts from empty lists instead of adding to the
        // last ones.
        totalAmount = 0;
        currentPackageArray = new ArrayList<>();
        currentPackItem = new ArrayList<>();
        final AVLoadingIndicatorDialog loadingIndicatorDialog = new AVLoadingIndicatorDialog(this);
        loadingIndicatorDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loadingIndicatorDialog.setCancelable(false);
        loadingIndicatorDialog.show();
        // The result dialog is built before the request, so the callback can fill its list and
        // amount views.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.view_package_dialog);

        final ListView listView = dialog.findViewById(R.id.list_currentPkg);
        ImageView cancel = dialog.findViewById(R.id.cancle);
        // Repoints the static amount fields at this dialog's views, which the observer below
        // updates.
        tv_net_amount=dialog.findViewById(R.id.tv_net_amount);
        tv_gst_amount=dialog.findViewById(R.id.tv_gst_amount);
        tv_gross_total=dialog.findViewById(R.id.tv_gross_total);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setCancelable(false) stops Back from closing the dialog, so this icon is how the
                // user leaves it.
                dialog.cancel();
            }
        });
        try {
            JSONObject jsonObject = new JSONObject();
            // CustomerId is appended directly to the endpoint string to name the subscriber.
            jsonParserUsingVolleyLibrary = new JsonParserUsingVolleyLibrary(BouquetAndAlaCarte.this, ApiConfig.getSubscriberPackages + CustomerId);
            jsonParserUsingVolleyLibrary.Execute(jsonObject, JsonParserUsingVolleyLibrary.RequestMethod.GET, new INetworkParseJson() {
                @Override
                public void onJsonResult(String result) {
                    loadingIndicatorDialog.dismiss();
                    try {
                        JSONObject response = new JSONObject(result);
                        String status = response.getString("Status");
                        if (status.equals("true")) {
                            // Here Result is a single object, not an array. It holds the ids and a
                            // SubscriberPackageInfoes array.
                            JSONObject jsonObject2 = response.getJSONObject("Result");
                            // This local CustomerID comes from the response. It shadows the field
                            // and is the value handed to ViewPackageAdapter.
                            String CustomerID = jsonObject2.getString("CustomerID");
                            String ContractID = jsonObject2.getString("ContractID");
                            JSONArray SubscriberPackageInfoes = jsonObject2.getJSONArray("SubscriberPackageInfoes");

                            for (int i = 0; i < SubscriberPackageInfoes.length(); i++) {
                                JSONObject subscriberPackageInfoes = SubscriberPackageInfoes.getJSONObject(i);
                                CurrentPackageModel currentPackageModel = new CurrentPackageModel();
                                // Every field is read as a string, amounts included. A missing key
                                // throws and ends in the catch below.
                                currentPackageModel.setServiceID(subscriberPackageInfoes.getString("ServiceID"));
                                currentPackageModel.setServiceCode(subscriberPackageInfoes.getString("ServiceCode"));
                                currentPackageModel.setServiceName(subscriberPackageInfoes.getString("ServiceName"));
                                currentPackageModel.setSubscirberServiceAmount(subscriberPackageInfoes.getString("SubscirberServiceAmount"));
                                // Every row starts unchecked with "NO".
                                currentPackageModel.setIsChecked("NO");
                                currentPackageModel.setPackageType(subscriberPackageInfoes.getString("PackageType"));
                                currentPackageModel.setLCOServiceAmount(subscriberPackageInfoes.getString("LCOServiceAmount"));
                                currentPackageArray.add(currentPackageModel);
                            }
                            // Each model becomes a map with the same field names, which is the row
                            // shape ViewPackageAdapter receives.
                            for (CurrentPackageModel m : currentPackageArray) {
                                HashMap<String, String> map = new HashMap<>();
                                map.put("ServiceName", m.getServiceName());
                                map.put("ServiceCode", m.getServiceCode());
                                map.put("ServiceID", m.getServiceID());
                                map.put("is_checked", m.getIsChecked());
                                map.put("SubscirberServiceAmount", m.getSubscirberServiceAmount());
                                map.put("LCOServiceAmount", m.getLCOServiceAmount());
                                map.put("PackageType", m.getPackageType());
                                currentPackItem.add(map);
                            }


                            ViewPackageAdapter adapter = new ViewPackageAdapter(BouquetAndAlaCarte.this, currentPackItem,CustomerID);
                            listView.setAdapter(adapter);
                            // The totals are summed again whenever the list changes (a removal).
                            adapter.registerDataSetObserver(new DataSetObserver() {
                                @Override
                                public void onChanged() {
                                    // Amounts arrive as strings and are parsed here. A value that is not
                                    // a number throws, and the catch below closes the dialog with a message.
                                    totalAmount = 0;
                                    for (HashMap<String, String> row : currentPackItem) {
                                        totalAmount += Double.parseDouble(row.get("SubscirberServiceAmount"));
                                    }
                                    // GST is fixed at 18 percent: a total of 250 gives 45 GST and
                                    // 295 with GST added.
                                    double gstamount=(totalAmount*18)/100;
                                    double netAmount=totalAmount+gstamount;
                                    // The gross field shows the amount before GST, and the net field shows
                                    // the amount with GST added, each with two decimals.
                                    tv_gross_total.setText(String.format(Locale.US, "%.2f", totalAmount));
                                    tv_gst_amount.setText(String.format(Locale.US, "%.2f", gstamount));
                                    tv_net_amount.setText(String.format(Locale.US, "%.2f", netAmount));
                                }
                            });
                            // Fires onChanged once now, so the totals show before any row changes.
                            // Because this happens inside the try, a bad amount at this point is
                            // caught below.
                            adapter.notifyDataSetChanged();


                        }
                    } catch (Exception e) {
                        // Any failure in parsing or in the first total closes both dialogs and
                        // reports it with a toast.
                        loadingIndicatorDialog.dismiss();
                        dialog.dismiss();
                        Toast.makeText(BouquetAndAlaCarte.this, "Unable to load current packages", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onJsonError(String error) {
                    // On a network error only the spinner closes. The result dialog stays open and
                    // empty until the user cancels it.
                    loadingIndicatorDialog.dismiss();
                }
            });
        } catch (Exception e) {
            loadingIndicatorDialog.dismiss();
        }
        // Shown right after the request starts, not in the callback. The rows and totals appear
        // when the response is handled.
        dialog.show();
    }

    /**
     * Shows the given selection in a list. The total comes from SharedPreferencesManager, not from
     * summing the list.
     */
    public void showDialog(Activity activity, final List<AddRemovePackgeModel> addPackgeModel) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_view_selection);
        ImageView img_cancel = dialog.findViewById(R.id.img_cancel);
        ListView lv_selected_pkg = dialog.findViewById(R.id.lv_selected_pkg);
        // This local TextView shadows the totalAmount field of the activity.
        TextView totalAmount = dialog.findViewById(R.id.txt_total_amount);
        Button btn_cancel = dialog.findViewById(R.id.btn_cancel);
        // The text reads "Total Amount : ", then the rupee string resource, a space, and the
        // stored total.
        totalAmount.setText("Total Amount : " + getResources().getString(R.string.str_rupee) + " " + SharedPreferencesManager.getInstance().getTotalPckgAmount());
        SelectedPackageAdapter adapter = new SelectedPackageAdapter(BouquetAndAlaCarte.this, addPackgeModel);
        lv_selected_pkg.setAdapter(adapter);
        img_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the icon and the button only dismiss the dialog; the stored selection stays
                // as it is.
                dialog.dismiss();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // setCancelable(false) makes Back leave the dialog open; only the two controls above close
        // it.
        dialog.show();
    }


}
