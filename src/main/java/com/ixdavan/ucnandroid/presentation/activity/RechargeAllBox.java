/*
 * Shows the user's set-top boxes in a list. onCreate sets up the toolbar and an empty list, then
 * asks DashBoardFragment.loadBoxes for the boxes. When they arrive, each ResultItem becomes a
 * UcnSubscriberModel holding its box number and amount text, and the rows go to a new
 * RechargeAllBoxAdapter. Until that callback runs, the list has no adapter and stays empty.
 */
package com.ixdavan.ucnandroid.presentation.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.ixdavan.ucnandroid.R;
import com.ixdavan.ucnandroid.common.UcnSubscriberModel;
import com.ixdavan.ucnandroid.model.ResultItem;
import com.ixdavan.ucnandroid.presentation.adapter.RechargeAllBoxAdapter;
import com.ixdavan.ucnandroid.presentation.fragment.DashBoardFragment;

import java.util.ArrayList;

/**
 * Lists the user's set-top boxes with the amount of each, and their total in the footer.
 */
public class RechargeAllBox extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_all_box);
        Toolbar toolbar = (Toolbar) findViewById(R.id.recharge_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final RecyclerView list = (RecyclerView) findViewById(R.id.recharge_box_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        DashBoardFragment.loadBoxes(this, new DashBoardFragment.BoxesLoaded() {
            @Override
            public void onBoxes(ArrayList<ResultItem> boxes) {
                ArrayList<UcnSubscriberModel> rows = new ArrayList<>();
                for (ResultItem box : boxes) {
                    // The amount is turned into text with String.valueOf, so it appears however
                    // its type prints it, with no currency or rounding added.
                    rows.add(new UcnSubscriberModel(box.getSetTopBoxNo(), String.valueOf(box.getAmount())));
                }
                // A new adapter is set each time the callback runs, replacing any earlier list
                // instead of adding to it.
                list.setAdapter(new RechargeAllBoxAdapter(RechargeAllBox.this, rows));
            }
        });
    }
}
