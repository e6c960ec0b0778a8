/*
 * Shows an editable mobile number field, prefilled from the number passed to newInstance, and
 * hands whatever is typed to a VerificationListener when the next button is clicked. The number
 * travels through the fragment arguments to onCreate and then into the field in onCreateView. The
 * listener must be set with setListener before a click, and onDetach drops both the listener and
 * the number.
 */
package com.belretia.sdk.login.editcontact;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belretia.library.R;
import com.belretia.sdk.login.PasswordType;
import com.belretia.sdk.response.CitrusError;

public class MobileVerificationFragment extends AnimatedBaseFragment {

    private AppCompatEditText mobileNoField = null;
    private AppCompatButton nextButton = null;
    private VerificationListener listener;
    private String mobileNo = null;

    public MobileVerificationFragment() {

    }

    /**
     * The number is kept in the arguments bundle rather than a field, so onCreate can read it back
     * when the framework recreates the fragment from its arguments.
     */
    public static MobileVerificationFragment newInstance(String mobileNo) {
        MobileVerificationFragment mobileVerificationFragment = new MobileVerificationFragment();
        Bundle args = new Bundle();
        args.putString("INTENT_EXTRA_MOBILE_NO", mobileNo);
        mobileVerificationFragment.setArguments(args);
        return mobileVerificationFragment;
    }

    @Override
    public void onError(PasswordType passwordType, CitrusError error) {

    }

    public void setListener(VerificationListener listener) {
        this.listener = listener;
    }


    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The key must match the one written in newInstance; a missing key leaves mobileNo
            // null, and the field is then shown empty.
            mobileNo = getArguments().getString("INTENT_EXTRA_MOBILE_NO");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_mobile_verification, container, false);
        mobileNoField = (AppCompatEditText) view.findViewById(R.id.edit_mobile_no_for_verification);
        nextButton = (AppCompatButton) view.findViewById(R.id.btn_verify_number_screen_next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, or after onDetach has cleared it, a click does nothing.
                // The text is passed unvalidated, so an empty field sends an empty string.
                if (listener != null) {
                    String mobNo = mobileNoField.getText().toString();
                    listener.onNumberSubmitted(mobNo);
                }
            }
        });

        mobileNoField.setText(!TextUtils.isEmpty(mobileNo) ? mobileNo : "");

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
        mobileNo = null;
    }

    public interface VerificationListener {
        void onNumberSubmitted(String mobileNumber);

    }
}
