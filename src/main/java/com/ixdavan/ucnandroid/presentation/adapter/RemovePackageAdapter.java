/*
 * Feeds a ListView with package names and their amounts from a list of AddRemovePackgeModel
 * entries. The hosting BouquetAndAlaCarte activity supplies the layout inflater and the rupee
 * string. getView reuses recycled rows through a holder kept in each view's tag, so the child
 * lookups run once per inflated row.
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

public class RemovePackageAdapter extends BaseAdapter {
    ArrayList<AddRemovePackgeModel> removePackgeModels;
    BouquetAndAlaCarte bouquetAndAlaCarte;

    public RemovePackageAdapter(BouquetAndAlaCarte bouquetAndAlaCarte,ArrayList<AddRemovePackgeModel> removePackgeModels) {
        this.bouquetAndAlaCarte=bouquetAndAlaCarte;
        this.removePackgeModels = removePackgeModels;
    }

    @Override
    public int getCount() {
        return removePackgeModels.size();
    }

    @Override
    public Object getItem(int position) {
        return removePackgeModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = bouquetAndAlaCarte.getLayoutInflater();
        MyHolder myHolder;
        // Only a fresh row is inflated and has its children looked up; a recycled convertView
        // already carries its MyHolder in the tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.add_remove_pkg_list, null);
            myHolder = new MyHolder();
            myHolder.PackaneName = convertView.findViewById(R.id.tv_channel_name);
            myHolder.Amount = convertView.findViewById(R.id.tv_amount);
            convertView.setTag(myHolder);
        } else {
            myHolder = (MyHolder) convertView.getTag();
        }

        AddRemovePackgeModel addRemovePackgeModel = removePackgeModels.get(position);
        myHolder.PackaneName.setText(addRemovePackgeModel.getServiceName());
        // The cast to int drops any fraction, so an amount of 149.99 shows as the rupee string, a
        // space and 149.
        myHolder.Amount.setText(bouquetAndAlaCarte.getResources().getString(R.string.str_rupee)+" "+(int) addRemovePackgeModel.getAmount());

        return convertView;
    }

    class MyHolder {

        TextView PackaneName;
        TextView Amount;
    }
}
