/*
 * Shows search results as programme cards with name, time string and image, and hides the genre,
 * channel icon and channel number views. A card tap first converts the result's start time. It
 * then stores the programme, channel, schedule and cover values in static fields on UCNApplication
 * and marks the call as coming from search. Finally it opens ProgramDetailActivity with the
 * programme image as a shared-element transition. All those statics are written before
 * startActivity is called.
 */
package com.ixdavan.ucnandroid.presentation.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdavan.ucnandroid.R;
import com.ixdavan.ucnandroid.object.gson.SearchProgramme;
import com.ixdavan.ucnandroid.presentation.activity.ProgramDetailActivity;
import com.ixdavan.ucnandroid.presentation.application.UCNApplication;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SearchResultsAdapter extends RecyclerView.Adapter<SearchResultsAdapter.ViewHolder> {

    private final List<SearchProgramme> programmes;
    private Activity activity;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(viewGroup.getContext())

                .inflate(R.layout.similar_program_item, viewGroup, false);

        final ViewHolder dataObjectHolder = new ViewHolder(view);
        return dataObjectHolder;
    }

    public SearchResultsAdapter(List<SearchProgramme> programmes, android.app.Activity activity) {
        this.programmes = programmes;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return programmes.size();
    }

    @Override

    public void onBindViewHolder(final ViewHolder holder, final int position) {

        holder.txtName.setText(programmes.get(position).programmename);

        holder.txtTimeString.setText(programmes.get(position).timestring);
        // INVISIBLE keeps the genre line's space in the layout, while the channel icon and number
        // below use GONE and collapse.
        holder.txtGenreSubgenre.setVisibility(View.INVISIBLE);

        Picasso.with(activity).load(programmes.get(position).imagefilepath).placeholder(R.drawable.ucn_stub).into(holder.imgProgram);
        holder.imgChannel.setVisibility(View.GONE);
        holder.txtLcn.setVisibility(View.GONE);

        holder.cardlayoutItem.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {

                // StartTime in the form yyyy-MM-dd'T'HH:mm:ss is rewritten as a twelve-digit
                // yyyyMMddHHmm string, dropping the seconds; a null or unparsable value lands in
                // the catch and leaves startTime empty.
                SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

                try {
                    Date dateTimeDesc = input.parse(programmes.get(position).StartTime);
                    SimpleDateFormat output = new SimpleDateFormat("yyyyMMddHHmm");
                    UCNApplication.startTime = output.format(dateTimeDesc);
                } catch (Exception e) {
                    UCNApplication.startTime = "";
                    e.printStackTrace();
                }
                UCNApplication.programID = programmes.get(position).ProgrammeID;
                UCNApplication.channelId = programmes.get(position).ChannelID;
                // scheduleId is fixed to "0" for every result, unlike the other values, which come
                // from the tapped programme.
                UCNApplication.scheduleId = "0";
                UCNApplication.programCoverUrl = programmes.get(position).imagefilepath;
                UCNApplication.invokedFromSearch = true;
                Intent intent1 = new Intent(activity, ProgramDetailActivity.class);

                String transitionName = activity.getString(R.string.transition_movie);

                // imgProgram is paired with the transition_movie name, so it animates as a shared
                // element into ProgramDetailActivity.
                Pair<View, String> p = Pair.create((View) holder.imgProgram, transitionName);

                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, p);

                ActivityCompat.startActivity(activity, intent1, options.toBundle());

            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView txtName, txtLcn, txtTimeString, txtGenreSubgenre;
        public ImageView imgProgram, imgChannel;
        public CardView cardlayoutItem;

        /**
         * Looks up each child view once per created holder; onBindViewHolder only fills and hides
         * them.
         */
        public ViewHolder(View itemView) {
            super(itemView);

            txtName = (TextView) itemView.findViewById(R.id.textView34);
            txtLcn = (TextView) itemView.findViewById(R.id.textView37);
            txtTimeString = (TextView) itemView.findViewById(R.id.textView36);
            txtGenreSubgenre = (TextView) itemView.findViewById(R.id.textView35);
            imgProgram = (ImageView) itemView.findViewById(R.id.imgProgram);
            imgChannel = (ImageView) itemView.findViewById(R.id.imgChannel);
            cardlayoutItem = (CardView) itemView.findViewById(R.id.cardlayoutItem);
        }
    }
}
