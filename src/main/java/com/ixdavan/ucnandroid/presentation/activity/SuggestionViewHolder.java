/*
 * Renders one autocomplete suggestion row for the search view helper. setContext stores the
 * context, derives the inflater and selects the autocomplete_item layout. getView inflates a fresh
 * row and keeps its text and icon views, and bindData then fills them. getView must run before
 * bindData, since bindData writes into the views that getView found.
 */
package com.ixdavan.ucnandroid.presentation.activity;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdavan.ucnandroid.R;
import com.ixdavan.ucnandroid.object.gson.ProgrammeAndChannelList;
import com.miguelcatalan.searchview.helper.ViewHolderHelper;

public class SuggestionViewHolder extends ViewHolderHelper {

    TextView textView;
    ImageView imageView;
    private View view;
    /**
     * These are rtype codes compared case-insensitively in bindData to choose the row icon. An
     * unknown code keeps the default suggestion icon set in getView.
     */
    public static String SEARCH_TYPE_TV_PROGRAMME ="0";
    public static String SEARCH_TYPE_TV_CHANNEL ="1";
    public static String SEARCH_TYPE_TV_ACTOR ="2";

    @Override
    public void setInflater(@NonNull LayoutInflater inflater) {
        this.inflater = inflater;
    }

    @Override
    public void setContext(@NonNull Context context) {
        this.context = context;
        // The inflater and the layout are derived here, so setContext must run before getView
        // inflates anything.
        setInflater(LayoutInflater.from(context));
        setLayoutRes(R.layout.autocomplete_item);
    }

    @Override
    public void setLayoutRes(@LayoutRes int resource) {
        this.layoutRes = resource;
    }

    @Override
    public void bindData(Object data) {
        // Only ProgrammeAndChannelList data is bound. Null or any other object leaves the row as
        // inflated, with no text and the default icon.
        if (data != null && (data instanceof ProgrammeAndChannelList)) {
            textView.setText(((ProgrammeAndChannelList) data).typename);
            if(((ProgrammeAndChannelList) data).rtype.equalsIgnoreCase(SEARCH_TYPE_TV_PROGRAMME)){
                imageView.setImageResource(R.drawable.ic_search_program);
            } else if(((ProgrammeAndChannelList) data).rtype.equalsIgnoreCase(SEARCH_TYPE_TV_CHANNEL)) {
                imageView.setImageResource(R.drawable.ic_search_channel);
            } else if(((ProgrammeAndChannelList) data).rtype.equalsIgnoreCase(SEARCH_TYPE_TV_ACTOR)) {
                imageView.setImageResource(R.drawable.ic_search_actor);
            }
        }
    }

    @Override
    public View getView() {
        // The row is inflated with a null parent, so layout params on the root of the row layout
        // are not applied. A new view is created on every call.
        view = inflater.inflate(getListItemRowLayoutRes(), null);
        textView = (TextView) view.findViewById(R.id.suggestion_text);
        imageView = (ImageView) view.findViewById(R.id.suggestion_icon);
        imageView.setImageResource(R.drawable.ic_suggestion);
        return view;
    }
}
