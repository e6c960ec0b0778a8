/*
 * Binds one programme's detail record and its cast and director lists into a single RecyclerView
 * row. The adapter always reports one item, so onBindViewHolder fills that one holder. Channel
 * name, channel number, synopsis, production year and channel logo come from progRootObj, and two
 * nested ListViews show cast and directors through CastDirectorAdapter. Clicks pass data to the
 * next screen through static fields on UCNApplication plus Intent extras, so those fields are set
 * before each startActivity call. refreshBlockOverlay swaps in new cast and director lists and
 * rebinds row 0.
 */
package com.ixdavan.ucnandroid.presentation.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdavan.ucnandroid.R;
import com.ixdavan.ucnandroid.object.gson.CastDirectorRootObject;
import com.ixdavan.ucnandroid.object.gson.ProgramDetailRootObject;
import com.ixdavan.ucnandroid.presentation.activity.CastDirectorPage;
import com.ixdavan.ucnandroid.presentation.activity.ChannelDetailActivity;
import com.ixdavan.ucnandroid.presentation.application.UCNApplication;
import com.ixdavan.ucnandroid.presentation.custom.Helper;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ProgramSummaryPageAdapter extends RecyclerView.Adapter<ProgramSummaryPageAdapter.DataObjectHolder> {

    Activity activity;
    /**
     * Programme detail read on every bind; programmefulldetailsForapp and its programme must be
     * non-null, because bind and the click listeners dereference them without checks.
     */
    private ProgramDetailRootObject.ProgramRootObject progRootObj;
    /**
     * Either list may be null, which hides that section's label and view-all button;
     * refreshBlockOverlay replaces both lists.
     */
    private List<CastDirectorRootObject.Actor> actorList;
    private List<CastDirectorRootObject.Director> directors;

    String channelName, progName, synopsis, lcn;

    public ProgramSummaryPageAdapter(Activity activity, ProgramDetailRootObject.ProgramRootObject progRootObj, List<CastDirectorRootObject.Actor> actorList, List<CastDirectorRootObject.Director> directors) {

        this.activity = activity;
        this.progRootObj = progRootObj;
        this.actorList = actorList;
        this.directors = directors;
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())

                .inflate(R.layout.program_summary_item, parent, false);
        DataObjectHolder dataObjectHolder = new DataObjectHolder(view);
        return dataObjectHolder;
    }

    @Override
    public void onBindViewHolder(final DataObjectHolder holder, final int position) {

        // The listener reads the actorList field when clicked, not when bound, so a list swapped
        // in by refreshBlockOverlay is the one published. The list goes to the static
        // UCNApplication.actorList rather than into the Intent, and the extras carry only the
        // section type "cast" and the programme name.
        holder.btnViewAllCast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(activity, CastDirectorPage.class);
                intent.putExtra("type", "cast");

                intent.putExtra("programname", progRootObj.programmefulldetailsForapp.programme.programmename);
                UCNApplication.actorList = actorList;

                activity.startActivity(intent);
            }
        });

        // Same hand-off as the cast button, but with type "director" and the list placed in
        // UCNApplication.directorList.
        holder.btnViewAllDirector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(activity, CastDirectorPage.class);
                intent.putExtra("type", "director");
                intent.putExtra("programname", progRootObj.programmefulldetailsForapp.programme.programmename);
                UCNApplication.directorList = directors;

                activity.startActivity(intent);
            }
        });

        progName = progRootObj.programmefulldetailsForapp.programme.programmename;

        // Each optional text is set only when its source is non-null; otherwise the view keeps the
        // text it already had.
        if (progRootObj.programmefulldetailsForapp.programme.channeldisplayname != null) {

            channelName = progRootObj.programmefulldetailsForapp.programme.channeldisplayname;
            holder.txtChannelName.setText(progRootObj.programmefulldetailsForapp.programme.channeldisplayname);
        }

        if (progRootObj.programmefulldetailsForapp.programme.lcn != null) {

            lcn = progRootObj.programmefulldetailsForapp.programme.lcn;
            // For an lcn of "105" this shows "(Ch.105)".
            holder.txtLcn.setText("(Ch." + progRootObj.programmefulldetailsForapp.programme.lcn + ")");
        }

        if (progRootObj.programmefulldetailsForapp.programme.synopsis != null) {

            synopsis = progRootObj.programmefulldetailsForapp.programme.synopsis;
            holder.txtSynopsis.setText(progRootObj.programmefulldetailsForapp.programme.synopsis);
        }

        if (progRootObj.programmefulldetailsForapp.programme.productionyear != null) {

            // A year of "0" or an empty string hides the year view with GONE, so it takes no
            // space; any other value is shown wrapped in brackets.
            if (progRootObj.programmefulldetailsForapp.programme.productionyear.equalsIgnoreCase("0") || progRootObj.programmefulldetailsForapp.programme.productionyear.equalsIgnoreCase("") || progRootObj.programmefulldetailsForapp.programme.productionyear == null) {

                holder.txtYear.setVisibility(View.GONE);
            } else {

                holder.txtYear.setText("(" + progRootObj.programmefulldetailsForapp.programme.productionyear + ")");
            }
        }

        // An empty or null logo URL reaches Picasso as null, which shows only the ucn_stub
        // placeholder; Picasso rejects an empty path string, so this check keeps an empty URL from
        // throwing.
        Picasso.with(activity).load(TextUtils.isEmpty(progRootObj.programmefulldetailsForapp.programme.logofileurl) ? null : progRootObj.programmefulldetailsForapp.programme.logofileurl).placeholder(R.drawable.ucn_stub).into(holder.imgChannel);

        holder.imgChannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The channel name falls back to channeldisplayname when channelname is null; both
                // statics are set before the activity starts.
                UCNApplication.channelName = progRootObj.programmefulldetailsForapp.programme.channelname == null ? progRootObj.programmefulldetailsForapp.programme.channeldisplayname
                        : progRootObj.programmefulldetailsForapp.programme.channelname;

                Intent intent = new Intent(activity, ChannelDetailActivity.class);

                String transitionName = activity.getString(R.string.transition_channel_logo);

                UCNApplication.channelCoverURL = progRootObj.programmefulldetailsForapp.programme.logofileurl;

                // The logo view is paired with the transition_channel_logo name, so the scene
                // transition animates it as a shared element into ChannelDetailActivity.
                Pair<View, String> p = Pair.create((View) holder.imgChannel, transitionName);

                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, p);

                ActivityCompat.startActivity(activity, intent, options.toBundle());
            }
        });

        // A non-null list, even an empty one, shows the cast label and the nested list;
        // Helper.setListViewHeightBasedOnChildren runs after setAdapter so it works on the new
        // adapter.
        if (actorList != null) {

            CastDirectorAdapter adapter = new CastDirectorAdapter(activity, actorList, directors, "cast");
            holder.txtCast.setVisibility(View.VISIBLE);

            holder.castList.setAdapter(adapter);
            Helper.setListViewHeightBasedOnChildren(holder.castList, activity);

            // The view-all button appears only past four entries: five actors show it, four hide
            // it.
            if (actorList.size() > 4) {

                holder.btnViewAllCast.setVisibility(View.VISIBLE);
            } else {

                holder.btnViewAllCast.setVisibility(View.GONE);
            }
        } else {

            holder.txtCast.setVisibility(View.GONE);
            holder.btnViewAllCast.setVisibility(View.GONE);
        }

        if (directors != null) {

            // The adapter gets both lists, and the "director" argument selects the section,
            // mirroring the cast block above.
            CastDirectorAdapter adapter = new CastDirectorAdapter(activity, actorList, directors, "director");
            holder.txtDirector.setVisibility(View.VISIBLE);

            holder.directorsList.setAdapter(adapter);
            Helper.setListViewHeightBasedOnChildren(holder.directorsList, activity);

            if (directors.size() > 4)
                holder.btnViewAllDirector.setVisibility(View.VISIBLE);
            else
                holder.btnViewAllDirector.setVisibility(View.GONE);

        } else {

            holder.txtDirector.setVisibility(View.GONE);
            holder.btnViewAllDirector.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces both lists and calls notifyItemChanged(0), which rebinds the only row, so both
     * sections and their buttons are rebuilt from the new lists.
     */
    public void refreshBlockOverlay(List<CastDirectorRootObject.Actor> actorList, List<CastDirectorRootObject.Director> directors) {
        this.actorList = actorList;
        this.directors = directors;
        notifyItemChanged(0);
    }

    @Override
    public int getItemCount() {
        // Always one row, since the whole summary is a single item.
        return 1;
    }

    /**
     * Looks up each child view once when the row is created; onBindViewHolder only fills them.
     */
    public class DataObjectHolder extends RecyclerView.ViewHolder {

        public Button btnViewAllCast, btnViewAllDirector;
        public TextView txtChannelName, txtLcn, txtYear, txtSynopsis, txtCast, txtDirector;
        public ImageView imgChannel;
        public ListView castList, directorsList;

        public DataObjectHolder(View itemView) {
            super(itemView);

            btnViewAllCast = (Button) itemView.findViewById(R.id.prog_summary_viewall_cast_button);
            btnViewAllDirector = (Button) itemView.findViewById(R.id.prog_summary_viewall_dir_button);
            txtChannelName = (TextView) itemView.findViewById(R.id.prog_summary_chann_name);
            txtLcn = (TextView) itemView.findViewById(R.id.prog_summary_chann_lcn);
            txtYear = (TextView) itemView.findViewById(R.id.prog_summary_year);
            txtSynopsis = (TextView) itemView.findViewById(R.id.prog_summary_synopsis);
            imgChannel = (ImageView) itemView.findViewById(R.id.prog_summary_chann_img);
            castList = (ListView) itemView.findViewById(R.id.prog_summary_castList);
            directorsList = (ListView) itemView.findViewById(R.id.prog_summary_directorList);
            txtCast = (TextView) itemView.findViewById(R.id.prog_summary_cast);
            txtDirector = (TextView) itemView.findViewById(R.id.prog_summary_director);

        }
    }
}
