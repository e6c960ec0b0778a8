/*
 * Shows the customer's basic details held by UCNCart and lets them be edited and saved with one
 * floating button that switches between a view mode and an edit mode. initview fills the fields
 * and starts in view mode. A tap in view mode unlocks the fields; a tap in edit mode runs
 * UpdateProfileChange, which either relocks unchanged fields or validates them and calls
 * saveProfile. saveProfile sends the trimmed values as a GET request, and on a "1" answer writes
 * them into the same cart object. The isEnabled flag is shared by both click paths and
 * enableEditing, and bus registration spans onCreate to onDestroy.
 */
package com.ixdavan.ucnandroid.presentation.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.facebook.network.connectionclass.ConnectionQuality;
import com.github.jorgecastilloprz.FABProgressCircle;
import com.google.gson.Gson;
import com.ixdavan.ucnandroid.R;
import com.ixdavan.ucnandroid.data.network.ASNetworkResponse;
import com.ixdavan.ucnandroid.data.network.RestClient;
import com.ixdavan.ucnandroid.data.network.callback.INetworkWrapperHandler;
import com.ixdavan.ucnandroid.data.network.connectitivtymanager.NetworkAvailabilityCheck;
import com.ixdavan.ucnandroid.object.busevents.ConnectionQualityChanged;
import com.ixdavan.ucnandroid.object.busevents.ConnectionStateChanged;
import com.ixdavan.ucnandroid.object.gson.Basicdetail;
import com.ixdavan.ucnandroid.object.gson.UpdateProfileRootObject;
import com.ixdavan.ucnandroid.presentation.application.UCNApplication;
import com.ixdavan.ucnandroid.presentation.application.UCNCart;
import com.ixdavan.ucnandroid.presentation.application.Utils;
import com.ixdavan.ucnandroid.presentation.custom.BusProvider;
import com.ixdavan.ucnandroid.presenter.UserDashBoardPresenter;
import com.squareup.otto.Subscribe;

import java.net.URLEncoder;

public class EditProfileFragment extends Fragment {
    /**
     * Key under which newInstance stores its column count in the argument bundle.
     */
    private static final String ARG_COLUMN_COUNT = "fragment-count";
    private EditText addressLine1, userName, city, emailAddress, mobileNumber;
    private UserDashBoardPresenter userDashBoardPresenter;
    private Button submit;
    private FloatingActionButton fabSave;
    private FABProgressCircle fabProgressCircle;
    private boolean isEnabled; // state of the fab: false for edit, true for save
    private String TAG = "EDIT PROFILE";
    /**
     * Taken from UCNCart in initview; the fields are compared against this object, and saveProfile
     * updates it in place after a successful save.
     */
    private Basicdetail basicdetail;

    public EditProfileFragment() {
        // Required empty public constructor
    }

    /**
     * Puts the count in the fragment's arguments, which the framework keeps when it recreates the
     * fragment.
     */
    public static EditProfileFragment newInstance(int columnCount) {
        EditProfileFragment fragment = new EditProfileFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so the @Subscribe methods get bus events for
        // the whole fragment life, not only while its view exists.
        BusProvider.getInstance().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_edit_profile, container, false);
        View rootView = view;
        getActivity().setTitle(getString(R.string.edit_profile_title));
        initview(rootView);
        return rootView;
    }

    /**
     * Runs on every onCreateView, so the fields are refilled from the cart each time the view is
     * rebuilt. It then wires both click paths and plays the slide-in animation.
     */
    private void initview(View rootView) {
        userName = (EditText) rootView.findViewById(R.id.profile_user_name);
        addressLine1 = (EditText) rootView.findViewById(R.id.address_line_1);
        city = (EditText) rootView.findViewById(R.id.user_city);
        emailAddress = (EditText) rootView.findViewById(R.id.edtEmailAddress);
        mobileNumber = (EditText) rootView.findViewById(R.id.edtMobileNumber);
        submit = (Button) rootView.findViewById(R.id.submit_request);
        fabSave = (FloatingActionButton) rootView.findViewById(R.id.editOrSave_profile);
        fabProgressCircle = (FABProgressCircle) rootView.findViewById(R.id.fabProgressCircle);
        // Requires the cart to already hold details with at least one addressinfo entry, because
        // get(0) throws on an empty list. Only the first address is shown or edited.
        basicdetail = UCNCart.getmInstance().getBasicdetail();
        userName.setText(basicdetail.username);
        addressLine1.setText(basicdetail.addressinfo.get(0).address1);
        city.setText(basicdetail.addressinfo.get(0).city);
        emailAddress.setText(basicdetail.email);
        mobileNumber.setText(basicdetail.mobileno);
        // The submit button is hidden, so the fab is the visible way to save; the submit button's
        // listener still calls the same UpdateProfileChange.
        submit.setVisibility(View.GONE);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UpdateProfileChange();
            }
        });
        isEnabled = true;
        fabSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // In edit mode (true) a tap tries to save. In view mode it resets the fab from any
                // leftover progress state, unlocks the fields and shows the save icon. Starting at
                // false, the first tap flips the flag to true and shows ic_menu_save, and the
                // second tap goes to UpdateProfileChange.
                if (isEnabled) {
                    UpdateProfileChange();
                } else {
                    fabProgressCircle.hide();
                    fabSave.setAlpha(1.0f);
                    fabSave.setVisibility(View.VISIBLE);
                    isEnabled = !isEnabled;
                    enableEditing(isEnabled);
                    if (isEnabled) {
                        fabSave.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_save));
                    } else {
                        fabSave.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_edit));
                    }
                }

            }
        });
        // The start state is view mode, with locked fields and the edit icon; this replaces the
        // earlier true before any tap can read it.
        isEnabled = false;
        enableEditing(isEnabled);
        fabSave.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_edit));
        // Copies the fab's width and height onto the progress circle so the ring is laid out at
        // the size of the button it surrounds.
        ViewGroup.LayoutParams layoutParams = fabSave.getLayoutParams();
        int height = layoutParams.height;
        int width = layoutParams.width;
        ViewGroup.LayoutParams params = fabProgressCircle.getLayoutParams();
        params.height = height;
        params.width = width;
        fabProgressCircle.setLayoutParams(params);
        // Starts the whole view one screen height below its place, then slides it up to 0 over 400
        // ms after a 200 ms delay.
        rootView.setTranslationY(Utils.getScreenHeight(getActivity()));
        rootView.animate().translationY(0).setDuration(400).setStartDelay(200).start();
    }

    /**
     * The name field keeps its enabled state and is locked by its key listener instead: null makes
     * it non-editable, and borrowing addressLine1's listener restores typing. The other four
     * fields are enabled or disabled directly.
     */
    private void enableEditing(boolean isEnabled) {
        if (isEnabled) {
            userName.setKeyListener(addressLine1.getKeyListener());
            userName.setSingleLine(false);
            userName.setMaxLines(3);
        } else {
            userName.setSingleLine(true);
            userName.setMaxLines(1);
            userName.setKeyListener(null);
        }
        addressLine1.setEnabled(isEnabled);
        city.setEnabled(isEnabled);
        emailAddress.setEnabled(isEnabled);
        mobileNumber.setEnabled(isEnabled);
    }


    /**
     * Called only from edit mode, with three outcomes. If nothing changed, the fields relock after
     * 100 ms and no request is sent. If the changes pass validate, the fields lock, progress shows
     * and the request is sent. If validate fails, the fragment stays in edit mode with the field
     * error shown.
     */
    private void UpdateProfileChange() {
        // Compares trimmed text with the stored values, so " Pune " against a stored "Pune" counts
        // as unchanged. A null stored value never equals the text, so that field counts as
        // changed. The name field is not part of this check.
        if (addressLine1.getText().toString().trim().equals(basicdetail.addressinfo.get(0).address1)
                && city.getText().toString().trim().equals(basicdetail.addressinfo.get(0).city)
                && emailAddress.getText().toString().trim().equals(basicdetail.email)
                && mobileNumber.getText().toString().trim().equals(basicdetail.mobileno)) {
            // The relock runs as a task posted 100 ms later on this thread's looper. It flips
            // isEnabled from true to false, so the fields lock and the edit icon ends up showing.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    fabSave.setEnabled(true);
                    fabProgressCircle.hide();
                    isEnabled = !isEnabled;
                    fabSave.setAlpha(1.0f);
                    fabSave.setVisibility(View.VISIBLE);
                    fabSave.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_edit));
                    enableEditing(isEnabled);
                    if (isEnabled) {
                        fabSave.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_save));
                    } else {
                        fabSave.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_edit));
                    }
                }
            }, 100);
        } else if (validate()) {
            // On valid changes the progress ring is shown and the button is disabled until
            // saveProfile's answer.
            fabProgressCircle.show();
            fabSave.setEnabled(false);
            // Switches to view mode before the request goes out, so the fields are locked while
            // the save is in flight. fabSave stays disabled until saveProfile's callback or its
            // catch enables it again.
            isEnabled = !isEnabled;
            enableEditing(isEnabled);
            if (isEnabled) {
                fabSave.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_save));
            } else {
                fabSave.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_edit));
            }
            saveProfile();
        }
    }

    /**
     * Sends the changed details (UpdateProfile); a "1" answer keeps them in the cart's basic
     * details. Any answer ends the progress.
     */
    private void saveProfile() {
        // Reads the values once into finals so the callback writes back exactly what was sent,
        // even if the fields change while the request is pending.
        final String address = addressLine1.getText().toString().trim(), town = city.getText().toString().trim(),
                email = emailAddress.getText().toString().trim(), mobile = mobileNumber.getText().toString().trim();
        try {
            String url = UCNApplication.ucnapiList.getUrl(getString(R.string.UpdateProfileAPI)) + "&accountno=" + URLEncoder.encode(basicdetail.customerno, "UTF-8")
                    + "&address1=" + URLEncoder.encode(address, "UTF-8") + "&city=" + URLEncoder.encode(town, "UTF-8")
                    + "&email=" + URLEncoder.encode(email, "UTF-8") + "&mobileno=" + URLEncoder.encode(mobile, "UTF-8");
            new RestClient(url, 0, getActivity(), false, "", false).Execute(RestClient.RequestMethod.GET, new INetworkWrapperHandler() {
                @Override
                public void onCompletion(ASNetworkResponse response) {
                    // Runs for success and failure alike, so the ring hides and the fab is
                    // re-enabled whatever the server answers.
                    fabProgressCircle.hide();
                    fabSave.setEnabled(true);
                    // A null or empty body gives a null root without parsing, which leads to the
                    // toast branch.
                    UpdateProfileRootObject root = TextUtils.isEmpty(response.getResult()) ? null : new Gson().fromJson(response.getResult(), UpdateProfileRootObject.class);
                    // Only an updateprofile.response of exactly "1" counts as success. Because the
                    // cart object is updated in place, the new values also become the baseline for
                    // the next unchanged check.
                    if (root != null && root.updateprofile != null && "1".equals(root.updateprofile.response)) {
                        basicdetail.addressinfo.get(0).address1 = address;
                        basicdetail.addressinfo.get(0).city = town;
                        basicdetail.email = email;
                        basicdetail.mobileno = mobile;
                    } else if (isAdded()) {
                        Toast.makeText(getActivity(), R.string.network_error, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (Exception e) {
            // Any exception while building the URL or starting the request restores the fab as a
            // completed request would, with no message shown.
            fabProgressCircle.hide();
            fabSave.setEnabled(true);
        }
    }

    /**
     * Returns at the first failing field, so with a bad email the mobile field's error is left as
     * it was. Empty fields pass both checks.
     */
    private boolean validate() {
        // An empty email is allowed; a non-empty one must match EMAIL_PATTERN in full, since
        // String.matches tests the whole string.
        if (!emailAddress.getText().toString().trim().matches(UCNApplication.EMAIL_PATTERN) && emailAddress.getText().toString().trim().length() > 0) {
            emailAddress.setError(getString(R.string.invalid_email_id));
            return false;
        } else {
            emailAddress.setError(null);
        }
        // The mobile length is checked on the trimmed text, matching the value that is saved.
        if (mobileNumber.getText().toString().trim().length() > 0 && mobileNumber.getText().toString().trim().length() != 10) {
            // Any trimmed length other than 10 fails, such as 9 or 11 characters. Only the length
            // is checked, not whether the characters are digits.
            mobileNumber.setError(getString(R.string.invalid_mobile_no));
            return false;
        } else {
            mobileNumber.setError(null);
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the register in onCreate.
        BusProvider.getInstance().unregister(this);
    }

    @Subscribe
    public void onBandwidthQualityChanged(ConnectionQualityChanged connectionQualityChanged) {
        // Logs only when the bandwidth sample is POOR, the availability check also reports no
        // network, and enableLog is on.
        if (connectionQualityChanged.getBandwidthState() == ConnectionQuality.POOR
                && !NetworkAvailabilityCheck.isNetWorkAvailable(getActivity())) {
            if (UCNApplication.enableLog())
                Log.i(UCNApplication.CONNECTIVITY_TAG, "onBandwidthQualityChanged: Network not available ");
            if (UCNApplication.showConnectionStatus) {
            }

        }
    }

    @Subscribe
    public void onConnectivityStateChanged(ConnectionStateChanged stateChanged) {
        // Each direction of the change logs its own message, again only when enableLog is on.
        if (!stateChanged.isNetworkUp()) {
            if (UCNApplication.enableLog())
                Log.i(UCNApplication.CONNECTIVITY_TAG, "onConnectivityStateChanged: Network not available ");
            if (UCNApplication.showConnectionStatus) {
            }
        } else {
            if (UCNApplication.enableLog())
                Log.i(UCNApplication.CONNECTIVITY_TAG, "onConnectivityStateChanged: Network available ");
            if (UCNApplication.showConnectionStatus) {
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports a screen hit named "EditProfileFragment" each time the fragment resumes.
        UCNApplication.getInstance().sendHit(this.getClass().getSimpleName());
    }
}
