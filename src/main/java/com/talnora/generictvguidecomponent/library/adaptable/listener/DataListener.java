/*
 * Every load receives the INotifiableManager the host answers through; the genre, channel list and
 * date arguments are untyped objects.
 */
package com.talnora.generictvguidecomponent.library.adaptable.listener;

/** The host's data loads. */
public interface DataListener {

    void loadChannelData(INotifiableManager notifiableManager, Object genre);

    void loadChannelData(INotifiableManager notifiableManager);

    void loadChannelNowNextData(INotifiableManager notifiableManager, Object channelCsv, Object date);

    void loadDateFilters(INotifiableManager notifiableManager);

    void loadGenreFilters(INotifiableManager notifiableManager);
}
