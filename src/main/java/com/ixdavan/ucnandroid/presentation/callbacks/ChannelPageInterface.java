package com.ixdavan.ucnandroid.presentation.callbacks;

import com.ixdavan.ucnandroid.object.gson.ScheduleRootObject;

/**
 * Hands a loaded channel schedule to the page that shows the channel.
 */
public interface ChannelPageInterface {
    void loadChannel(ScheduleRootObject.RootObject rootObject);
}
