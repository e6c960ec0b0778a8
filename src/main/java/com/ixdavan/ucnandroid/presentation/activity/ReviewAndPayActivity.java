/*
 * Shows the user's cart for review and submits it. Each time the activity resumes, it fetches the
 * cart from the operator cart API through RestClient and stores it in CartHelper. It then rebuilds
 * one collapsible section per service, each backed by a SubscriptionDetailsFragment, and slides
 * the amount strip into place. The flags isCreated and isResumed are shared by onCreate, onResume,
 * the retry handlers and loadData; they decide whether loading waits for the shared-element enter
 * transition and whether the circular reveal runs. A toolbar action resets the cart, proceed
 * renews the packs and opens the dashboard, and Otto subscriptions keep the count and amount
 * current and report connectivity.
 */
package com.ixdavan.ucnandroid.presentation.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.ColorRes;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.transition.Transition;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.network.connectionclass.ConnectionQuality;
import com.google.gson.Gson;
import com.ixdavan.ucnandroid.R;
import com.ixdavan.ucnandroid.data.network.ASNetworkResponse;
import com.ixdavan.ucnandroid.data.network.RestClient;
import com.ixdavan.ucnandroid.data.network.UCNAPIList;
import com.ixdavan.ucnandroid.data.network.callback.INetworkWrapperHandler;
import com.ixdavan.ucnandroid.data.network.connectitivtymanager.NetworkAvailabilityCheck;
import com.ixdavan.ucnandroid.object.busevents.CartModifiedEvent;
import com.ixdavan.ucnandroid.object.busevents.ConnectionQualityChanged;
import com.ixdavan.ucnandroid.object.busevents.ConnectionStateChanged;
import com.ixdavan.ucnandroid.object.gson.CartRoot;
import com.ixdavan.ucnandroid.object.gson.RenewPackResponseStatus;
import com.ixdavan.ucnandroid.object.gson.RenewPackRoot;
import com.ixdavan.ucnandroid.presentation.application.CartHelper;
import com.ixdavan.ucnandroid.presentation.application.UCNApplication;
import com.ixdavan.ucnandroid.presentation.application.UCNCart;
import com.ixdavan.ucnandroid.presentation.custom.BusProvider;
import com.ixdavan.ucnandroid.presentation.custom.CartView;
import com.ixdavan.ucnandroid.presentation.fragment.SubscriptionDetailsFragment;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

public class ReviewAndPayActivity extends AppCompatActivity {

    private static final String TAG = "ReviewAndPayActivity";

    private CartView cartView;
    private TextView cartAmount;
    private Button proceedToPay;
    private RelativeLayout cartDetailsContainer;
    private LinearLayout linearLayoutParent;
    private Context context;
    private SharedPreferences sharedPref;
    private AlertDialog myAlertDialog;

    private RelativeLayout retryBlock;
    private LinearLayout retryContainer;

    private LinearLayout retryButton;
    private TextView retryTextMessage;
    private ImageButton retryImage;
    private FrameLayout progressDialog;
    /**
     * True from the end of onCreate until the first loadData call, which clears it; it marks the
     * first load after creation.
     */
    private boolean isCreated;

    private ImageView resetCart;
    /**
     * populateCartItems runs the circular reveal only when this is false on API 21+. onResume and
     * the retry handlers set it to true, and loadData sets it back to false only on the first
     * load.
     */
    private boolean isResumed;

    /**
     * Pixel offset where the amount strip is parked before it slides to 0. populateCartItems
     * compares translationY against this exact value, so the park and the check must use this same
     * field.
     */
    private float TRANSLATION_FACTOR = -300.0f;
    private Snackbar snackbar;
    /**
     * Fragments added by the last populateCartItems call. The next rebuild removes them before
     * adding new ones; without this list each reload would leave the previous fragments attached.
     */
    private final ArrayList<Fragment> addedFragments = new ArrayList<Fragment>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review_and_pay);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        context = this;
        cartView = (CartView) findViewById(R.id.cartview);
        cartAmount = (TextView) findViewById(R.id.cartAmount);
        proceedToPay = (Button) findViewById(R.id.proceedToPay);
        proceedToPay.setText(R.string.submit);
        cartDetailsContainer = (RelativeLayout) findViewById(R.id.cart_strip);
        linearLayoutParent = (LinearLayout) findViewById(R.id._container);

        // Registered here and unregistered in onDestroy, so the @Subscribe methods below get
        // events for the whole life of the activity, including while it is stopped.
        BusProvider.getInstance().register(this);

        retryBlock = (RelativeLayout) findViewById(R.id.retryBlock);
        progressDialog = (FrameLayout) findViewById(R.id.customProgressDialog);

        retryContainer = (LinearLayout) findViewById(R.id.retryContainer);
        retryImage = (ImageButton) findViewById(R.id.retryImage);
        retryButton = (LinearLayout) findViewById(R.id.retryImageButton);
        retryTextMessage = (TextView) findViewById(R.id.retryTextMessage);

        // Spins the retry icon, then after 1000 ms hides the retry block, shows progress and
        // reloads. isResumed is set to true first, so this reload skips the reveal. isCreated is
        // already false, so loadData takes one of its two later branches.
        retryButton.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                retryImage.startAnimation(AnimationUtils.loadAnimation(ReviewAndPayActivity.this, R.anim.rotate_image));
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        retryContainer.setVisibility(View.GONE);
                        retryBlock.setVisibility(View.GONE);
                        progressDialog.setVisibility(View.VISIBLE);
                        isResumed = true;
                        loadData();
                        isCreated = false;
                    }
                }, 1000);
            }
        });

        // Set listener for retry button
        retryImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Same sequence as the retryButton handler, so tapping the icon itself also
                // retries.
                retryImage.startAnimation(AnimationUtils.loadAnimation(ReviewAndPayActivity.this, R.anim.rotate_image));
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        retryContainer.setVisibility(View.GONE);
                        retryBlock.setVisibility(View.GONE);
                        progressDialog.setVisibility(View.VISIBLE);
                        isResumed = true;
                        loadData();
                        isCreated = false;
                    }
                }, 1000);
            }
        });

        // The Up arrow simply finishes this activity and returns to whatever screen is below it on
        // the stack.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Set last, so the first onResume that follows treats its loadData call as the initial
        // load.
        isCreated = true;
    }

    /**
     * Picks one of four paths from isCreated and UCNApplication.animateCartPage. On a first open
     * with animation on, loading waits for the enter transition and the reveal runs. On a first
     * open with animation off, the strip is parked and the fetch starts at once, with the reveal
     * still allowed. On later loads with animation on, getCart runs before and after
     * applyAnimations, and each call issues its own request.
     */
    private void loadData() {

        progressDialog.setVisibility(View.VISIBLE);

        if (isCreated && UCNApplication.animateCartPage) {
            isResumed = false;
            applyAnimations();
        } else if (isCreated && !UCNApplication.animateCartPage) {
            // Parks the strip at -300 so the later slide to 0 has distance to travel; on API 21+
            // that slide only runs when translationY still equals this value.
            cartDetailsContainer.setTranslationY(TRANSLATION_FACTOR);
            isResumed = false;
            getCart();
        } else if (UCNApplication.animateCartPage) {
            getCart();
            applyAnimations();
            // Left true on this path, so populateCartItems skips the reveal for these fetches.
            isResumed = true;
            getCart();
        } else {
            cartDetailsContainer.setTranslationY(TRANSLATION_FACTOR);
            getCart();
        }
        // Cleared here, so every later call uses one of the last two branches until the activity
        // is created again.
        isCreated = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        UCNApplication.getInstance().sendHit(getClass().getSimpleName());
        // Marked as resumed before loading; loadData resets it to false only on the first load
        // after onCreate.
        isResumed = true;
        loadData();
    }

    private void applyAnimations() {
        // On API 21+ the fetch waits until the window's shared-element enter transition ends, so
        // the cart contents arrive after the transition. Older versions fetch at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getSharedElementEnterTransition().addListener(new Transition.TransitionListener() {
                @Override
                public void onTransitionStart(Transition transition) {
                }

                @Override
                public void onTransitionEnd(Transition transition) {
                    getCart();

                }

                @Override
                public void onTransitionCancel(Transition transition) {
                }

                @Override
                public void onTransitionPause(Transition transition) {
                }

                @Override
                public void onTransitionResume(Transition transition) {
                }
            });
        } else {
            getCart();
        }
    }

    /**
     * Zeroes the shown amount and item count before the request, so stale values are not displayed
     * while it runs. It then sends a GET for this customer's cart. A non-empty body is parsed into
     * a CartRoot, saved through CartHelper and rendered. A null or empty body shows the retry
     * block instead.
     */
    private void getCart() {
        String amountString = String.format(getString(R.string.amount_placeholder), "0");
        cartAmount.setText(amountString);
        cartView.setItemCount(0);

        UCNAPIList operator = new UCNAPIList();
        // Appends the customer id from UCNCart as an extra accountno query parameter to the URL
        // resolved for the operator cart API.
        String appID = operator.getUrl(getString(R.string.OperatorCartAPI)) + "&accountno=" + UCNCart.getmInstance().getCustomerId();

        try {

            // Any exception thrown while building or starting the request is caught below and only
            // printed, leaving the progress overlay in its current state.
            new RestClient(appID, -1, ReviewAndPayActivity.this, false, getString(R.string.please_wait), true)
                    .Execute(RestClient.RequestMethod.GET, new INetworkWrapperHandler() {

                        @Override
                        public void onCompletion(ASNetworkResponse response) {

                            // Every completion first hides both progress and retry, then shows
                            // only the views that fit the outcome.
                            progressDialog.setVisibility(View.GONE);
                            retryContainer.setVisibility(View.GONE);
                            retryBlock.setVisibility(View.GONE);

                            if (response.getResult() != null && response.getResult().length() > 0) {
                                CartRoot root = new Gson().fromJson(response.getResult(), CartRoot.class);
                                CartHelper.getInstance(ReviewAndPayActivity.this).updateUCNCart(root);
                                // The cart is saved to CartHelper even when the activity is
                                // finishing, but fragment transactions and view changes are
                                // skipped in that case.
                                if (!isFinishing())
                                    populateCartItems(root);
                            } else {
                                retryContainer.setVisibility(View.VISIBLE);
                                retryBlock.setVisibility(View.VISIBLE);
                                // The retry screen shows the text of the exception carried by the
                                // response.
                                retryTextMessage.setText(response.getException().getMessage());
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the sections from the previous load, then builds either one header plus fragment
     * container per cart entry, or the empty-cart view. Finally it starts the reveal and the slide
     * of the amount strip.
     */
    private void populateCartItems(final CartRoot root) {
        // Every transaction here uses commitAllowingStateLoss, so a response that arrives after
        // the state has been saved does not throw. The change may then be lost if the activity is
        // restored.
        for (Fragment oldFragment : addedFragments)
            getSupportFragmentManager().beginTransaction().remove(oldFragment).commitAllowingStateLoss();
        addedFragments.clear();
        linearLayoutParent.removeAllViews();
        linearLayoutParent.setBackgroundColor(getResources().getColor(R.color.white));

        if (root != null && root.services != null) {
            // packcount arrives as a string; a value that is not numeric makes parseInt throw
            // NumberFormatException.
            cartView.setItemCount(Integer.parseInt(root.services.packcount));
            String s = String.format(getString(R.string.amount_placeholder), root.services.cartamount);
            cartAmount.setText(s);
            proceedToPay.setVisibility(View.VISIBLE);
            cartView.setVisibility(View.VISIBLE);
            cartAmount.setVisibility(View.VISIBLE);
            proceedToPay.setEnabled(true);

            final ArrayList<Fragment> fragments = new ArrayList<Fragment>();
            // Each entry i gets a header with id i and a container with id i + 100. For example,
            // three services give headers 0, 1, 2 and containers 100, 101, 102. The offset keeps
            // the two sets of ids apart only while the cart has at most 100 entries.
            for (int i = 0; i < root.services.cartlist.size(); i++) {
                
                SubscriptionDetailsFragment fragment = SubscriptionDetailsFragment.newInstance(root.services.cartlist.get(i));
                fragments.add(fragment);
                
                View child = getLayoutInflater().inflate(R.layout.group_item_service, null);
                
                final TextView textView = (TextView) child.findViewById(R.id.service_list_header);
                // The header's id is also its index into fragments, which the click handler uses
                // to find its own fragment.
                textView.setId(i);
                // The tag holds the expanded state as a Boolean; the click handler reads it and
                // flips it.
                textView.setTag(false);
                textView.setText("TV (" + root.services.cartlist.get(i).serviceid + ")");
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_down, 0);
                textView.setCompoundDrawablePadding(15);
                textView.setBackgroundColor(getResources().getColor(R.color.very_light_gray));
                textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                
                LinearLayout linearLayout = new LinearLayout(this);
                linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                
                // Need to differentiate with textView id to correctly show/hide when clicked in view
                linearLayout.setId(i + 100);
                
                // The container is added to linearLayoutParent only at the end of this iteration.
                // Because commits run asynchronously, the view with this id is in the hierarchy by
                // the time the add transaction executes.
                getSupportFragmentManager().beginTransaction().add(linearLayout.getId(), fragment).commitAllowingStateLoss();
                addedFragments.add(fragment);
                // This hide is queued before the show issued further down, and transactions run in
                // order, so each section ends up visible.
                getSupportFragmentManager().beginTransaction().hide(fragment).commitAllowingStateLoss();
                
                textView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Expanded: hide the fragment and show the down arrow. Collapsed: show the
                        // fragment and the up arrow. The stored state is then inverted.
                        boolean visible = (boolean) textView.getTag();
                        if(visible) {
                            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_down, 0);
                            getSupportFragmentManager().beginTransaction().hide(fragments.get(textView.getId())).commitAllowingStateLoss();
                        } else {
                            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_up, 0);
                            getSupportFragmentManager().beginTransaction().show(fragments.get(textView.getId())).commitAllowingStateLoss();
                        }
                        textView.setTag(!visible);
                    }
                });

                // Replaces the initial false, so every section starts expanded with an up arrow
                // and the first tap collapses it.
                textView.setTag(true);
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_up, 0);
                getSupportFragmentManager().beginTransaction().show(fragments.get(textView.getId())).commitAllowingStateLoss();
                
                linearLayoutParent.addView(textView);
                linearLayoutParent.addView(linearLayout);
            }
        } else {
            // With no services the submit button is disabled. The reset action reads isEnabled to
            // decide between resetting and showing the empty-cart message.
            String s = String.format(getString(R.string.amount_placeholder), "0");
            cartAmount.setText(s);
            cartView.setItemCount(0);
            proceedToPay.setEnabled(false);
            linearLayoutParent.addView(getLayoutInflater().inflate(R.layout.empty_cart_view, null));

        }

        // The circular reveal runs only on the first load after creation and only on API 21+,
        // because the layout is hidden first and shown by the reveal.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP && !isResumed) {
            linearLayoutParent.setVisibility(View.GONE);
            animateRevealShow(linearLayoutParent);

            isResumed = false;

            // The float comparison is exact because translationY was set from this same field.
            // Once the strip has slid to 0, later loads on this path leave it there.
            if (cartDetailsContainer.getTranslationY() == TRANSLATION_FACTOR) {
                Runnable cartSlideUpRunnable = new Runnable() {
                    @Override
                    public void run() {
                        cartDetailsContainer.animate()
                                .translationY(0)
                                .setInterpolator(new DecelerateInterpolator())
                                .setDuration(500)
                                .start();
                    }
                };

                // The 500 ms delay matches the reveal's start delay, so the strip and the content
                // start moving together.
                new Handler().postDelayed(cartSlideUpRunnable, 500);
            }

        } else {

            // On this path the slide to 0 always runs after 500 ms; if the strip is already at 0
            // the animation has nothing to move.
            Runnable cartSlideUpRunnable = new Runnable() {
                @Override
                public void run() {
                    cartDetailsContainer.animate()
                            .translationY(0)
                            .setInterpolator(new DecelerateInterpolator())
                            .setDuration(500)
                            .start();
                }
            };

            new Handler().postDelayed(cartSlideUpRunnable, 500);
        }
    }

    /**
     * The reveal is centred at the midpoint of the view's bounds, for example left 0 and right
     * 1080 give x = 540. It starts at half the width of the submit button, so a button 400 px wide
     * starts the circle at radius 200.
     */
    private void animateRevealShow(final View linearLayoutParent) {
        int x = (linearLayoutParent.getLeft() + linearLayoutParent.getRight()) / 2;
        int y = (linearLayoutParent.getTop() + linearLayoutParent.getBottom()) / 2;

        animateRevealShow(this, linearLayoutParent, proceedToPay.getWidth() / 2,
                R.color.colorPrimaryDark, x, y);
    }

    private int getNoOfServices() {
        // Reads the saved service count from the login preferences file and returns 0 when no
        // count is stored.
        sharedPref = context.getSharedPreferences(
                ReviewAndPayActivity.this.getString(R.string.preference_login_file), Context.MODE_PRIVATE);
        return sharedPref.getInt(getString(R.string.no_of_services), 0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_cart, menu);
        try {

            // The reset item is given an ImageView as its action view, so the icon can spin before
            // the reset runs.
            final MenuItem resetItem = menu.findItem(R.id.reset_cart);
            if (resetItem != null){
                resetCart = new ImageView(this);
                resetCart.setImageResource(R.drawable.ic_replay_white);
                resetCart.setMaxHeight(24);
                resetCart.setMaxWidth(24);
                resetCart.setPadding(10, 10, 10, 10);
                if (resetCart != null) {
                    resetItem.setActionView(resetCart);
                    resetCart.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Animation rotateReset = AnimationUtils.loadAnimation(ReviewAndPayActivity.this, R.anim.rotate_image);
                            rotateReset.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation arg0) {
                                }

                                @Override
                                public void onAnimationRepeat(Animation arg0) {
                                }

                                @Override
                                public void onAnimationEnd(Animation arg0) {
                                    // proceedToPay is enabled only after a load that returned
                                    // services, so it serves here as the test for whether the cart
                                    // has items. On a successful reset the cart is fetched again.
                                    if (proceedToPay.isEnabled()) {
                                        CartHelper.getInstance(ReviewAndPayActivity.this).resetCart(new INetworkWrapperHandler() {
                                            @Override
                                            public void onCompletion(ASNetworkResponse response) {

                                                // Success is judged by a non-null result. The
                                                // failure message appears only when an exception is
                                                // present; otherwise nothing is shown.
                                                if (response != null && response.getResult() != null) {
                                                    Snackbar.make(resetCart, R.string.reset_cart, Snackbar.LENGTH_LONG).show();
                                                    getCart();
                                                } else if (response != null && response.getException() != null)
                                                    Snackbar.make(resetCart, R.string.reset_cart_failed, Snackbar.LENGTH_LONG).show();
                                            }
                                        }, ReviewAndPayActivity.this);
                                    } else {
                                        Snackbar.make(resetCart, R.string.empty_cart, Snackbar.LENGTH_LONG).show();
                                    }
                                }
                            });

                            resetCart.startAnimation(rotateReset);
                        }
                    });

                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Every item goes to default handling. The Up arrow is handled by the toolbar listener in
        // onCreate and the reset item by its own action view.
        return super.onOptionsItemSelected(item);
    }

    public void proceed(View v) {

        // Renews the packs only when the cart badge shows more than zero items. A status code of
        // "1" refreshes the cart and shows the server's message in a dialog whose OK button opens
        // the dashboard. Any other code shows a network-error toast. A response without a status
        // shows nothing.
        if (cartView.getCartCount() > 0) {
            CartHelper.getInstance(this).renewPack(this, new INetworkWrapperHandler() {
                @Override
                public void onCompletion(ASNetworkResponse response) {

                    RenewPackRoot root = new Gson().fromJson(response.getResult(), RenewPackRoot.class);

                    if (root != null && root.renew != null && root.renew.responsestatus != null) {
                        RenewPackResponseStatus responseStatus = root.renew.responsestatus;

                        if (responseStatus.statuscode.equalsIgnoreCase("1")) {
                            getCart();

                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                            alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(ReviewAndPayActivity.this, UserDashboardActivity.class);
                                    // FLAG_ACTIVITY_NO_HISTORY keeps the dashboard started here
                                    // out of the back stack once the user leaves it.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                    startActivity(intent);
                                }
                            });

                            alertDialogBuilder.setMessage(responseStatus.statusmessage);
                            myAlertDialog = alertDialogBuilder.create();
                            myAlertDialog.show();

                            // The message view exists only after show(); here it is allowed to
                            // wrap onto up to three lines.
                            TextView messageText = (TextView) myAlertDialog.findViewById(android.R.id.message);
                            if (messageText != null) {
                                messageText.setSingleLine(false);
                                messageText.setMaxLines(3);
                            }

                        } else {

                            Toast.makeText(ReviewAndPayActivity.this, getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        } else {
            Snackbar.make(cartView, R.string.empty_cart, Snackbar.LENGTH_LONG).show();
        }
    }

    @Subscribe
    public void cartModified(CartModifiedEvent cartModifiedEvent) {
        // Updates the badge and amount from the posted event, so the strip follows cart changes
        // made elsewhere without a new fetch. The amount is turned into a string and formatted
        // with the same placeholder getCart uses.
        if (cartView != null)
            cartView.setItemCount(cartModifiedEvent.cartCount);

        if (cartAmount != null) {
            String s = String.format(getString(R.string.amount_placeholder), cartModifiedEvent.getTotalAmount() + "");
            cartAmount.setText(s);
        }

        if (UCNApplication.enableLog())
            Log.i(TAG, "Cart count changed " + cartModifiedEvent.cartCount + " , Amount = " + cartModifiedEvent.getTotalAmount());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the bus stops delivering events to this
        // instance.
        BusProvider.getInstance().unregister(this);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void animateRevealShow(final Context context, final View myView, int startRadius, @ColorRes int color, int x, int y) {

        // The final radius is the view's diagonal, so a circle centred inside the view covers all
        // of it; a 1080 by 1200 view gives about 1614. The view is GONE before the call and is
        // made visible when the animation starts, after the 500 ms delay. TargetApi only silences
        // the lint check, so callers must check the SDK level themselves.
        float finalRadius = (float) Math.hypot(myView.getWidth(), myView.getHeight());
        final Animator anim =
                ViewAnimationUtils.createCircularReveal(myView, x, y, startRadius, finalRadius);

        anim.setDuration(context.getResources().getInteger(R.integer.animation_duration));
        anim.setStartDelay(500);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());

        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                myView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

        });

        anim.start();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Subscribe
    public void onBandwidthQualityChanged(ConnectionQualityChanged connectionQualityChanged) {
        // Only logs, when bandwidth is poor and no network is available; the UI does not change.
        if (connectionQualityChanged.getBandwidthState()
                == ConnectionQuality.POOR && !NetworkAvailabilityCheck.isNetWorkAvailable(this)) {
            if (UCNApplication.enableLog())
                Log.i(UCNApplication.CONNECTIVITY_TAG, "onBandwidthQualityChanged: Network not available ");
        }
    }

    @Subscribe
    public void onConnectivityStateChanged(ConnectionStateChanged connectionStateChanged) {

        // A Snackbar needs a view to attach to; with no focused view, the event is ignored.
        if (getCurrentFocus() == null)
            return;

        if (!connectionStateChanged.isNetworkUp()) {
            if (UCNApplication.enableLog())
                Log.i(UCNApplication.CONNECTIVITY_TAG, "onConnectivityStateChanged: Network not available ");

            if (UCNApplication.showConnectionStatus) {
                snackbar = Snackbar.make(getCurrentFocus(), R.string.network_down, Snackbar.LENGTH_LONG);
                if (snackbar.getView() != null) {
                    snackbar.getView().setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                }
            }

        } else {

            if (UCNApplication.enableLog())
                Log.i(UCNApplication.CONNECTIVITY_TAG, "onConnectivityStateChanged: Network available ");

            if (UCNApplication.showConnectionStatus) {
                snackbar = Snackbar.make(getCurrentFocus(), R.string.network_up, Snackbar.LENGTH_LONG);
                if (snackbar.getView() != null) {
                    snackbar.getView().setBackgroundColor(getResources().getColor(android.R.color.holo_green_light));
                }
            }
        }

        // When showConnectionStatus is true, both branches have just assigned snackbar, so the one
        // shown matches the current state.
        if (UCNApplication.showConnectionStatus)
            snackbar.show();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (UCNApplication.enableLog())
            Log.i(TAG, "onNewIntent: ");
        // When an intent is delivered to the existing instance, this plays the slide transition
        // and fetches the cart directly. onResume follows and calls loadData, which fetches again.
        overridePendingTransition(R.anim.transition_enter_from_right, R.anim.transition_exit_to_left);

        getCart();
    }

}
