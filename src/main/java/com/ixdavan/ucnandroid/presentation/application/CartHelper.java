/*
 * Wraps the cart web calls for a single shared instance: reading the cart, adding, replacing,
 * removing or resetting items, and renewing a pack. Each call builds a GET URL from a string
 * resource plus query parameters taken from the UCNCart singleton, runs it through RestClient and
 * handles the reply in a callback. Update replies are parsed into UpdateCartRootObject and
 * announced on the bus as CartModifiedEvent. The full cart reply is parsed into CartRoot and
 * copied into the cached cart details. Add, remove and reset switch caching off before the request
 * and back on in the callback, so they must stay paired.
 */
package com.ixdavan.ucnandroid.presentation.application;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;

import com.google.gson.Gson;
import com.ixdavan.ucnandroid.R;
import com.ixdavan.ucnandroid.data.network.ASNetworkResponse;
import com.ixdavan.ucnandroid.data.network.RestClient;
import com.ixdavan.ucnandroid.data.network.UCNAPIList;
import com.ixdavan.ucnandroid.data.network.cachemanager.CacheStrategy;
import com.ixdavan.ucnandroid.data.network.callback.INetworkWrapperHandler;
import com.ixdavan.ucnandroid.object.busevents.CartModifiedEvent;
import com.ixdavan.ucnandroid.object.busevents.PackSubscriptionChangedEvent;
import com.ixdavan.ucnandroid.object.gson.CartRoot;
import com.ixdavan.ucnandroid.object.gson.UpdateCartRootObject;
import com.ixdavan.ucnandroid.presentation.custom.BusProvider;

/**
 * Holds the most recent Activity it is given for as long as the static instance lives. It uses that
 * Activity for resources and request dialogs in getCart.
 */
public class CartHelper {
    private Activity activity;
    /**
     * Shared by every caller; it is created by the first getInstance call and kept for the life of
     * the process.
     */
    private static CartHelper mInstance;
    private static final String TAG=CartHelper.class.getSimpleName();
    private CartHelper(Activity activity) {
        this.activity=activity;
    }

    /**
     * Later calls return the existing instance and replace the held activity with a non-null
     * argument.
     */
    public static CartHelper getInstance(Activity activity) {
        if (mInstance == null) {
            mInstance = new CartHelper(activity);
        } else if (activity != null) {
            mInstance.activity = activity;
        }
        return mInstance;
    }

    /**
     * Requests the current cart for the customer id held in UCNCart and, after the handler runs,
     * copies its pack count and amount into the cached cart through the CartRoot overload of
     * updateUCNCart. An exception while building or starting the request is only printed, and the
     * handler is not called.
     */
    public void getCart(final INetworkWrapperHandler handler) {
        String url = new UCNAPIList().getUrl(activity.getString(R.string.OperatorCartAPI));
        url = url + "&accountno=" + UCNCart.getmInstance().getCustomerId();

        try {
            RestClient client = new RestClient(url, -1, activity, false, activity.getString(R.string.please_wait), true);

            client.Execute(RestClient.RequestMethod.GET, new INetworkWrapperHandler() {
                @Override
                public void onCompletion(ASNetworkResponse result) {
                    // An empty or null body skips the cart update, but the handler is still called.
                    // The handler runs before the cached cart is updated, so it still sees the
                    // old pack count and amount.
                    handler.onCompletion(result);
                    if (result.getResult() != null && result.getResult().length() > 0) {
                        Gson gson = new Gson();
                        CartRoot root;
                        root = gson.fromJson(result.getResult(), CartRoot.class);
                        updateUCNCart(root);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Sends an update-cart call for one deal code and returns nothing useful: the return value is
     * always null, and the outcome reaches the caller only through the handler. The Activity
     * argument is used here instead of the held one.
     */
    public String addToCart(String dealCode, final INetworkWrapperHandler handler, final Activity activity, boolean overWriteCart, String serviceId) {
        try {
            String url = new UCNAPIList().getUrl(activity.getString(R.string.UpdateCartAPI));
            // overWriteCart picks the call type, for example true gives "&calltype=replace" and
            // false gives "&calltype=add"; username and deal code are URL-encoded, so a code "A B"
            // is sent as "A%20B".
            url = url + "&accountno=" + UCNCart.getmInstance().getCustomerId() + "&username=" + Uri.encode(UCNCart.getmInstance().getBasicdetail().username) + "&dealcode=" + Uri.encode(dealCode) + "&calltype=" + (overWriteCart ? "replace" : "add");
            url = url+ "&userid=" + UCNCart.getmInstance().getUserId();
            // A null service id is sent as "0", giving "&serviceid=0".
            serviceId = serviceId==null?"0":serviceId;
            url = url+ "&serviceid=" + serviceId;
            // Caching is switched off for this request and switched back on in the callback. If
            // Execute throws, the catch below switches it back on.
            CacheStrategy.requestClearCache();
            RestClient client;


            client = new RestClient(url, -1, activity,true,activity.getString(R.string.please_wait),false);


            client.Execute(RestClient.RequestMethod.GET, new INetworkWrapperHandler() {
                @Override
                public void onCompletion(ASNetworkResponse asNetworkResponse) {
                    CacheStrategy.requestCache();
                    // With an empty or null body no CartModifiedEvent is posted, but the handler
                    // below is still called. When a body is present, the event is posted before
                    // the handler runs.
                    if (asNetworkResponse.getResult() != null && asNetworkResponse.getResult().length() > 0) {
                        if(UCNApplication.enableLog()) {
                            Log.i(TAG, "asNetworkResponse  " + asNetworkResponse.getResult());
                        }
                        Gson gson = new Gson();
                        UpdateCartRootObject rootObject = gson.fromJson(asNetworkResponse.getResult(), UpdateCartRootObject.class);
                        if (rootObject != null && rootObject.updatecart!=null) {
                            BusProvider.getInstance().post(new CartModifiedEvent(rootObject.updatecart.cartamount, rootObject.updatecart.packcount));
                        }

                    }
                    handler.onCompletion(asNetworkResponse);


                }
            });

        } catch (Exception e) {
            CacheStrategy.requestCache();
            if(UCNApplication.enableLog()) {
                Log.e(TAG, "Exception while adding item to cart " + e.getMessage());
            }
        }
        return null;
    }



    /**
     * Same request and callback flow as addToCart, but with the call type fixed to "remove".
     */
    public String removeFromCart(final Activity activity, String dealCode, final INetworkWrapperHandler handler,String serviceId) {
        try {
            String url = new UCNAPIList().getUrl(activity.getString(R.string.UpdateCartAPI));
            url = url + "&accountno=" + UCNCart.getmInstance().getCustomerId() + "&username=" + Uri.encode(UCNCart.getmInstance().getBasicdetail().username) + "&dealcode=" + Uri.encode(dealCode) + "&calltype=remove";
            url = url+ "&userid=" + UCNCart.getmInstance().getUserId();
            serviceId = serviceId==null?"0":serviceId;
            url = url+ "&serviceid=" + serviceId;
            CacheStrategy.requestClearCache();
            RestClient client;
            client = new RestClient(url, -1, activity,true,activity.getString(R.string.please_wait),false);

            client.Execute(RestClient.RequestMethod.GET, new INetworkWrapperHandler() {
                @Override
                public void onCompletion(ASNetworkResponse asNetworkResponse) {
                    CacheStrategy.requestCache();
                    if (asNetworkResponse.getResult() != null && asNetworkResponse.getResult().length() > 0) {
                        if(UCNApplication.enableLog()) {
                            Log.i(TAG, "asNetworkResponse  " + asNetworkResponse.getResult());
                        }
                        Gson gson = new Gson();
                        UpdateCartRootObject rootObject = gson.fromJson(asNetworkResponse.getResult(), UpdateCartRootObject.class);
                        if (rootObject != null && rootObject.updatecart!=null) {
                            BusProvider.getInstance().post(new CartModifiedEvent(rootObject.updatecart.cartamount, rootObject.updatecart.packcount));
                        }
                    }
                    handler.onCompletion(asNetworkResponse);
                }
            });

        } catch (Exception e) {
            // Switches caching back on when building or starting the request fails, because the
            // callback that would do it never runs.
            CacheStrategy.requestCache();
            if(UCNApplication.enableLog()) {
                Log.e(TAG, "Exception while removing item from cart " + e.getMessage());
            }
        }

        return null;
    }

    /**
     * Copies the amount and pack count from an update reply into the cached cart. If the reply,
     * its updatecart part, the cached cart or its services is null, nothing changes.
     */
    public void updateUCNCart(UpdateCartRootObject root) {
        if (root!=null && root.updatecart!=null){
            String cartamount = root.updatecart.cartamount;
            String packCount = root.updatecart.packcount;
            com.ixdavan.ucnandroid.object.gson.CartRoot oldRoot = UCNCart.getmInstance().getCartDetails();
            if (oldRoot!=null && oldRoot.services!=null){
                oldRoot.services.packcount = packCount;
                oldRoot.services.cartamount = cartamount;
            }
        }
    }

    /**
     * Copies pack count and amount from a full cart reply into the cached cart.
     */
    public void updateUCNCart(CartRoot newRoot) {
        com.ixdavan.ucnandroid.object.gson.CartRoot oldRoot = UCNCart.getmInstance().getCartDetails();
        if (newRoot!=null && newRoot.services!=null){
            String packCount = newRoot.services.packcount;
            String cartAmount = newRoot.services.cartamount;
            if (oldRoot!=null && oldRoot.services!=null){
                oldRoot.services.packcount = packCount;
                oldRoot.services.cartamount = cartAmount;
            }
        } else{
            if (oldRoot!=null&&oldRoot.services!=null){
                oldRoot.services.packcount="0";
                oldRoot.services.cartamount="0";
            }

        }
    }

    /**
     * Asks the server to renew the pack using the customer's account number, username, email and
     * mobile number, all URL-encoded. This call does not switch caching on or off.
     */
    public void renewPack(final Activity activity, final INetworkWrapperHandler handler) {
        try {
            String url = new UCNAPIList().getUrl(activity.getString(R.string.UcnRenewPackAPI));
            url = url + "&accountno=" + UCNCart.getmInstance().getCustomerId() + "&username=" + Uri.encode(UCNCart.getmInstance().getBasicdetail().username)+ "&email=" + Uri.encode(UCNCart.getmInstance().getBasicdetail().email)+ "&mobile=" + Uri.encode(UCNCart.getmInstance().getBasicdetail().mobileno);
            RestClient client;

            client = new RestClient(url, -1, activity,true,activity.getString(R.string.please_wait),false);


            client.Execute(RestClient.RequestMethod.GET, new INetworkWrapperHandler() {
                @Override
                public void onCompletion(ASNetworkResponse asNetworkResponse) {
                    // If the response or its body is null, the handler is never called and no
                    // events are posted.
                    if (asNetworkResponse != null && asNetworkResponse.getResult() != null) {
                        // The cache is trimmed first and the handler called second. Only then are
                        // the two events posted: one announcing an empty cart ("0", "0") and a
                        // PackSubscriptionChangedEvent.
                        UCNApplication.getInstance().trimCache(UCNApplication.getInstance());
                        handler.onCompletion(asNetworkResponse);
                        BusProvider.getInstance().post(new CartModifiedEvent("0","0"));
                        BusProvider.getInstance().post(new PackSubscriptionChangedEvent(true,false));
                    }
                }
            });

        } catch (Exception e) {
            if(UCNApplication.enableLog()) {
                Log.e(TAG, "renewPack: "+e.getMessage() );
            }
        }
    }


    /**
     * Clears the cart on the server and returns null; the reply reaches the caller only through
     * the handler.
     */
    public String resetCart(final INetworkWrapperHandler handler, final Activity activity) {
        try {
            String url = new UCNAPIList().getUrl(activity.getString(R.string.UpdateCartAPI));
            // Unlike add and remove, only the account number, "calltype=reset" and a fixed service
            // id of "0" are sent.
            url = url + "&accountno=" + UCNCart.getmInstance().getCustomerId() + "&calltype=reset";
            String serviceId = "0";
            url = url+ "&serviceid=" + serviceId;
            CacheStrategy.requestClearCache();
            RestClient client;
            client = new RestClient(url, -1, activity,true,activity.getString(R.string.please_wait),false);


            client.Execute(RestClient.RequestMethod.GET, new INetworkWrapperHandler() {
                @Override
                public void onCompletion(ASNetworkResponse asNetworkResponse) {
                    CacheStrategy.requestCache();
                    if (asNetworkResponse.getResult() != null && asNetworkResponse.getResult().length() > 0) {
                        if(UCNApplication.enableLog()) {
                            Log.i(TAG, "asNetworkResponse  " + asNetworkResponse.getResult());
                        }
                        Gson gson = new Gson();
                        UpdateCartRootObject rootObject = gson.fromJson(asNetworkResponse.getResult(), UpdateCartRootObject.class);
                        if (rootObject != null && rootObject.updatecart!=null) {
                            BusProvider.getInstance().post(new CartModifiedEvent(rootObject.updatecart.cartamount, rootObject.updatecart.packcount));
                            // Besides the cart event, a reset also posts a
                            // PackSubscriptionChangedEvent, which add and remove do not.
                            BusProvider.getInstance().post(new PackSubscriptionChangedEvent(true,false));
                        }
                    }
                    handler.onCompletion(asNetworkResponse);
                }
            });

        } catch (Exception e) {
            if(UCNApplication.enableLog()) {
                Log.e(TAG, "Exception while adding item to cart " + e.getMessage());
            }
        }
        return null;
    }





}
