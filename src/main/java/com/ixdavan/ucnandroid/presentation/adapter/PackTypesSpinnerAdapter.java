/*
 * Backs a Spinner with PackTypes values appended through addItems. The closed spinner shows the
 * current item's title. Each drop-down row is a CheckedTextView, ticked when its position equals
 * the spinner's selection. The spinner is passed in only to read that selection.
 */
package com.ixdavan.ucnandroid.presentation.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixdavan.ucnandroid.presentation.datasource.PackTypes;

import java.util.ArrayList;
import java.util.List;

/**
 * The pack-type spinner: each item is a PackTypes constant (its toString is the name that
 * PackTypes.valueOf reads back), shown by its title; the drop-down ticks the spinner's selection.
 */
public class PackTypesSpinnerAdapter extends BaseAdapter {

    private final Activity activity;
    private final Spinner spinner;
    /**
     * Owned by the adapter; addItems appends, so repeated calls keep earlier entries and
     * duplicates.
     */
    private final List<PackTypes> items = new ArrayList<>();

    public PackTypesSpinnerAdapter(Activity activity, Spinner spinner) {
        this.activity = activity;
        this.spinner = spinner;
    }

    public void addItems(List<PackTypes> packTypes) {
        items.addAll(packTypes);
        // Tells the spinner to read the count and views again after items are added.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public PackTypes getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change if the item order changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(android.R.layout.simple_spinner_item, parent, false);
        }
        ((TextView) view).setText(getItem(position).getTitleRes());
        return view;
    }

    /**
     * The selection is read each time a row is drawn, and setChecked runs on every call, so a
     * recycled row never keeps an old tick. With position 2 selected, only row 2 is ticked.
     */
    @Override
    public View getDropDownView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
        }
        ((CheckedTextView) view).setText(getItem(position).getTitleRes());
        ((CheckedTextView) view).setChecked(position == spinner.getSelectedItemPosition());
        return view;
    }
}
