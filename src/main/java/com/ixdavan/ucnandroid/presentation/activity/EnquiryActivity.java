/*
 * Screen with a toolbar whose up arrow closes it. On first creation it adds
 * BroadbandEnquiryFragment, passing this activity's intent extras as the fragment's arguments.
 */
package com.ixdavan.ucnandroid.presentation.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.ixdavan.ucnandroid.R;
import com.ixdavan.ucnandroid.presentation.fragment.BroadbandEnquiryFragment;

/**
 * Hosts BroadbandEnquiryFragment; the "selected_bb_plan" and "selected_bb_tenure" extras become its
 * arguments under the same keys.
 */
public class EnquiryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enquiry);
        Toolbar toolbar = (Toolbar) findViewById(R.id.enquiry_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Only on a fresh start: after recreation the fragment manager restores the fragment
        // itself, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            BroadbandEnquiryFragment fragment = BroadbandEnquiryFragment.newInstance();
            // The whole extras Bundle is handed over, so the fragment sees every extra, or gets
            // null arguments when the intent had none.
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.enquiry_container, fragment).commit();
        }
    }
}
