/*
 * Wires an inflated query field, suggestion list and close button to a single
 * OnSearchActionPerformed listener. Each text change is reported and then run through the
 * adapter's filter, and the filter's completion decides the list's visibility from the adapter's
 * count and the current text. Picks and submits hide the list before the listener hears of them;
 * closing also hides the keyboard and, when collapsible, the whole view. The listener may be null,
 * and then events only change the view.
 */
package com.miguelcatalan.searchview;

import android.content.Context;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.miguelcatalan.searchview.helper.OnSearchActionPerformed;

/**
 * A query field over a suggestion list fed by SearchAdapter. Typing filters the suggestions by
 * prefix; the keyboard's search action submits the text; the close button hides the view. The view
 * starts hidden (GONE) and shows on showSearch.
 * Configured through builder.SearchViewBuilder.
 */
public class SearchView extends FrameLayout {

    private final EditText queryInput;
    private final ListView suggestionList;
    /**
     * Null until setAdapter; while it is null, typing only hides the list.
     */
    private SearchAdapter adapter;
    private Filter filter;
    /**
     * May stay null; each report to it is guarded.
     */
    private OnSearchActionPerformed listener;
    /** Whether hiding the search also takes the view off the screen (GONE). */
    private boolean collapsible = true;

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates search_view into this layout itself, so the ids looked up below are children of
        // this view.
        LayoutInflater.from(context).inflate(R.layout.search_view, this, true);
        queryInput = (EditText) findViewById(R.id.search_view_input);
        suggestionList = (ListView) findViewById(R.id.search_view_suggestions);
        setVisibility(GONE);

        queryInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The listener hears every change before filtering starts, including the change to
                // empty text, which only hides the list.
                if (listener != null) {
                    listener.onFreeTextChanged(s.toString());
                }
                filterSuggestions(s);
            }
        });
        queryInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A hardware Enter comes as a down and an up event: submit once.
                if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Any editor action submits the field's text as free text, because no
                    // suggestion object is passed.
                    submit(null);
                }
                // Returning true consumes the action, so the keyboard's default handling does not
                // follow.
                return true;
            }
        });
        suggestionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list is hidden first, so it stays hidden even when no listener is set.
                dismissSuggestions();
                if (listener != null) {
                    listener.onSuggestionClicked(adapter.getItem(position));
                }
            }
        });
        suggestionList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only a drag by the user's finger is reported; flings and the return to idle are
                // not.
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL && listener != null) {
                    listener.onSuggestionListScrolled();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        findViewById(R.id.search_view_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSearch();
            }
        });
    }

    public void setAdapter(SearchAdapter adapter) {
        this.adapter = adapter;
        // One filter for the adapter's life, so each pass runs after the previous one.
        filter = adapter.getFilter();
        suggestionList.setAdapter(adapter);
        // Filters the text already in the field, so a query typed before the adapter arrived shows
        // its matches at once.
        filterSuggestions(queryInput.getText());
    }

    public void setOnSearchActionPerformed(OnSearchActionPerformed listener) {
        this.listener = listener;
    }

    public void setCursorDrawable(@DrawableRes int drawable) {
        // setTextCursorDrawable exists only from API level 29; on older devices the default cursor
        // stays.
        if (Build.VERSION.SDK_INT >= 29) {
            queryInput.setTextCursorDrawable(drawable);
        }
    }

    public void setCollapsible(boolean collapsible) {
        this.collapsible = collapsible;
    }

    public void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token of the given view tells the input manager which window's keyboard to
        // hide.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void dismissSuggestions() {
        suggestionList.setVisibility(GONE);
    }

    /** Shows the list when the current query matched any suggestion. */
    public void showSuggestions() {
        // Example: three matches with an empty field stay hidden, because the list needs both a
        // match and some text.
        suggestionList.setVisibility(adapter != null && adapter.getCount() > 0
                && queryInput.length() > 0 ? VISIBLE : GONE);
    }

    public void showSearch(boolean animate) {
        setVisibility(VISIBLE);
        if (animate) {
            startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in));
        }
        queryInput.requestFocus();
        if (listener != null) {
            listener.searchViewShown();
        }
    }

    /**
     * Puts query in the field, which filters the suggestions as typing does. With submit, the query
     * is reported as picked: as the suggestion data when one is given, else as free text.
     */
    public void setQuery(CharSequence query, Object suggestion, boolean submit) {
        // setText fires the watcher above, so onFreeTextChanged is reported before any submit.
        queryInput.setText(query);
        queryInput.setSelection(queryInput.length());
        if (submit) {
            submit(suggestion);
        }
    }

    private void submit(Object suggestion) {
        dismissSuggestions();
        if (listener == null) {
            return;
        }
        if (suggestion != null) {
            listener.onSuggestionClicked(suggestion);
        } else {
            listener.onFreeTextSubmitted(queryInput.getText().toString());
        }
    }

    private void closeSearch() {
        dismissSuggestions();
        hideKeyboard(this);
        // When not collapsible, the view stays on screen with its list and keyboard hidden, and
        // the listener is still told it was hidden.
        if (collapsible) {
            setVisibility(GONE);
        }
        if (listener != null) {
            listener.searchViewHidden();
        }
    }

    private void filterSuggestions(CharSequence text) {
        // Empty text is never filtered, so clearing the field hides the list at once.
        if (filter == null || TextUtils.isEmpty(text)) {
            dismissSuggestions();
            return;
        }
        filter.filter(text, new Filter.FilterListener() {
            @Override
            public void onFilterComplete(int count) {
                // The count argument is not used: showSuggestions rereads the adapter's count and
                // the field, so a pass that finishes after the field was cleared still leaves the
                // list hidden.
                showSuggestions();
            }
        });
    }
}
