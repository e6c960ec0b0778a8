/*
 * Backs a suggestion list whose rows are filtered by a case-insensitive prefix match against a
 * list of strings, each paired by index with a data object. The filter builds the matching names
 * and their objects together and packs both into one result. publishResults then swaps them in as
 * the shown lists and notifies the list. getView builds rows through a view holder class created
 * by reflection and binds each row to its data object, while getTextAtPosition returns the matched
 * string. suggestions and autoCompleteDataObject must stay aligned index for index.
 */
package com.miguelcatalan.searchview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.miguelcatalan.searchview.helper.ViewHolderHelper;
import com.miguelcatalan.searchview.internal.IViewHolder;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ALL")
public class SearchAdapter<T> extends BaseAdapter implements Filterable {
    private LayoutInflater inflater;
    private Context context;
    /**
     * Strings currently shown, always replaced together with filteredAutoCompleteDataObject so
     * their indexes match; empty until the first non-empty query.
     */
    private ArrayList<String> filteredData;
    private ArrayList<String> suggestions;
    private Class viewHolderClass;
    /**
     * Holder of whichever row getView handled last; reassigned on every call.
     */
    private IViewHolder viewHolder;
    private boolean ellipsize;
    private ArrayList<T> autoCompleteDataObject;
    private ArrayList<T> filteredAutoCompleteDataObject;

    public SearchAdapter(Context context, Class viewHolder, ArrayList<String> suggestions, ArrayList<T> autoCompleteDataObject) {
        this.context = context;
        viewHolderClass = viewHolder;
        this.autoCompleteDataObject = autoCompleteDataObject;
        inflater = LayoutInflater.from(context);
        filteredData = new ArrayList<>();
        filteredAutoCompleteDataObject = new ArrayList<>();
        this.suggestions = suggestions;
        ellipsize = true;
    }

    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // An empty query sets no values, so publishResults leaves the previously shown
                // lists in place.
                if (!TextUtils.isEmpty(constraint)) {
                    List<String> FilteredArrayNames = new ArrayList<>();
                    // Index into suggestions, advanced for every string, so the object at the same
                    // index in autoCompleteDataObject is taken. Example: suggestions Apple,
                    // apricot, Banana with query AP match indexes 0 and 1, giving two names, two
                    // objects and a count of 2.
                    int position = 0;
                    // Built anew on each filter pass so it stays aligned index-for-index with the
                    // filtered names; both lists replace the shown ones together in publishResults.
                    ArrayList<T> matchedObjects = new ArrayList<>();
                    // Create a mapping between suggestions and the object from which it was created.
                    // use this mapping to give the attributes of the original object to the view holder
                    // if we ever need to.
                    for (String t : suggestions) {
                        // Match filter
                        if (t.toLowerCase().startsWith(constraint.toString().toLowerCase())) {
                            FilteredArrayNames.add(t);
                            matchedObjects.add(autoCompleteDataObject.get(position));
                        }
                        position++;
                    }

                    // FilterResults has one values slot, so both lists travel in a two-element
                    // array that publishResults unpacks at index 0 and 1.
                    results.values = new Object[]{FilteredArrayNames, matchedObjects};
                    results.count = FilteredArrayNames.size();
                }

                return results;

            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread, so the shown lists are swapped here rather than during
                // filtering.
                if (results.values != null) {
                    filteredData = (ArrayList<String>) ((Object[]) results.values)[0];
                    filteredAutoCompleteDataObject = (ArrayList<T>) ((Object[]) results.values)[1];
                    notifyDataSetChanged();
                }
            }
        };

        return filter;
    }

    @Override
    public int getCount() {
        return filteredData.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the data object for the row, not its text; getTextAtPosition gives the string.
        return filteredAutoCompleteDataObject.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        try {
            // viewHolderClass must be a ViewHolderHelper with a no-argument constructor; a holder
            // is created only for a new row and kept in its tag so recycled rows reuse it.
            if (view == null) {
                viewHolder = (ViewHolderHelper) viewHolderClass.getDeclaredConstructor().newInstance();
                viewHolder.setContext(context);
                view = viewHolder.getView();
                view.setTag(viewHolder);
            } else {
                viewHolder = (IViewHolder) view.getTag();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (viewHolder != null) {
                // bindData receives the matched data object for this position, not the suggestion
                // string.
                viewHolder.bindData(getItem(position));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    /**
     * Matched suggestion string at a position in the current filtered list.
     */
    public String getTextAtPosition(int position) {
        return filteredData.get(position);
    }
}
