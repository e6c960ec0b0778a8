/*
 * Reports a chosen filter value, its list position and which filter changed.
 */
package com.talnora.generictvguidecomponent.library.adaptable.listener;

import com.talnora.generictvguidecomponent.library.adaptable.FilterType;

public interface FilterSelectedListener {

    void filterSelected(Object value, int position, FilterType filterType);
}
