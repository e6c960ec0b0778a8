/*
 * Holds the list of ProgrammeAndChannelList entries; the field and its type share one name.
 */
package com.ixdavan.ucnandroid.object.gson;

import java.util.List;

public class AutocompleteProgrammesAndChannels {

    public List<ProgrammeAndChannelList> ProgrammeAndChannelList;

}
