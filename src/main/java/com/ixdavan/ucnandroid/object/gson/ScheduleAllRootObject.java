/*
 * Outermost wrapper whose scheduleforchannellist field holds the channel list of
 * Scheduleforchannellist.
 */
package com.ixdavan.ucnandroid.object.gson;

public class ScheduleAllRootObject {
    public Scheduleforchannellist scheduleforchannellist;
}
