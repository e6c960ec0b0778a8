/*
 * Lists Lco records in a RecyclerView, one row per entry. Each row shows the contact name, an
 * "area, city, state" address, the mobile number and the work phone.
 */
package com.ixdavan.ucnandroid.presentation.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdavan.ucnandroid.R;
import com.ixdavan.ucnandroid.object.gson.Lco;

import java.util.List;

public class LCODetailAdapter extends RecyclerView.Adapter<LCODetailAdapter.ViewHolder> {
    /**
     * Kept by reference, so getItemCount and binding always read the caller's current list.
     */
    private List<Lco> lcoList;
    private Context context;

    public LCODetailAdapter(Context context, List<Lco> lcodetail) {
        this.context = context;
        lcoList = lcodetail;

    }

    @Override
    public LCODetailAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        // Inflated with attachToRoot false, so the RecyclerView attaches the row itself.
        View mView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_lco_list_item, parent, false);
        return new ViewHolder(mView);


    }


    @Override
    public void onBindViewHolder(final LCODetailAdapter.ViewHolder holder, final int position) {


        holder.name.setText(lcoList.get(position).contactname);
        // For example, area "A", city "B" and state "C" give "A, B, C". A null part is joined as
        // the text "null".
        holder.address.setText(lcoList.get(position).area + ", " + lcoList.get(position).city + ", " + lcoList.get(position).state);
        holder.mobile_bo.setText(lcoList.get(position).mobile);
        holder.exec_no.setText(lcoList.get(position).workphone);

    }

    @Override
    public int getItemCount() {

        return lcoList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView name, address, mobile_bo, exec_no;

        public ViewHolder(View view) {
            super(view);

            // The views are looked up once per holder and reused on every rebind.
            name = (TextView) view.findViewById(R.id.loc_name_textview);
            address = (TextView) view.findViewById(R.id.loc_address_textview);
            mobile_bo = (TextView) view.findViewById(R.id.loc_mobile_no_textview);
            exec_no = (TextView) view.findViewById(R.id.loc_executive_no_textview);

        }
    }
}
