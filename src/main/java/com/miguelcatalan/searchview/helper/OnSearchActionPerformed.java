package com.miguelcatalan.searchview.helper;

/** What the SearchView reports to its host. */
public interface OnSearchActionPerformed {

    /** A suggestion was picked; the argument is the data object bound to that suggestion. */
    void onSuggestionClicked(Object data);

    void onFreeTextSubmitted(String text);

    /** Every change of the query text, including to empty. */
    void onFreeTextChanged(String text);

    void searchViewShown();

    void searchViewHidden();

    void onSuggestionListScrolled();
}
