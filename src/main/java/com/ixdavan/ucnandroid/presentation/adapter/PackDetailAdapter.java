/*
 * Feeds an expandable list from a list of Genrelist: each genre is a group, and its
 * packoraddonpackchannelslist supplies the children. Group and child counts treat a null list as
 * empty, while getGroup and getChild index the lists directly. Views are recycled. Child rows
 * reuse the à la carte item layout, with its selector and cost views hidden when first inflated.
 */
package com.ixdavan.ucnandroid.presentation.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdavan.ucnandroid.R;
import com.ixdavan.ucnandroid.object.gson.Genrelist;
import com.ixdavan.ucnandroid.object.gson.Packoraddonpackchannelslist;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * A pack's channels grouped by genre: "genre (count)" headers over logo, name and channel number
 * rows.
 */
public class PackDetailAdapter extends BaseExpandableListAdapter {

    private final Activity activity;
    private final List<Genrelist> genres;

    public PackDetailAdapter(Activity activity, List<Genrelist> genres) {
        this.activity = activity;
        this.genres = genres;
    }

    /**
     * Returns the genre's channel list as parsed, which may be null, so callers that count must
     * check it.
     */
    private List<Packoraddonpackchannelslist> channels(int groupPosition) {
        return genres.get(groupPosition).packoraddonpackchannelslist;
    }

    @Override
    public int getGroupCount() {
        return genres == null ? 0 : genres.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A genre with no channel list counts as zero children, so its header shows "(0)" and it
        // expands to nothing.
        return channels(groupPosition) == null ? 0 : channels(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return genres.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return channels(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and shift when the data changes, which is why hasStableIds
        // reports false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        if (view == null) {
            // Inflated only when there is no recycled view. The header is then labelled with the
            // genre and its child count, for example "News (3)", with an up arrow when expanded
            // and a down arrow when collapsed.
            view = LayoutInflater.from(activity).inflate(R.layout.expandableview_details_header, parent, false);
        }
        ((TextView) view.findViewById(R.id.txtvDetailsHeading)).setText(genres.get(groupPosition).genre + " (" + getChildrenCount(groupPosition) + ")");
        ((ImageView) view.findViewById(R.id.imgDetailsHeaderArrow)).setImageResource(isExpanded ? R.drawable.ic_base_packuparrow : R.drawable.ic_base_packdownarrow);
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.expandableview_alacarte_item, parent, false);
            // Hidden only at inflation; recycled rows keep these views hidden because nothing
            // shows them again.
            view.findViewById(R.id.select_alacarte).setVisibility(View.GONE);
            view.findViewById(R.id.alacarte_channel_cost).setVisibility(View.GONE);
        }
        // The name is set as given. A channel whose lcn is "105" reads "Ch. 105", and an empty lcn
        // leaves the number blank.
        Packoraddonpackchannelslist channel = channels(groupPosition).get(childPosition);
        ImageView logo = (ImageView) view.findViewById(R.id.imgDetailsChannel);
        // Without a URL, the stub is set directly so a recycled row does not keep the previous
        // channel's logo.
        if (!TextUtils.isEmpty(channel.logofileurl)) {
            Picasso.with(activity).load(channel.logofileurl).placeholder(R.drawable.ucn_stub).error(R.drawable.ucn_stub).into(logo);
        } else {
            logo.setImageResource(R.drawable.ucn_stub);
        }
        ((TextView) view.findViewById(R.id.alacarte_channel_name)).setText(channel.channeldisplayname);
        ((TextView) view.findViewById(R.id.txtvDetailsChannnelLcnNo)).setText(TextUtils.isEmpty(channel.lcn) ? "" : "Ch. " + channel.lcn);
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children report as selectable so the list's child click handling can reach them.
        return true;
    }
}
