package com.ixdavan.ucnandroid.presentation.callbacks;

/**
 * Tells the broadband dashboard's host that the account details have loaded.
 */
public interface OnFragmentInteractionListener {
    void broadbandDetailsLoaded();
}
