package com.talnora.generictvguidecomponent.library.adaptable.listener;

import android.os.Bundle;

/**
 * How the host hands a load's result back to the library. The bundle keys are the ones the
 * library reads (TvGuideActivityHelper.KEY_*, ChannelListFragment.KEY_DATA_ARRAYLIST).
 */
public interface INotifiableManager {

    void didReceiveSuccessResponse(Bundle bundle);

    void didReceiveError(Bundle bundle);
}
