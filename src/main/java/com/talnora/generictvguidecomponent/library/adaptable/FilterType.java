package com.talnora.generictvguidecomponent.library.adaptable;

/** Which filter the user changed in the TV guide filter dialog. */
public enum FilterType {
    NONE, FILTER_GENRE, FILTER_DATE, FILTER_DATE_AND_GENRE
}
