package com.ixdavan.ucnandroid.presentation.callbacks;

import com.ixdavan.ucnandroid.presentation.dummy.DummyContent;

/**
 * A tap on an item of a list fragment.
 */
public interface OnListFragmentInteractionListener {
    void onListFragmentInteraction(DummyContent.DummyItem item);
}
