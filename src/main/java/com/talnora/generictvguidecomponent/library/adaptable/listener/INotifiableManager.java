package com.talnora.generictvguidecomponent.library.adaptable.listener;

import android.os.Bundle;

import java.io.Serializable;

/**
 * How the host hands a load's result back to the library. The bundle keys are the ones the
 * library reads (TvGuideActivityHelper.KEY_*, ChannelListFragment.KEY_DATA_ARRAYLIST).
 * Serializable because the host activity keeps one in a field and is itself put into fragment
 * arguments as a DataListener.
 */
public interface INotifiableManager extends Serializable {

    void didReceiveSuccessResponse(Bundle bundle);

    void didReceiveError(Bundle bundle);
}
