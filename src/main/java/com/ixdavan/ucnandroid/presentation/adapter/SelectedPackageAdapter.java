/*
 * Fills a list of cart package entries, one row per AddRemovePackgeModel, showing the service name
 * and its amount. Rows are inflated through the activity's own inflater and recycled through a
 * MyHolder kept as the row's tag. Entries marked "Add" or with service ID 0 still take a row but
 * show blank texts.
 */
package com.ixdavan.ucnandroid.presentation.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdavan.ucnandroid.R;
import com.ixdavan.ucnandroid.common.AddRemovePackgeModel;
import com.ixdavan.ucnandroid.presentation.activity.BouquetAndAlaCarte;

import java.util.List;

public class SelectedPackageAdapter extends BaseAdapter {

    /**
     * Supplies the layout inflater, resources and strings; it is not a parent view.
     */
    BouquetAndAlaCarte bouquetAndAlaCarte;
    /**
     * The caller's list is stored as given, so the row count and contents follow that list.
     */
    List<AddRemovePackgeModel> addPackgeModel;


    public SelectedPackageAdapter(BouquetAndAlaCarte bouquetAndAlaCarte, List<AddRemovePackgeModel> addPackgeModel) {
        this.bouquetAndAlaCarte = bouquetAndAlaCarte;
        this.addPackgeModel = addPackgeModel;
    }

    @Override
    public int getCount() {
        return addPackgeModel.size();
    }

    @Override
    public Object getItem(int position) {
        return addPackgeModel.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the ID, so IDs are not stable if the list is reordered.
        return position;
    }

    /**
     * Caches the row's views so recycled rows skip the findViewById lookups.
     */
    class MyHolder {
        TextView PackaneName;
        TextView Amount;
        LinearLayout ll_main;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        MyHolder holder;
        LayoutInflater layoutInflater = bouquetAndAlaCarte.getLayoutInflater();
        if (convertView == null) {
            // Inflated with a null parent, so the layout_ attributes on the row's root are not
            // applied against the list.
            convertView = layoutInflater.inflate(R.layout.add_remove_pkg_list, null);
            holder = new MyHolder();
            holder.PackaneName = (TextView) convertView.findViewById(R.id.tv_channel_name);
            holder.Amount = (TextView) convertView.findViewById(R.id.tv_amount);
            holder.ll_main = (LinearLayout) convertView.findViewById(R.id.ll_main);
            // The white background is set only when a row is first inflated; recycled rows keep
            // it.
            holder.ll_main.setBackground(bouquetAndAlaCarte.getResources().getDrawable(R.drawable.square_shape_white));
            convertView.setTag(holder);
        } else {
            holder = (MyHolder) convertView.getTag();
        }

        // getRemove() may return null, so it is checked before equals is called on it.
        AddRemovePackgeModel addRemovePackgeModel = addPackgeModel.get(position);
        // Entries marked "Add" or with service ID 0 show empty texts; a recycled row is cleared of
        // whatever it showed before.
        if ((addRemovePackgeModel.getRemove()!=null && addRemovePackgeModel.getRemove().equals("Add")) || addRemovePackgeModel.getServiceID()==0){
            holder.PackaneName.setText("");
            holder.Amount.setText("");
        }else {
            holder.PackaneName.setText(addRemovePackgeModel.getServiceName());
            // The amount text is the str_rupee string, a space, then the amount; an amount of 150
            // becomes that string followed by " 150".
            holder.Amount.setText(bouquetAndAlaCarte.getResources().getString(R.string.str_rupee) + " " + addRemovePackgeModel.getAmount());

        }


        return convertView;
    }
}
