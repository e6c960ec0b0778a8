/*
 * Shows a form for asking to advertise: it loads the advertising types from a REST endpoint into a
 * spinner, then posts the filled-in form back as request headers. onCreate sets up the toolbar,
 * registers with the event bus and calls initView. initView binds the views, wires the retry
 * controls and the submit button, and starts the type request. The type ids and names are stored
 * as parallel arrays whose indexes match the spinner positions, so the selected position picks the
 * id sent on submit. While the type ids are still null, retry reloads the types instead of
 * submitting. Between onCreate and onDestroy, connectivity events from the bus can raise
 * snackbars.
 */
package com.ixdavan.ucnandroid.presentation.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.facebook.network.connectionclass.ConnectionQuality;
import com.google.gson.Gson;
import com.ixdavan.ucnandroid.R;
import com.ixdavan.ucnandroid.data.network.ASNetworkResponse;
import com.ixdavan.ucnandroid.data.network.RestClient;
import com.ixdavan.ucnandroid.data.network.callback.INetworkWrapperHandler;
import com.ixdavan.ucnandroid.data.network.connectitivtymanager.NetworkAvailabilityCheck;
import com.ixdavan.ucnandroid.object.busevents.ConnectionQualityChanged;
import com.ixdavan.ucnandroid.object.busevents.ConnectionStateChanged;
import com.ixdavan.ucnandroid.object.gson.AdvertiseTypeRootObject;
import com.ixdavan.ucnandroid.object.gson.PostAdvertiseRootObject;
import com.ixdavan.ucnandroid.presentation.application.UCNApplication;
import com.ixdavan.ucnandroid.presentation.custom.BusProvider;
import com.squareup.otto.Subscribe;

public class AdWithUsActivity extends AppCompatActivity {
    private String TAG = "ADVERTISE WITH US";
    private EditText clientName, mobileNo, emailId, address, channelInterest;
    private Button submitAds;
    private Spinner adsType;
    private LinearLayout mainContainer;
    private FrameLayout progressDialog;
    private RestClient client;
    private TextView retryTextMessage;
    private ImageButton retryImage;
    private LinearLayout retryContainer, retryButton;
    /**
     * Both arrays are filled together from one response, one entry per detail item in the same
     * order, so index i in each names the same type and matches spinner position i. They stay null
     * until a type response with a detail list arrives, and the retry handlers test
     * advertiseTypeId for that.
     */
    private String[] advertiseTypeId, advertiseTypeName;
    /**
     * Holds the latest connectivity snackbar. It stays null until a connectivity event arrives
     * while showConnectionStatus is set.
     */
    private Snackbar snackbar = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_with_us);
        Toolbar mainToolbar = (Toolbar) findViewById(R.id.main_toolbar);

        setSupportActionBar(mainToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle("Advertise With Us");
        mainToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Registering lets the two @Subscribe methods below receive bus events. onDestroy undoes
        // this.
        BusProvider.getInstance().register(this);

        // This must come after setContentView, because initView looks up every view with
        // findViewById.
        initView();
    }

    private void initView() {
        clientName = (EditText) findViewById(R.id.ads_client_name_edittext);
        mobileNo = (EditText) findViewById(R.id.ads_mob_no_edittext);
        emailId = (EditText) findViewById(R.id.ads_email_id_edittext);
        address = (EditText) findViewById(R.id.ads_address_edittext);
        channelInterest = (EditText) findViewById(R.id.ads_intrst_chann_edittext);
        adsType = (Spinner) findViewById(R.id.ads_type_spinner);
        submitAds = (Button) findViewById(R.id.submit_ads);
        mainContainer = (LinearLayout) findViewById(R.id.ads_main_container);


        progressDialog = (FrameLayout) findViewById(R.id.customProgressDialog);
        // The overlay starts hidden. Only the retry handlers show it, and the type response hides
        // it again.
        progressDialog.setVisibility(View.GONE);
        retryContainer = (LinearLayout) findViewById(R.id.retryContainer);
        retryButton = (LinearLayout) findViewById(R.id.retryImageButton);
        retryTextMessage = (TextView) findViewById(R.id.retryTextMessage);
        retryImage = (ImageButton) findViewById(R.id.retryImage);
        // The retry row starts hidden, so at first only the retry icon inside the retry container
        // can be tapped.
        retryButton.setVisibility(View.GONE);
        retryTextMessage.setTextColor(Color.WHITE);

        // The retry row and its icon run the same sequence. The icon spins, and one second later
        // the retry panel hides, the progress overlay shows and either the type list is loaded
        // again or the form is checked and submitted again.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Animation anim = AnimationUtils.loadAnimation(AdWithUsActivity.this, R.anim.rotate_image);
                retryImage.startAnimation(anim);
                // The one-second delay lets the spin play before the panels change. A Handler
                // created here is tied to the main thread, where this click runs, so the Runnable
                // may touch views.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        retryContainer.setVisibility(View.GONE);
                        progressDialog.setVisibility(View.VISIBLE);
                        // If validation fails here, the progress overlay made visible just above
                        // is hidden again.
                        if (advertiseTypeId == null) {
                            initAdsTypeSpinner();
                        } else if (validateField()) {
                            submitAdvertise();
                        } else {
                            progressDialog.setVisibility(View.GONE);
                        }
                    }
                }, 1000);
            }
        });
        // Repeats the retry row's sequence, bound to the icon itself.
        retryImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Animation anim = AnimationUtils.loadAnimation(AdWithUsActivity.this, R.anim.rotate_image);
                retryImage.startAnimation(anim);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        retryContainer.setVisibility(View.GONE);
                        progressDialog.setVisibility(View.VISIBLE);
                        if (advertiseTypeId == null) {
                            initAdsTypeSpinner();
                        } else if (validateField()) {
                            submitAdvertise();
                        } else {
                            progressDialog.setVisibility(View.GONE);
                        }
                    }
                }, 1000);
            }
        });
        // Starts the type request, then fades the form in over 750 ms.
        initAdsTypeSpinner();
        fadeInAnimation(mainContainer, 750);
        // Submitting does nothing more when validation fails, because validateField has already
        // put an error on the first bad field.
        submitAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validateField()) {
                    submitAdvertise();
                }
            }
        });
    }

    /**
     * Animates the view's alpha from 0.2 to 1 over speed milliseconds, so the view drops to 20%
     * opacity at the start and then rises. For example, a speed of 750 gives a fade of three
     * quarters of a second.
     */
    public static void fadeInAnimation(View view, long speed) {

        ObjectAnimator fadeInAnimator = ObjectAnimator.ofFloat(view, "alpha", .2f, 1f);
        fadeInAnimator.setDuration(speed);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(fadeInAnimator);
        animatorSet.start();

    }

    /**
     * Requests the advertising types with a GET, then fills the id and name arrays and the
     * spinner. A non-empty result fills the arrays, or shows the service-unavailable dialog if the
     * detail list is missing. A null or empty result shows the retry panel with the exception
     * message from the response. An exception while building or starting the request also shows
     * the retry panel and is logged when logging is on.
     */
    private void initAdsTypeSpinner() {
        // SRC_ATOP tints the visible pixels of the spinner background light gray and leaves its
        // transparent areas as they are.
        adsType.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.light_gray), PorterDuff.Mode.SRC_ATOP);
        try {
            // The URL is looked up in the application's API list by a key held in string
            // resources.
            String BASE_URL = UCNApplication.ucnapiList.getUrl(getResources().getString(R.string.UcnAdvertiseAPI));
            client = new RestClient(BASE_URL, Integer.valueOf(0), this, false, getString(R.string.please_wait), true);
            client.Execute(RestClient.RequestMethod.GET, new INetworkWrapperHandler() {
                @Override
                public void onCompletion(ASNetworkResponse networkResponseObj) {
                    progressDialog.setVisibility(View.GONE);
                    retryContainer.setVisibility(View.GONE);
                    // A null result and an empty result both count as failure here.
                    if (networkResponseObj.getResult() != null && networkResponseObj.getResult().length() > 0) {
                        AdvertiseTypeRootObject advertiseTypeObj = new Gson().fromJson(networkResponseObj.getResult(), AdvertiseTypeRootObject.class);

                        // The outer adverties field and its inner list are both checked for null,
                        // so a missing field takes the else branch.
                        if (advertiseTypeObj != null && advertiseTypeObj.adverties != null && advertiseTypeObj.adverties.advertiesdetail != null) {
                            advertiseTypeId = new String[advertiseTypeObj.adverties.advertiesdetail.size()];
                            advertiseTypeName = new String[advertiseTypeObj.adverties.advertiesdetail.size()];

                            // For example, two detail items with ids a and b give advertiseTypeId
                            // {a, b} and the names of their types in the same order.
                            for (int i = 0; i < advertiseTypeObj.adverties.advertiesdetail.size(); i++) {
                                advertiseTypeId[i] = advertiseTypeObj.adverties.advertiesdetail.get(i).id;
                                advertiseTypeName[i] = advertiseTypeObj.adverties.advertiesdetail.get(i).type;
                            }
                            try {
                                // The adapter shows only the names. Spinner position i then maps
                                // back to advertiseTypeId[i].
                                ArrayAdapter<String> currencyAdapter = new ArrayAdapter<>(AdWithUsActivity.this, R.layout.request_spinner_item, advertiseTypeName);
                                adsType.setAdapter(currencyAdapter);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            UCNApplication.showNetworkDailog(AdWithUsActivity.this, getString(R.string.service_unavailable));
                        }
                    } else {
                        progressDialog.setVisibility(View.GONE);
                        retryContainer.setVisibility(View.VISIBLE);
                        // The retry text shows the message of the exception carried by the
                        // response.
                        retryTextMessage.setText(networkResponseObj.getException().getMessage());
                    }
                }
            });
        } catch (Exception e) {
            progressDialog.setVisibility(View.GONE);
            retryContainer.setVisibility(View.VISIBLE);
           if (UCNApplication.enableLog()) Log.e(TAG, " while API calling :- " + e.getMessage());
        }
    }

    /**
     * Checks the fields in form order and stops at the first failure, so only one field shows an
     * error at a time. An empty field is cleared with setText(null) before its error is set, which
     * also removes input made only of spaces. The mobile number must be exactly 10 characters
     * after trimming, so a 9-digit entry gets the invalid-number error. The email must match
     * UCNApplication.EMAIL_PATTERN as a whole, because String.matches tests the full string.
     */
    private boolean validateField() {
        if (clientName.getText().toString().trim().length() <= 0) {
            clientName.setText(null);
            clientName.setError(getString(R.string.enter_value));
            return false;
        } else if (mobileNo.getText().toString().trim().length() <= 0) {
            mobileNo.setText(null);
            mobileNo.setError(getString(R.string.enter_value));
            return false;
        } else if (mobileNo.getText().toString().trim().length() != 10) {
            mobileNo.setError(getString(R.string.invalid_mobile_no));
            return false;
        } else if (emailId.getText().toString().trim().length() <= 0) {
            emailId.setText(null);
            emailId.setError(getString(R.string.enter_value));
            return false;
        } else if (!emailId.getText().toString().trim().matches(UCNApplication.EMAIL_PATTERN)) {
            emailId.setError(getString(R.string.invalid_email_id));
            return false;
        } else if (address.getText().toString().trim().length() <= 0) {
            address.setText(null);
            address.setError(getString(R.string.enter_value));
            return false;
        } else if (channelInterest.getText().toString().trim().length() <= 0) {
            channelInterest.setText(null);
            channelInterest.setError(getString(R.string.enter_value));
            return false;
        }
        return true;
    }

    /**
     * Posts the form with each field sent as a request header, together with fixed headers for
     * format, language and context. The type header indexes advertiseTypeId by the spinner
     * position, so the type list must already be loaded; the retry handlers check this before
     * calling here. An exception while building the request shows the retry panel.
     */
    private void submitAdvertise() {
        if (UCNApplication.enableLog()) Log.i("postAdvertise API ", "Before");
        Bundle params = new Bundle();
        try {
            String BASE_URL = UCNApplication.ucnapiList.getUrl(getResources().getString(R.string.PostAdvertiseAPI));
            client = new RestClient(BASE_URL, Integer.valueOf(0), this, true, "request processing", true);
            client.addHeader("apikey", "YOUR_API_KEY");
            client.addHeader("responseformat", "json");
            client.addHeader("responselanguage", "english");
            client.addHeader("context", "applicationname=ucn;headendid=699");
            client.addHeader("clientname", clientName.getText().toString().trim());
            client.addHeader("mobile", mobileNo.getText().toString().trim());
            client.addHeader("emailid", emailId.getText().toString().trim());
            client.addHeader("address", address.getText().toString().trim());
            client.addHeader("interestedchannel", channelInterest.getText().toString().trim());
            // getSelectedItemPosition returns the spinner index, which lines up with
            // advertiseTypeId because both come from the same detail list.
            client.addHeader("addtype", advertiseTypeId[adsType.getSelectedItemPosition()]);
            client.Execute(RestClient.RequestMethod.POST, new INetworkWrapperHandler() {
                @Override
                public void onCompletion(ASNetworkResponse networkResponseObj) {
                    retryContainer.setVisibility(View.GONE);
                    // Gson returns null for a null or empty result, and the null check below turns
                    // that into the service-unavailable message.
                    PostAdvertiseRootObject postAdvertiseRootObject = new Gson().fromJson(networkResponseObj.getResult(), PostAdvertiseRootObject.class);
                    // Only status code "1" clears the form and shows the server message. Any other
                    // result shows the service unavailable message.
                    if (postAdvertiseRootObject != null && postAdvertiseRootObject.advertise!=null && postAdvertiseRootObject.advertise.responsestatus.statuscode.equals("1")) {
                        clientName.setText("");
                        mobileNo.setText("");
                        emailId.setText("");
                        address.setText("");
                        channelInterest.setText("");
                        // Clears the form for another request and puts the spinner back on the
                        // first type.
                        adsType.setSelection(0);
                        clientName.setFocusable(true);
                        UCNApplication.showNetworkDailog(AdWithUsActivity.this, postAdvertiseRootObject.advertise.responsestatus.statusmessage);
                    } else {
                        UCNApplication.showNetworkDailog(AdWithUsActivity.this, getString(R.string.service_unavailable));
                    }
                    if (UCNApplication.enableLog()) Log.i("postAdvertise API ", "After");
                }
            });
        } catch (Exception e) {
            params.putString("key_error", e.getMessage());
            e.printStackTrace();
            retryContainer.setVisibility(View.VISIBLE);
            if (UCNApplication.enableLog()) Log.i("postAdvertise API ", "Error");
        }
    }

    /**
     * Only logs, and only when the bandwidth becomes POOR while the device also reports no
     * network. Nothing on screen changes.
     */
    @Subscribe
    public void onBandwidthQualityChanged(ConnectionQualityChanged event) {
        if (event.getBandwidthState() == ConnectionQuality.POOR) {
            if (!NetworkAvailabilityCheck.isNetWorkAvailable(AdWithUsActivity.this))
               if (UCNApplication.enableLog()) Log.i(UCNApplication.CONNECTIVITY_TAG, "onBandwidthQualityChanged: Network not available ");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops bus events from reaching this activity once it is destroyed.
        BusProvider.getInstance().unregister(this);
    }


    /**
     * Acts only while some view has focus, because the snackbar is anchored to the focused view. A
     * lost network uses the primary color and a restored one a light green; both messages last
     * LENGTH_LONG.
     */
    @Subscribe
    public void onConnectivityStateChanged(ConnectionStateChanged event) {
        if (getCurrentFocus() != null) {
            if (!event.isNetworkUp()) {
               if (UCNApplication.enableLog()) Log.i(UCNApplication.CONNECTIVITY_TAG, "onConnectivityStateChanged: Network not available ");
                if (UCNApplication.showConnectionStatus) {
                    snackbar = Snackbar.make(getCurrentFocus(), R.string.network_down, Snackbar.LENGTH_LONG);
                    if (snackbar.getView() != null)
                        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                }

            } else {
               if (UCNApplication.enableLog()) Log.i(UCNApplication.CONNECTIVITY_TAG, "onConnectivityStateChanged: Network available ");
                if (UCNApplication.showConnectionStatus) {
                    snackbar = Snackbar.make(getCurrentFocus(), R.string.network_up, Snackbar.LENGTH_LONG);
                    if (snackbar.getView() != null)
                        snackbar.getView().setBackgroundColor(getResources().getColor(android.R.color.holo_green_light));
                }

            }
            // Nothing is shown when showConnectionStatus is false, because snackbar may then still
            // be null or hold an earlier instance.
            if (UCNApplication.showConnectionStatus)
                snackbar.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each time the activity returns to the foreground, this reports a screen hit named by the
        // class's simple name, AdWithUsActivity.
        UCNApplication.getInstance().sendHit(getClass().getSimpleName());
    }
}
