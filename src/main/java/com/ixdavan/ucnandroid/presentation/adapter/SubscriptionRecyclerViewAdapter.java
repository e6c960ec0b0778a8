/*
 * Lists a subscriber's set-top-box connections and runs three actions on each row: opening the
 * package editing screen, removing the box after a confirmation dialog, and showing the box's
 * current packages with totals in a dialog. The remove and view actions each send a GET request
 * through JsonParserUsingVolleyLibrary behind a loading dialog, and they act only when the
 * response's Status is "true". The view action points the three static total views at its dialog
 * and sums package amounts through a DataSetObserver. Each row's listeners capture the position
 * the row had when it was bound.
 */
package com.ixdavan.ucnandroid.presentation.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdavan.ucnandroid.R;
import com.ixdavan.ucnandroid.common.ApiConfig;
import com.ixdavan.ucnandroid.common.CurrentPackageModel;
import com.ixdavan.ucnandroid.common.INetworkParseJson;
import com.ixdavan.ucnandroid.common.JsonParserUsingVolleyLibrary;
import com.ixdavan.ucnandroid.db.GlobalSettings;
import com.ixdavan.ucnandroid.db.SharedPreferencesManager;
import com.ixdavan.ucnandroid.model.ResultItem;
import com.ixdavan.ucnandroid.presentation.activity.BouquetAndAlaCarte;
import com.ixdavan.ucnandroid.presentation.custom.AVLoadingIndicatorDialog;
import com.ixdavan.ucnandroid.presentation.fragment.DashBoardFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubscriptionRecyclerViewAdapter extends RecyclerView.Adapter<SubscriptionRecyclerViewAdapter.ViewHolder> {
    /**
     * Static handles to the gross, GST and net total views of the package dialog most recently
     * built by GetCurrentPackage. They are set there, written by the totals observer, and set to
     * null when that dialog's gross total view leaves the window.
     */
    public static TextView tv_gross_total;
    public static TextView tv_gst_amount;
    public static TextView tv_net_amount;
    private final DashBoardFragment.OnListFragmentInteractionListener mListener;
    private  final Context context;
    /**
     * The caller's list object itself, so a removal here also changes the list the caller holds.
     */
    ArrayList<ResultItem> subscriberconnectionsItems;
    /**
     * Row maps handed to ViewPackageAdapter. The totals observer sums this same list, so the
     * totals follow whatever the list holds when the adapter reports a change.
     */
    private ArrayList<HashMap<String, String>> currentPackItem;
    /**
     * Replaced by a new parser for each remove or view request.
     */
    JsonParserUsingVolleyLibrary jsonParserUsingVolleyLibrary;
    /**
     * Rebuilt empty on each GetCurrentPackage call, then filled from the response before being
     * copied into currentPackItem.
     */
    private ArrayList<CurrentPackageModel> currentPackageArray;
    /**
     * Sum of SubscirberServiceAmount over the packages the dialog lists. GetCurrentPackage resets it
     * to zero before each request.
     */
    double totalAmount = 0;

    /**
     * mContext must be an Activity: it is cast here and again when the remove dialog opens, and a
     * ClassCastException follows otherwise.
     */
    public SubscriptionRecyclerViewAdapter(Context mContext, ArrayList<ResultItem> subscriberconnectionsItems, DashBoardFragment.OnListFragmentInteractionListener mListener) {
        this.context = mContext;
        this.subscriberconnectionsItems=subscriberconnectionsItems;
        this.mListener = mListener;
        // Sets up SharedPreferencesManager so that later clicks can call getInstance().
        SharedPreferencesManager.init((Activity)mContext);
    }

    @Override
    public SubscriptionRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_subscription_list_item, parent, false);
        return new SubscriptionRecyclerViewAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.txt_package_name.setText(subscriberconnectionsItems.get(position).getBoxName());
        holder.txt_package_amount.setText(String.valueOf(subscriberconnectionsItems.get(position).getAmount()));
        holder.txt_status.setText("Status : "+subscriberconnectionsItems.get(position).getStatus());
        holder.txt_stb_no.setText("STB No : "+subscriberconnectionsItems.get(position).getSetTopBoxNo());
        holder.tv_box_type.setText("Box Type : "+subscriberconnectionsItems.get(position).getBoxType());
        holder.txt_exp_date.setText("Package Expire On : "+subscriberconnectionsItems.get(position).getExpiryDate());
        // Clears the stored package amounts and the global channel and package selection lists
        // before launching BouquetAndAlaCarte, so the editing screen starts with no earlier
        // selection.
        holder.tv_Add_update_pkg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String box_No = subscriberconnectionsItems.get(position).getSetTopBoxNo();
                String BoxName=subscriberconnectionsItems.get(position).getBoxName();
                // ContractNo holds the customer ID and ContractId holds the contract number. The
                // extras below pair them so that "ContractNo" carries the contract number and
                // "CustomerId" carries the customer ID.
                String ContractNo= String.valueOf(subscriberconnectionsItems.get(position).getCustomerID());
                String ContractId= String.valueOf(subscriberconnectionsItems.get(position).getContractNo());
                String IsLCOSignedPaymentGatewayOption= String.valueOf(subscriberconnectionsItems.get(position).getIsLCOSignedPaymentGatewayOption());
                String CustomerEntityID= String.valueOf(subscriberconnectionsItems.get(position).getCustomerEntityID());
                SharedPreferencesManager.getInstance().setUcnPckgAmount((float) 0.0);
                SharedPreferencesManager.getInstance().setTotalPckgAmount((float) 0.0);
                GlobalSettings.addchannelListsArray.clear();
                GlobalSettings.addRemovePackgeModelArrayList.clear();

                Intent intent=new Intent(context, BouquetAndAlaCarte.class);
                intent.putExtra("BoxNo",box_No);
                intent.putExtra("BoxName",BoxName);
                intent.putExtra("ContractNo",ContractId);
                intent.putExtra("CustomerId",ContractNo);
                intent.putExtra("IsLCOSignedPaymentGatewayOption",IsLCOSignedPaymentGatewayOption);
                intent.putExtra("CustomerEntityID",CustomerEntityID);
                context.startActivity(intent);
            }
        });

        // Removal is not sent straight away. showDialog first asks the user to confirm.
        holder.ll_remove_box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String CustomerId= String.valueOf(subscriberconnectionsItems.get(position).getCustomerID());
                showDialog((Activity)context,CustomerId,position);
            }
        });
        // Only the customer ID is used. The other values read here are not passed on.
        holder.tv_view_pkg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String box_No = subscriberconnectionsItems.get(position).getSetTopBoxNo();
                String BoxName=subscriberconnectionsItems.get(position).getBoxName();
                final String CustomerId= String.valueOf(subscriberconnectionsItems.get(position).getCustomerID());
                String ContractId= String.valueOf(subscriberconnectionsItems.get(position).getContractNo());
                GetCurrentPackage(CustomerId);

            }
        });
    }

    /**
     * The dialog cannot be cancelled, so it closes only through Yes or No. Yes closes it before
     * starting the removal request.
     */
    public void showDialog(final Activity activity, final String CustomerId, final int position){
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog);

        Button btn_yes=(Button) dialog.findViewById(R.id.btn_yes);
        Button btn_no=(Button) dialog.findViewById(R.id.btn_no);

        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                GetRemoveBox(CustomerId,position);
            }
        });
        dialog.show();
    }

    /**
     * Sends a GET to updateRemoveBox with the customer ID appended and an empty JSON body. The
     * loading dialog is closed on every outcome: a result, a parse failure, a network error, or an
     * exception thrown while setting up the request.
     */
    private void GetRemoveBox(String customerId, final int position) {
        final AVLoadingIndicatorDialog avLoadingIndicatorDialog = new AVLoadingIndicatorDialog(context);
        avLoadingIndicatorDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        avLoadingIndicatorDialog.setCancelable(false);
        avLoadingIndicatorDialog.show();
        try {

            JSONObject jsonObject = new JSONObject();
            jsonParserUsingVolleyLibrary = new JsonParserUsingVolleyLibrary(context, ApiConfig.updateRemoveBox+customerId);
            jsonParserUsingVolleyLibrary.Execute(jsonObject, JsonParserUsingVolleyLibrary.RequestMethod.GET, new INetworkParseJson() {
                @Override
                public void onJsonResult(String Result) {
                    // Closed before parsing, so a response that fails to parse still clears the
                    // loader. The second dismiss in the catch block repeats this.
                    avLoadingIndicatorDialog.dismiss();
                    try{
                        JSONObject jsonObject1 = new JSONObject(Result);
                        String Status = jsonObject1.getString("Status");
                        // Status is compared as text. Any value other than "true" leaves the list
                        // unchanged, and a missing key throws and is caught below.
                        if(Status.equals("true")){
                            // Uses the position captured when the row was bound, then redraws
                            // every row because positions after it shift down by one.
                            subscriberconnectionsItems.remove(position);
                            notifyDataSetChanged();



                        }

                    } catch (Exception e) {

                        avLoadingIndicatorDialog.dismiss();
                    }

                }

                @Override
                public void onJsonError(String Error) {
                    avLoadingIndicatorDialog.dismiss();
                }
            });

        } catch (Exception e) {

            avLoadingIndicatorDialog.dismiss();
        }

    }

    @Override
    public int getItemCount() {
        return subscriberconnectionsItems.size();
    }

    /**
     * Looks up each row's views once, so binding only sets text and listeners.
     */
    public class ViewHolder extends RecyclerView.ViewHolder  {
        public final View mView;
        public final TextView txt_package_name, txt_package_amount,txt_status,txt_stb_no,tv_box_type,txt_exp_date,tv_view_pkg;
        LinearLayout ll_remove_box;
        public final TextView tv_Add_update_pkg;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            txt_package_name = (TextView) view.findViewById(R.id.txt_package_name);
            txt_package_amount = (TextView) view.findViewById(R.id.txt_package_amount);
            txt_status = (TextView) view.findViewById(R.id.txt_status);
            txt_stb_no = (TextView) view.findViewById(R.id.txt_stb_no);
            tv_box_type = (TextView) view.findViewById(R.id.tv_box_type);
            tv_Add_update_pkg= (TextView) view.findViewById(R.id.tvaddupdatepkg);
            ll_remove_box=(LinearLayout) view.findViewById(R.id.ll_remove_box);
            tv_view_pkg=(TextView) view.findViewById(R.id.tv_view_pkg);
            txt_exp_date=(TextView) view.findViewById(R.id.txt_exp_date);

        }

    }

    /**
     * Builds the package dialog, requests the customer's packages, and fills the list and totals
     * when the result arrives. Totals and both package lists are reset first so that a second
     * viewing starts empty.
     */
    private void GetCurrentPackage(final String customerId) {
        totalAmount = 0;
        currentPackageArray = new ArrayList<>();
        currentPackItem = new ArrayList<>();
        final AVLoadingIndicatorDialog avLoadingIndicatorDialog = new AVLoadingIndicatorDialog(context);
        avLoadingIndicatorDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        avLoadingIndicatorDialog.setCancelable(false);
        avLoadingIndicatorDialog.show();
        // The dialog and its views are created before the request so the callback can fill them
        // in.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.view_package_dialog);
        final ListView list_currentPkg=(ListView) dialog.findViewById(R.id.list_currentPkg);
        ImageView cancle=(ImageView)dialog.findViewById(R.id.cancle);
        // The static total fields now point at this dialog's views, replacing any from an earlier
        // dialog.
        tv_net_amount=(TextView)dialog.findViewById(R.id.tv_net_amount);
        tv_gst_amount=(TextView)dialog.findViewById(R.id.tv_gst_amount);
        tv_gross_total=(TextView)dialog.findViewById(R.id.tv_gross_total);
        // Once this dialog's views leave the window, the static totals fields stop pointing at them.
        tv_gross_total.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Checks that the detached view is the one the fields still hold. A detach from an
                // older dialog then leaves the fields pointing at the newer dialog's views.
                if (tv_gross_total == v) {
                    tv_gross_total = null;
                    tv_gst_amount = null;
                    tv_net_amount = null;
                }
            }
        });
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling detaches the dialog's views, which triggers the listener above.
                dialog.cancel();
            }
        });

        try {
            JSONObject jsonObject = new JSONObject();
            // Sends a GET to getSubscriberPackages with the customer ID appended. The response's
            // Result object carries CustomerID, ContractID and the SubscriberPackageInfoes array.
            jsonParserUsingVolleyLibrary = new JsonParserUsingVolleyLibrary(context, ApiConfig.getSubscriberPackages+customerId);
            jsonParserUsingVolleyLibrary.Execute(jsonObject, JsonParserUsingVolleyLibrary.RequestMethod.GET, new INetworkParseJson() {
                @Override
                public void onJsonResult(String Result) {
                    avLoadingIndicatorDialog.dismiss();
                    try {
                        JSONObject jsonObject1 = new JSONObject(Result);
                        String Status = jsonObject1.getString("Status");
                        if(Status.equals("true")){
                            JSONObject result = jsonObject1.getJSONObject("Result");
                            String name = result.getString("CustomerID");
                            String ContractID=result.getString("ContractID");
                            JSONArray SubscriberPackageInfoes = result.getJSONArray("SubscriberPackageInfoes");
                            // Each array entry becomes a model with IsChecked set to "NO". A
                            // missing key throws and abandons the whole result, leaving the list
                            // empty.
                            for(int i =0; i<SubscriberPackageInfoes.length();i++){
                                JSONObject jsonObject3 = SubscriberPackageInfoes.getJSONObject(i);
                                CurrentPackageModel currentPackageModel = new CurrentPackageModel();
                                currentPackageModel.setServiceID(jsonObject3.getString("ServiceID"));
                                currentPackageModel.setServiceCode(jsonObject3.getString("ServiceCode"));
                                currentPackageModel.setServiceName(jsonObject3.getString("ServiceName"));
                                currentPackageModel.setSubscirberServiceAmount(jsonObject3.getString("SubscirberServiceAmount"));
                                currentPackageModel.setIsChecked("NO");
                                currentPackageModel.setPackageType(jsonObject3.getString("PackageType"));
                                currentPackageModel.setLCOServiceAmount(jsonObject3.getString("LCOServiceAmount"));
                                currentPackageArray.add(currentPackageModel);
                            }
                            // Copies each model into a string map with the keys ViewPackageAdapter
                            // reads, keeping the same order.
                            for(CurrentPackageModel currentPackageModel : currentPackageArray){
                                HashMap<String, String> map = new HashMap<>();
                                map.put("ServiceName", currentPackageModel.getServiceName());
                                map.put("ServiceCode", currentPackageModel.getServiceCode());
                                map.put("ServiceID", currentPackageModel.getServiceID());
                                map.put("is_checked", currentPackageModel.getIsChecked());
                                map.put("SubscirberServiceAmount", currentPackageModel.getSubscirberServiceAmount());
                                map.put("LCOServiceAmount", currentPackageModel.getLCOServiceAmount());
                                map.put("PackageType", currentPackageModel.getPackageType());
                                currentPackItem.add(map);

                            }

                            // name is the CustomerID string returned by the server, not the
                            // argument passed in.
                            ViewPackageAdapter viewPackageAdapter = new ViewPackageAdapter(context, currentPackItem,name);
                            list_currentPkg.setAdapter(viewPackageAdapter);


                            // The totals are summed again whenever the list changes (a removal).
                            viewPackageAdapter.registerDataSetObserver(new DataSetObserver() {
                                @Override
                                public void onChanged() {
                                    totalAmount = 0;
                                    for (HashMap<String, String> row : currentPackItem) {
                                        // Amounts are stored as strings and parsed here. For
                                        // example, rows "150" and "50" give 200.0, which is shown
                                        // as 200.00 gross, 36.00 GST and 236.00 net.
                                        totalAmount +=Double.parseDouble(row.get("SubscirberServiceAmount"));
                                    }
                                    // 18% GST on the gross total, each amount shown with two decimals
                                    double  GST=(totalAmount*18/100);
                                    double Net=totalAmount+GST;
                                    // Locale.US keeps a dot as the decimal separator whatever the
                                    // device locale is.
                                    tv_gross_total.setText(String.format(Locale.US, "%.2f", totalAmount));
                                    tv_gst_amount.setText(String.format(Locale.US, "%.2f", GST));
                                    tv_net_amount.setText(String.format(Locale.US, "%.2f", Net));
                                }
                            });
                            // Forces the first totals calculation, since the observer does nothing
                            // until a change is reported.
                            viewPackageAdapter.notifyDataSetChanged();

                        }

                    } catch (Exception e) {

                        avLoadingIndicatorDialog.dismiss();
                    }

                }

                @Override
                public void onJsonError(String Error) {
                    avLoadingIndicatorDialog.dismiss();
                }
            });

        } catch (Exception e) {

            avLoadingIndicatorDialog.dismiss();
        }

        // Shown as soon as the request is issued, behind the loading dialog. The list and totals
        // fill in when onJsonResult runs.
        dialog.show();
    }
}
