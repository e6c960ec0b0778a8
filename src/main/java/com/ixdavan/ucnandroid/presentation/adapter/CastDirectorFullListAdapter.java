/*
 * A ListView adapter for the complete actor or director list, as name plus round image, chosen by
 * typeOfCast. It is identical to CastDirectorAdapter apart from having no cap on the actor count.
 * Row views are reused through a holder kept in the view's tag, and Picasso loads each image with
 * the person drawable as both placeholder and error image.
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

public class CastDirectorFullListAdapter extends BaseAdapter {
	Activity activity;
	/**
	 * Each adapter holds an inflater obtained from its own activity.
	 */
	public LayoutInflater inflater;
	List<CastDirectorRootObject.Actor> listActor;
	List<CastDirectorRootObject.Director> listDirector;
	/**
	 * "cast" in any letter case selects actors; every other value selects directors.
	 */
	String typeOfCast;

	public CastDirectorFullListAdapter(Activity activity, List<CastDirectorRootObject.Actor> listActor, List<CastDirectorRootObject.Director> listDirector,
			String typeOfCast) {
		this.listActor = listActor;
		this.listDirector = listDirector;
		this.activity = activity;
		this.typeOfCast = typeOfCast;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Returns the full size of the chosen list, so all actors are shown, unlike the four-row cap
	 * in CastDirectorAdapter.
	 */
	@Override
	public int getCount() {
		if(typeOfCast.equalsIgnoreCase("cast")){
			return listActor.size();
		}else{
			return listDirector.size();

		}
	}

	/**
	 * The position is returned as the item, so callers get an index rather than a data object.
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
		// Inflated without a parent root, and the holder is attached as the tag for later reuse.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_cast_director, null);
			holder = new ViewHolder();
			holder.txtCastName = (TextView) convertView
					.findViewById(R.id.cast_director_name_textview);
            holder.castDirlayout = (LinearLayout) convertView
                    .findViewById(R.id.castDirLayout);
			holder.imgCast = (CircleImageView) convertView
					.findViewById(R.id.cast_director_imageview);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();

		}

		// Must make the same test as getCount so that the position stays inside the list that was
		// counted.
		if(typeOfCast.equalsIgnoreCase("cast")){
			holder.txtCastName.setText(listActor.get(position).castname);
			Picasso.with(activity)
					.load(listActor.get(position).castimagefilepath)
					.placeholder(R.drawable.person)
					.error(R.drawable.person).into(holder.imgCast);}
		else{
			holder.txtCastName.setText(listDirector.get(position).castname);
			Picasso.with(activity)
					.load(listDirector.get(position).castimagefilepath)
					.placeholder(R.drawable.person)
					.error(R.drawable.person).into(holder.imgCast);

		}
        holder.castDirlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
		return convertView;
	}

	/**
	 * Holds the name text, the clickable row layout and the image of one row.
	 */
	public static class ViewHolder {
		public TextView txtCastName;
		public LinearLayout castDirlayout;
		CircleImageView imgCast;
	}
}
