/*
 * Lists package entries for the BouquetAndAlaCarte screen, one row per AddRemovePackgeModel
 * showing its service name and amount. Rows are inflated from add_remove_pkg_list and their two
 * text views cached in a MyHolder tag, so recycled rows skip the lookups.
 */
package com.ixdavan.ucnandroid.presentation.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixdavan.ucnandroid.R;
import com.ixdavan.ucnandroid.common.AddRemovePackgeModel;
import com.ixdavan.ucnandroid.presentation.activity.BouquetAndAlaCarte;

import java.util.ArrayList;

public class AddPackageAdapter extends BaseAdapter {
    BouquetAndAlaCarte bouquetAndAlaCarte;
    ArrayList<AddRemovePackgeModel> addPackgeModel;


    public AddPackageAdapter(BouquetAndAlaCarte bouquetAndAlaCarte, ArrayList<AddRemovePackgeModel> addPackgeModel) {
        this.bouquetAndAlaCarte = bouquetAndAlaCarte;
        // The list reference is kept, not copied, so changes the caller makes to it appear once
        // the adapter is told to refresh.
        this.addPackgeModel = addPackgeModel;
    }

    @Override
    public int getCount() {
        return addPackgeModel.size();
    }

    @Override
    public Object getItem(int i) {
        return addPackgeModel.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are only positions, so an entry's id changes when entries before it are added or
        // removed.
        return i;
    }

    class MyHolder {
        TextView PackaneName, Amount;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = bouquetAndAlaCarte.getLayoutInflater();
        MyHolder mh;
        if (view == null) {
            // Inflated without a parent, so layout params on the row layout's root are not
            // applied.
            view = inflater.inflate(R.layout.add_remove_pkg_list, null);
            mh = new MyHolder();
            mh.PackaneName = (TextView) view.findViewById(R.id.tv_channel_name);
            mh.Amount = (TextView) view.findViewById(R.id.tv_amount);
            view.setTag(mh);
        } else {
            mh = (MyHolder) view.getTag();
        }
        AddRemovePackgeModel model = addPackgeModel.get(i);
        mh.PackaneName.setText(model.getServiceName());
        // Whole amounts are shown without a decimal part; fractions are kept, for example 149.5
        // shows as "149.5".
        mh.Amount.setText(model.getAmount() == (int) model.getAmount() ? (int) model.getAmount() + "" : model.getAmount() + "");

        return view;
    }
}
