/*
 * A ListView adapter that shows either actors or directors from a cast-and-crew response, each as
 * a name and a round image. typeOfCast picks the list: "cast", in any letter case, selects actors,
 * and any other value selects directors. getCount and getView make this same test, so positions
 * always index the list that was counted. Row views are reused through a holder stored in the
 * view's tag, and images are loaded with Picasso, using the person drawable both while loading and
 * on error.
 */
package com.ixdavan.ucnandroid.presentation.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdavan.ucnandroid.R;
import com.ixdavan.ucnandroid.object.gson.CastDirectorRootObject;
import com.ixdavan.ucnandroid.presentation.custom.CircleImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CastDirectorAdapter extends BaseAdapter {
	Activity activity;
	/**
	 * Each adapter holds an inflater obtained from its own activity.
	 */
	public LayoutInflater inflater;
	List<CastDirectorRootObject.Actor> listActor;
	List<CastDirectorRootObject.Director> listDirector;

	/**
	 * Compared to "cast" ignoring case; anything else, such as "director", selects the director
	 * list.
	 */
	String typeOfCast;

	public CastDirectorAdapter(Activity activity, List<CastDirectorRootObject.Actor> listActor, List<CastDirectorRootObject.Director> listDirector,
			String typeOfCast) {
		this.listActor = listActor;
		this.listDirector = listDirector;
		this.activity = activity;
		this.typeOfCast = typeOfCast;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Actors are capped (6 actors give 4 rows, 3 give 3); directors are not capped.
	 */
	@Override
	public int getCount() {
		// Cast list shows at most four actors
		if(typeOfCast.equalsIgnoreCase("cast")){
		if (listActor.size() > 4) {
			return 4;
		} else {
			return listActor.size();
		}}
		else{
			return listDirector.size();
		}
	}

	/**
	 * Returns the position itself as an Integer, not the actor or director at that position.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated only when there is no view to reuse; otherwise the holder cached
		// in its tag is reused.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_cast_director, null);
			holder = new ViewHolder();
			holder.txtCastName = (TextView) convertView
					.findViewById(R.id.cast_director_name_textview);
			holder.imgCast = (CircleImageView) convertView
					.findViewById(R.id.cast_director_imageview);
            holder.castDirlayout = (LinearLayout) convertView
                    .findViewById(R.id.castDirLayout);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();

		}

		if(typeOfCast.equalsIgnoreCase("cast")){
			holder.txtCastName.setText(listActor.get(position).castname);
		// Picasso takes care of the load for a reused row, so an image meant for the row's earlier
		// position is not left showing.
		Picasso.with(activity)
				.load(listActor.get(position).castimagefilepath)
				.placeholder(R.drawable.person).error(R.drawable.person)
				.into(holder.imgCast);}
		else{
			holder.txtCastName.setText(listDirector.get(position).castname);
			Picasso.with(activity)
					.load(listDirector.get(position).castimagefilepath)
					.placeholder(R.drawable.person).error(R.drawable.person)
					.into(holder.imgCast);
		}

        holder.castDirlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
		return convertView;
	}

	/**
	 * Caches the row's child views so they are not searched again on each reuse.
	 */
	public static class ViewHolder {
		public TextView txtCastName;
        public LinearLayout castDirlayout;
		CircleImageView imgCast;
	}
}
