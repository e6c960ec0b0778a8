package com.talnora.generictvguidecomponent.library.adaptable.listener;

import java.io.Serializable;

/** The host's data loads; Serializable because ChannelListFragment keeps it in its arguments. */
public interface DataListener extends Serializable {

    void loadChannelData(INotifiableManager notifiableManager, Object genre);

    void loadChannelData(INotifiableManager notifiableManager);

    void loadChannelNowNextData(INotifiableManager notifiableManager, Object channelCsv, Object date);

    void loadDateFilters(INotifiableManager notifiableManager);

    void loadGenreFilters(INotifiableManager notifiableManager);
}
