/*
 * Shows a channel's programme list as cards, each with the title, time string, genre and subgenre,
 * and a cover image loaded by Picasso. The channel icon and channel number views are hidden.
 * Tapping a card turns the programme start into a compact yyyyMMddHHmm string and writes it, with
 * the programme, channel, schedule id and cover URL, into static fields of UCNApplication. It then
 * opens ProgramDetailActivity with a shared-element transition on the cover image. The Intent
 * carries no extras, so those static fields are how the data reaches the detail screen, and they
 * must be set before startActivity.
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
import com.ixdavan.ucnandroid.object.gson.ScheduleRootObject;
import com.ixdavan.ucnandroid.presentation.activity.ProgramDetailActivity;
import com.ixdavan.ucnandroid.presentation.application.UCNApplication;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * ChannelScheduleAdapter is recycler view adapter class used to display the program list of a channel.
 */
public class ChannelScheduleAdapter extends RecyclerView.Adapter<ChannelScheduleAdapter.DataObjectHolder>
{
    /**
     * Used as the Picasso context, for the transition name string, and as the activity that starts
     * the detail screen.
     */
    private Activity activity;
    /**
     * Kept as the reference the caller passed in, so getItemCount and every click read the list's
     * current contents.
     */
    private List<ScheduleRootObject.Programme> progList;
    /**
     * The same channel id is written to UCNApplication.channelId whichever card is tapped.
     */
    private String channelId;

    public class DataObjectHolder extends RecyclerView.ViewHolder
    {
        public TextView txtName, txtLcn, txtTimeString, txtGenreSubgenre;
        public ImageView imgProgram, imgChannel;
        public CardView cardlayoutItem;

        public DataObjectHolder(View itemView)
        {
            super(itemView);
            // The layout ids are generic, so this is the mapping: textView34 holds the title,
            // textView37 the channel number, textView36 the time and textView35 the genre.
            txtName = (TextView)itemView.findViewById(R.id.textView34);
            txtLcn = (TextView)itemView.findViewById(R.id.textView37);
            txtTimeString = (TextView)itemView.findViewById(R.id.textView36);
            txtGenreSubgenre = (TextView)itemView.findViewById(R.id.textView35);
            imgProgram = (ImageView) itemView.findViewById(R.id.imgProgram);
            imgChannel = (ImageView) itemView.findViewById(R.id.imgChannel);
            cardlayoutItem = (CardView)itemView.findViewById(R.id.cardlayoutItem);
        }
    }

    public ChannelScheduleAdapter(Activity activity, List<ScheduleRootObject.Programme> masterData, String channelId)
    {
        this.activity = activity;
        this.channelId = channelId;
        this.progList = masterData;
    }

    @Override
    public ChannelScheduleAdapter.DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.similar_program_item, parent, false);
        ChannelScheduleAdapter.DataObjectHolder dataObjectHolder = new ChannelScheduleAdapter.DataObjectHolder(view);
        return dataObjectHolder;
    }

    @Override
    public void onBindViewHolder(final ChannelScheduleAdapter.DataObjectHolder holder, final int position)
    {
        // Only the "&apos;" and "&amp;" entities are turned back into characters; any other entity
        // in the title is shown as is. A null title throws here and stops the bind.
        holder.txtName.setText(progList.get(position).title.replaceAll("&apos;", "'").replaceAll("&amp;","&"));
        holder.txtTimeString.setText(progList.get(position).timestring);
        // String concatenation prints a null genre or subgenre as "null", so a row with only a
        // genre reads "Drama | null".
        holder.txtGenreSubgenre.setText(progList.get(position).genre + " | "+progList.get(position).subgenre);

        // The stub drawable shows while the image loads, so a recycled card does not keep showing
        // an earlier row's cover.
        Picasso.with(activity).load(progList.get(position).programmeurl)
                .placeholder(R.drawable.ucn_stub).into(holder.imgProgram);

        // Hidden on every bind because this layout is shared with lists that do show the channel.
        holder.imgChannel.setVisibility(View.GONE);
        holder.txtLcn.setVisibility(View.GONE);

        holder.cardlayoutItem.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The pattern has no time zone, and parse and format both use the device default
                // zone, so the clock fields pass through unchanged; a start at 18:30:00 gives a
                // value ending in "1830".
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                try
                {
                    // The position was captured at bind time and the list is read when the click
                    // happens, so the click uses whatever item sits at that index then.
                    Date tempStartDate = simpleDateFormat.parse(progList.get(position).start);
                    simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmm");
                    UCNApplication.startTime = simpleDateFormat.format(tempStartDate);
                }
                catch (Exception ex)
                {
                    // On a parse failure startTime is cleared, so the detail screen does not
                    // receive the start time of an earlier click.
                    UCNApplication.startTime = "";
                    ex.printStackTrace();
                }

                UCNApplication.programID = progList.get(position).programmeid;
                UCNApplication.channelId = channelId;
                UCNApplication.scheduleId = progList.get(position).scheduleid;
                UCNApplication.programCoverUrl = progList.get(position).programmeurl;
                // Set to false so this launch is marked as not coming from search.
                UCNApplication.invokedFromSearch = false;

                Intent programDetails = new Intent(activity, ProgramDetailActivity.class);
                String transitionName = activity.getString(R.string.transition_movie);

                // The detail screen has to give its target view this same transition name for the
                // cover image to animate between the two screens.
                Pair<View, String> p1 = Pair.create((View) holder.imgProgram, transitionName);
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, p1);
                ActivityCompat.startActivity(activity, programDetails, options.toBundle());
            }
        });
    }

    @Override
    public int getItemCount()
    {
        return progList.size();
    }
}
