/*
 * A form step where the user re-enters an email and a mobile number and hands them to an
 * EditDetailsListener. The submit button stays disabled until the mobile field holds exactly ten
 * characters, and the email field is not checked. The listener is also told when the fragment
 * detaches.
 */
package com.belretia.sdk.login.editcontact;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belretia.library.R;
import com.belretia.sdk.login.PasswordType;
import com.belretia.sdk.response.CitrusError;

public class EditContactDetailsFragment extends AnimatedBaseFragment {

    /**
     * Held only in this field, not in the arguments or saved state, so a fragment the system
     * recreates has no listener until setListener is called again.
     */
    private EditDetailsListener listener;

    public static EditContactDetailsFragment newInstance() {
        return new EditContactDetailsFragment();
    }

    public void setListener(EditDetailsListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.edit_contact_details_layout, container, false);
        final AppCompatButton submitButton = (AppCompatButton) view.findViewById(R.id.btn_get_me_started_with_edited_details);
        final AppCompatEditText emailField = (AppCompatEditText) view.findViewById(R.id.edit_change_email);
        final AppCompatEditText mobileField = (AppCompatEditText) view.findViewById(R.id.edit_change_mobile);

        // text watchers
        mobileField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit: 9876543210 enables the button, while 98765 or an empty
                // field disables it. Only the length is tested, not the digits. The button is
                // disabled below because this watcher does not run for the field's initial
                // content.
                submitButton.setEnabled(!TextUtils.isEmpty(s) && s.length() == 10);
            }
        });

        // listeners
        submitButton.setEnabled(false);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are sent exactly as typed, with no trimming, and a click with no
                // listener set does nothing.
                final String email = emailField.getText().toString();
                final String mobile = mobileField.getText().toString();
                if(listener != null) {
                    listener.onDetailsSubmitted(email, mobile);
                }
            }
        });

        // The branding image's click handler is empty, and the title text below gets
        // LinkMovementMethod so links inside it respond to taps.
        view.findViewById(R.id.img_wallet_branding).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                }
        );

        ((TextView) view.findViewById(R.id.txt_title_citrus_wallet_now_powered_by_payu_with_tnc))
                .setMovementMethod(LinkMovementMethod.getInstance());

        return view;
    }

    /**
     * Notifies the listener after the fragment has left its host.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if(listener != null) {
            listener.onDetached();
        }
    }

    /**
     * Errors reported to this step are ignored.
     */
    @Override
    public void onError(PasswordType passwordType, CitrusError error) {

    }

    /**
     * Callback for the host: it receives the submitted email and mobile and is told when this
     * fragment detaches.
     */
    public interface EditDetailsListener {
        void onDetailsSubmitted(String email, String mobile);
        void onDetached();
    }
}
