/*
 * Shows pack listings for one service, letting the user switch between base, add-on and à la carte
 * packs through a toolbar spinner whose selection swaps the fragment in a shared container, while
 * a bottom cart strip shows item count and total. The launching intent supplies the service number
 * and the starting pack, by name or by index. Both onCreate and onNewIntent read these and then
 * rebuild the spinner and the cart strip. The strip is first filled with zero, then with the
 * server's cart, and is later kept current by Otto bus events. Those events arrive only between
 * registration in onCreate and unregistration in onDestroy.
 */
package com.ixdavan.ucnandroid.presentation.activity;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.facebook.network.connectionclass.ConnectionQuality;
import com.google.gson.Gson;
import com.ixdavan.ucnandroid.R;
import com.ixdavan.ucnandroid.data.network.ASNetworkResponse;
import com.ixdavan.ucnandroid.data.network.callback.INetworkWrapperHandler;
import com.ixdavan.ucnandroid.data.network.connectitivtymanager.NetworkAvailabilityCheck;
import com.ixdavan.ucnandroid.object.busevents.CartModifiedEvent;
import com.ixdavan.ucnandroid.object.busevents.ConnectionQualityChanged;
import com.ixdavan.ucnandroid.object.busevents.ConnectionStateChanged;
import com.ixdavan.ucnandroid.object.gson.CartRoot;
import com.ixdavan.ucnandroid.presentation.adapter.PackTypesSpinnerAdapter;
import com.ixdavan.ucnandroid.presentation.application.CartHelper;
import com.ixdavan.ucnandroid.presentation.application.UCNApplication;
import com.ixdavan.ucnandroid.presentation.application.UCNCart;
import com.ixdavan.ucnandroid.presentation.custom.BusProvider;
import com.ixdavan.ucnandroid.presentation.custom.CartView;
import com.ixdavan.ucnandroid.presentation.datasource.PackTypes;
import com.ixdavan.ucnandroid.presentation.fragment.AlaCarteFragment;
import com.ixdavan.ucnandroid.presentation.fragment.PackFragment;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class PackListingActivity extends AppCompatActivity {
    /**
     * Set from the direct_login extra in onCreate only, and onNewIntent leaves it unchanged. When
     * true, back and up open the dashboard in a fresh task instead of returning to the previous
     * screen.
     */
    private boolean directLogin;
    private static final String TAG = PackListingActivity.class.getSimpleName();

    private RelativeLayout cartDetailsContainer;
    private Button proceedToPay;
    private String selected_pack;
    private Snackbar snackbar;
    private Spinner packSpinner;
    private TextView cartAmount;
    private CartView cartView;
    /**
     * Fallback spinner index from the intent. Bundle.getInt yields 0 when the key is absent, so
     * the base pack is the default.
     */
    private int selected_pack_no;
    /**
     * When it matches a pack title string, ignoring case, it overrides selected_pack_no.
     */
    private String selected_pack_name;
    private FragmentTransaction fragmentTransaction;
    /**
     * Spinner position of the most recent selection, written on every onItemSelected callback.
     */
    public int lastposition;
    /**
     * Service number passed to every fragment the spinner listener creates. It is null if the
     * intent had no extras.
     */
    private String pack_service_no;
    private PackTypesSpinnerAdapter packSpinnerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pack_listing);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        cartDetailsContainer = (RelativeLayout) findViewById(R.id.cartStrip);
        cartView = (CartView) findViewById(R.id.cartview);
        proceedToPay = (Button) findViewById(R.id.proceedToPay);
        cartAmount = (TextView) findViewById(R.id.cartAmount);

        // Starts the cart strip 300 px below its laid-out position. initCartView slides it back to
        // 0 when a login exists; otherwise it stays offset.
        cartDetailsContainer.setTranslationY(300.0f);
        // Registering here and unregistering only in onDestroy keeps the three @Subscribe methods
        // receiving events for the activity's whole life, including while it is in the background.
        BusProvider.getInstance().register(this);
        // Visibility depends on isUserLoggedIn, while the slide-in and the cart fetch in
        // initCartView depend on LoginValues being non-empty.
        if (!(UCNApplication.getInstance().isUserLoggedIn())) {
            cartDetailsContainer.setVisibility(View.GONE);
        } else {
            cartDetailsContainer.setVisibility(View.VISIBLE);
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (directLogin) {
                    Intent i = new Intent(PackListingActivity.this, UserDashboardActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                    finish();
                } else {
                    finish();
                }
            }
        });
        // Extras are read before initPackTypeSpinner and initCartView because the spinner needs
        // the pack name, the index and the service number.
        if (getIntent().getExtras() != null) {
            pack_service_no = getIntent().getExtras().getString(getString(R.string.tv_service_no));
            selected_pack_name = getIntent().getExtras().getString(getString(R.string.tv_selected_pack_name));
            selected_pack_no = getIntent().getExtras().getInt(getString(R.string.tv_selected_pack_no));
            directLogin = getIntent().getExtras().getBoolean("direct_login");
        }
        initPackTypeSpinner();
        initCartView();
    }

    @Override
    public void onBackPressed() {
        // Same branching as the toolbar navigation listener above, so hardware back and toolbar up
        // behave the same way.
        if (directLogin) {
            Intent i = new Intent(PackListingActivity.this, UserDashboardActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Runs only when UCNApplication.LoginValues is non-empty. It schedules the strip's slide-in,
     * resets count and amount to zero, then asks CartHelper for the cart and overwrites both from
     * the reply. The zeros stay if the reply is null, has no result, or lacks a services section.
     */
    private void initCartView() {

        if (!TextUtils.isEmpty(UCNApplication.LoginValues)) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    cartDetailsContainer.animate()
                            .translationY(0.0f)
                            .setInterpolator(new DecelerateInterpolator())
                            .setDuration(500)
                            .start();
                }
            };
            // A Handler created here posts to the current (main) thread, so the animation Runnable
            // runs on the UI thread.
            Handler h = new Handler();
            // The Runnable will be executed after the given delay time
            h.postDelayed(runnable, 700);

            String amount = String.format(getString(R.string.amount_placeholder), "0");
            cartAmount.setText(amount);
            cartView.setItemCount(0);
            // Get Cart Details
            CartHelper.getInstance(this).getCart(new INetworkWrapperHandler() {
                @Override
                public void onCompletion(ASNetworkResponse response) {
                    if (response != null && response.getResult() != null) {
                        Gson gson = new Gson();
                        CartRoot cartRoot = gson.fromJson(response.getResult(), CartRoot.class);
                        if (cartRoot != null && cartRoot.services != null) {
                            String cartitemcount = cartRoot.services.packcount;
                            String cartamount = cartRoot.services.cartamount;
                            // packcount must be a decimal integer string. If it is not,
                            // Integer.parseInt throws NumberFormatException, and the amount text
                            // and the cached cart below are then not updated.
                            cartView.setItemCount(Integer.parseInt(cartitemcount));
                            cartAmount.setText(String.format(getString(R.string.amount_placeholder), cartamount));
                            // Store the cart details
                            UCNCart.getmInstance().setCartDetails(cartRoot);
                        }
                    }
                }
            });
        }
    }

    /**
     * Builds the spinner with the three pack types, chooses the starting position and installs the
     * listener that swaps fragments. onNewIntent calls it again, which installs a new adapter and
     * a new listener. It does nothing if the layout has no sp_pack_type view.
     */
    private void initPackTypeSpinner() {
        packSpinner = (Spinner) findViewById(R.id.sp_pack_type);
        if (packSpinner != null) {
            packSpinnerAdapter = new PackTypesSpinnerAdapter(this, packSpinner);
            packSpinnerAdapter.addItems(getPackTypes());
            packSpinner.setAdapter(packSpinnerAdapter);
            int pack = selected_pack_no;
            // The name takes precedence over the index, and the positions 0, 1 and 2 follow the
            // order from getPackTypes. Example: a name equal to the add-on title gives position 1
            // whatever selected_pack_no holds, while an unmatched name keeps selected_pack_no.
            if (selected_pack_name != null) {
                if (selected_pack_name.equalsIgnoreCase(getString(R.string.base_pack))) {
                    pack = 0;
                } else if (selected_pack_name.equalsIgnoreCase(getString(R.string.addon_pack))) {
                    pack = 1;
                } else if (selected_pack_name.equalsIgnoreCase(getString(R.string.alacarte_pack))) {
                    pack = 2;
                }
            }
            // The selection is set before the listener is attached. The spinner still reports it
            // to the listener once it is laid out, which is how the first fragment appears.
            packSpinner.setSelection(pack);
            // Only on API 17 through 20, the drop-down is shifted up by the theme's action bar
            // height in pixels, or by 0 if that attribute cannot be resolved.
            if (Build.VERSION.SDK_INT < 21 && Build.VERSION.SDK_INT > 16) {
                int actionBarHeight = 0;
                TypedValue tv = new TypedValue();
                if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                    actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
                }
                packSpinner.setDropDownVerticalOffset(-actionBarHeight);
            }
            packSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // A new transaction is begun on each selection and committed in whichever
                    // branch below runs.
                    fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    lastposition = position;
                    // The selected item's string form must be a PackTypes constant name, since
                    // valueOf throws IllegalArgumentException otherwise.
                    if (PackTypes.valueOf(packSpinner.getSelectedItem().toString()).getTitleRes() == R.string.alacarte_pack) {
                        // selectPack is written only for à la carte, so choosing another pack
                        // afterwards leaves this value in place.
                        UCNApplication.selectPack = getString(R.string.alacarte_pack);
                        fragmentTransaction.replace(R.id.fragmentContainer, AlaCarteFragment.newInstance(pack_service_no)).commit();
                    } else {

                        // The first pack fragment is added to an empty container. Later selections
                        // replace whatever fragment is there, pack or à la carte.
                        if (getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) == null) {
                            fragmentTransaction.add(R.id.fragmentContainer, PackFragment.newInstance(packSpinner.getSelectedItem().toString(), pack_service_no)).commit();

                        } else {
                            fragmentTransaction.replace(R.id.fragmentContainer, PackFragment.newInstance(packSpinner.getSelectedItem().toString(), pack_service_no)).commit();
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
    }

    /**
     * The order here fixes the spinner positions that initPackTypeSpinner maps pack names to: base
     * 0, add-on 1, à la carte 2.
     */
    public List<PackTypes> getPackTypes() {
        List<PackTypes> packCategories = new ArrayList<>();
        packCategories.add(PackTypes.PACK_TYPES_BASE_PACK);
        packCategories.add(PackTypes.PACK_TYPES_ADDON_PACK);
        packCategories.add(PackTypes.PACK_TYPES_A_LA_CARTE);
        return packCategories;
    }

    /**
     * From API 21 the cart strip is passed as a shared element under its transition name. Below
     * that, the activity starts plainly with slide animations. UCNApplication.animateCartPage
     * records which path was taken.
     */
    public void proceed(View view) {
        Intent paymentPage = new Intent(PackListingActivity.this, ReviewAndPayActivity.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            UCNApplication.animateCartPage = true;
            startActivity(paymentPage,
                    ActivityOptions.makeSceneTransitionAnimation(this,
                            cartDetailsContainer, cartDetailsContainer.getTransitionName())
                            .toBundle());
        } else {
            UCNApplication.animateCartPage = false;
            startActivity(paymentPage);
            overridePendingTransition(R.anim.transition_enter_from_left, R.anim.transition_exit_to_left);
        }
    }

    @Subscribe
    public void cartModified(CartModifiedEvent event) {
        // Replaces the strip's count and amount with the event's values rather than adding to
        // them.
        if (cartView != null) {
            cartView.setItemCount(event.cartCount);
        }
        if (cartAmount != null) {
            cartAmount.setText(String.format(getString(R.string.amount_placeholder), "" + event.getTotalAmount()));
        }
        if (UCNApplication.enableLog()) {
            Log.i(TAG, "Cart count changed " + event.cartCount + " , Amount = " + event.getTotalAmount());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }

    /**
     * Only logs, and only when quality is POOR and no network is available. It changes no UI.
     */
    @Subscribe
    public void onBandwidthQualityChanged(ConnectionQualityChanged connectionQualityChanged) {

        if ((connectionQualityChanged.getBandwidthState() == ConnectionQuality.POOR)) {
            if (!NetworkAvailabilityCheck.isNetWorkAvailable(PackListingActivity.this)) {
                if (UCNApplication.enableLog())
                    Log.i(UCNApplication.CONNECTIVITY_TAG, "onBandwidthQualityChanged: Network not available ");
            }
        }
    }

    @Subscribe
    public void onConnectivityStateChanged(ConnectionStateChanged connectionStateChanged) {
        // The Snackbar needs a view to anchor to, so nothing happens while no view in the window
        // has focus.
        if (getCurrentFocus() != null) {
            if (!(connectionStateChanged.isNetworkUp())) {
                if (UCNApplication.enableLog())
                    Log.i(UCNApplication.CONNECTIVITY_TAG, "onConnectivityStateChanged: Network not available ");
                // Network-down uses the primary color and network-up uses holo green, both shown
                // for Snackbar.LENGTH_LONG.
                if (UCNApplication.showConnectionStatus) {
                    snackbar = Snackbar.make(getCurrentFocus(), R.string.network_down, Snackbar.LENGTH_LONG);
                    if (snackbar.getView() != null)
                        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                }
            } else {
                if (UCNApplication.enableLog())
                    Log.i(UCNApplication.CONNECTIVITY_TAG, "onConnectivityStateChanged: Network available ");
                if (UCNApplication.showConnectionStatus) {
                    snackbar = Snackbar.make(getCurrentFocus(), R.string.network_up, Snackbar.LENGTH_LONG);
                    if (snackbar.getView() != null)
                        snackbar.getView().setBackgroundColor(getResources().getColor(android.R.color.holo_green_light));
                }
            }
            // This reads the same flag as the branches above, so snackbar holds the one just built
            // whenever show() is reached.
            if (UCNApplication.showConnectionStatus)
                snackbar.show();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (UCNApplication.enableLog())
            Log.i(TAG, "onNewIntent: ");
        // Applies slide animations for the transition into this existing instance.
        overridePendingTransition(R.anim.transition_enter_from_right, R.anim.transition_exit_to_left);
        // Re-reads the pack and service extras but not direct_login, then rebuilds the spinner and
        // the cart. If the new intent has no extras, the previous values are reused.
        if (intent.getExtras() != null) {
            pack_service_no = intent.getExtras().getString(getString(R.string.tv_service_no));
            selected_pack_name = intent.getExtras().getString(getString(R.string.tv_selected_pack_name));
            selected_pack_no = intent.getExtras().getInt(getString(R.string.tv_selected_pack_no));
        }
        initPackTypeSpinner();
        initCartView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports a screen hit named after this class on every resume, including returns from
        // other screens.
        UCNApplication.getInstance().sendHit(this.getClass().getSimpleName());
    }
}
