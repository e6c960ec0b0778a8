package com.miguelcatalan.searchview.builder;

import android.app.Activity;
import android.support.annotation.DrawableRes;

import com.miguelcatalan.searchview.SearchAdapter;
import com.miguelcatalan.searchview.SearchView;
import com.miguelcatalan.searchview.helper.OnSearchActionPerformed;

import java.util.ArrayList;

/**
 * Fluent set-up of a SearchView: collects the settings and applies them on build(), which may be
 * called again after more settings. Suggestions need a row holder class
 * (withAutoCompleteSuggestionViewHolder) before the adapter is made.
 */
public class SearchViewBuilder {

    private final Activity activity;
    private SearchView searchView;
    @DrawableRes
    private int cursorDrawable;
    private ArrayList<String> suggestions;
    private ArrayList<?> suggestionData;
    private OnSearchActionPerformed listener;
    private Class viewHolderClass;
    private Boolean collapsible;

    private SearchViewBuilder(Activity activity) {
        this.activity = activity;
    }

    public static SearchViewBuilder with(Activity activity) {
        return new SearchViewBuilder(activity);
    }

    public SearchViewBuilder attachSearchView(SearchView searchView) {
        this.searchView = searchView;
        return this;
    }

    public SearchViewBuilder cursorDrawable(@DrawableRes int drawable) {
        this.cursorDrawable = drawable;
        return this;
    }

    /** Voice input is not offered by this view; the flag is accepted and has no effect. */
    public SearchViewBuilder supportVoiceSearch(boolean voiceSearch) {
        return this;
    }

    /** suggestions.get(i) is the text shown for data.get(i), which a pick hands back. */
    public <T> SearchViewBuilder bindData(ArrayList<String> suggestions, ArrayList<T> data) {
        this.suggestions = suggestions;
        this.suggestionData = data;
        return this;
    }

    public SearchViewBuilder attachSearchViewCallbackListener(OnSearchActionPerformed listener) {
        this.listener = listener;
        return this;
    }

    public SearchViewBuilder withAutoCompleteSuggestionViewHolder(Class viewHolderClass) {
        this.viewHolderClass = viewHolderClass;
        return this;
    }

    public SearchViewBuilder supportCollapsible(boolean collapsible) {
        this.collapsible = collapsible;
        return this;
    }

    public SearchViewBuilder build() {
        if (searchView == null) {
            throw new IllegalStateException("Attach a SearchView with attachSearchView(SearchView)");
        }
        if (cursorDrawable != 0) {
            searchView.setCursorDrawable(cursorDrawable);
        }
        if (collapsible != null) {
            searchView.setCollapsible(collapsible);
        }
        searchView.setOnSearchActionPerformed(listener);
        if (viewHolderClass != null && suggestions != null && suggestionData != null) {
            searchView.setAdapter(new SearchAdapter<>(activity, viewHolderClass, suggestions, suggestionData));
        }
        return this;
    }
}
