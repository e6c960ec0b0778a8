/*
 * Dialog for picking one date from a horizontal list and one genre from a vertical list, each
 * starting at the position passed in. Tapping an item only records its position in dateSelectedPos
 * or genreSelectedPos. Done sends both positions to the OnMyDialogResult callback, if one is set,
 * and dismisses; Cancel dismisses without reporting. setDialogResult has to be called before Done
 * for the result to be delivered.
 */
package com.talnora.generictvguidecomponent.library.views;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.talnora.generictvguidecomponent.R;
import com.talnora.generictvguidecomponent.library.adapters.DateListAdapter;
import com.talnora.generictvguidecomponent.library.adapters.GenreListAdapter;

import java.util.ArrayList;

/*Filter dialog popup for
* DAYS PICKER (horizontal scrolling list)
* FILTER GENRE TYPE (vertical list)
* APPLY/CANCEL buttons
*
* */

public class CustomFilterDialog extends Dialog implements android.view.View.OnClickListener {

    public Activity activity;
    public Dialog d;
    private RecyclerView dateFilterRecyclerView, categoryFilterRecyclerView;
    private LinearLayoutManager layoutManager;
    private Button filterDoneButton, filterCancelButton;
    protected ArrayList<String> genreFilters, dateFilters;
    /**
     * Current picks, seeded by the constructor and overwritten on each tap. They leave the dialog
     * only through Done.
     */
    protected int dateSelectedPos, genreSelectedPos;
    private OnMyDialogResult mDialogResult; // the callback

    /**
     * Only stores the lists and positions; the views are built in onCreate.
     */
    public CustomFilterDialog(Activity activity, ArrayList<String> genreFilters, ArrayList<String> dateFilters, int dateSelectedPos, int genreSelectedPos) {
        super(activity);
        this.activity = activity;
        this.genreFilters = genreFilters;
        this.dateFilters = dateFilters;
        this.dateSelectedPos = dateSelectedPos;
        this.genreSelectedPos = genreSelectedPos;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_tv_guide_filter);
        dateFilterRecyclerView = (RecyclerView) findViewById(R.id.date_filter_recyclerview);
        // This field is reused for both lists; after onCreate it holds the vertical genre manager.
        layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        dateFilterRecyclerView.setLayoutManager(layoutManager);
        DateListAdapter dateListAdapter = new DateListAdapter(activity, dateFilters, this.dateSelectedPos);
        dateFilterRecyclerView.setAdapter(dateListAdapter);
        // A tap records the position only. Nothing is applied until Done.
        dateListAdapter.SetOnItemClickListener(new DateListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                dateSelectedPos = position;
            }
        });

        categoryFilterRecyclerView = (RecyclerView) findViewById(R.id.category_filter_recyclerview);
        layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        categoryFilterRecyclerView.setLayoutManager(layoutManager);
        GenreListAdapter genreListAdapter = new GenreListAdapter(activity, genreFilters, this.genreSelectedPos);
        categoryFilterRecyclerView.setAdapter(genreListAdapter);
        genreListAdapter.SetOnItemClickListener(new GenreListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                genreSelectedPos = position;
            }
        });
        filterDoneButton = (Button) findViewById(R.id.filter_done_button);
        filterCancelButton = (Button) findViewById(R.id.filter_cancel_button);
        filterDoneButton.setOnClickListener(this);
        filterCancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.filter_done_button) {
            // Without a callback, Done behaves like Cancel and just dismisses.
            if (mDialogResult != null) {
                mDialogResult.finish(dateSelectedPos, genreSelectedPos);
            }
            dismiss();
        } else if (id == R.id.filter_cancel_button) {
            dismiss();
        }
    }

    /**
     * Both positions index into the dateFilters and genreFilters lists given to the constructor.
     */
    public interface OnMyDialogResult {
        void finish(int dateSelectedPos, int genreSelectedPos);
    }

    public void setDialogResult(OnMyDialogResult dialogResult) {
        mDialogResult = dialogResult;
    }
}
