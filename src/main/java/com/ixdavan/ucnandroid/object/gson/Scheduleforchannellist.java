/*
 * Wraps the JSON array under key channel; Channel here is the package-level type, not
 * ScheduleRootObject's nested one.
 */
package com.ixdavan.ucnandroid.object.gson;

import java.util.List;

public class Scheduleforchannellist{
    public List<Channel> channel;
}
