/*
 * Gson model of a ticket record; every field, including dates, priority and status, is text, so
 * dates and priorities need parsing before any comparison or sorting.
 */
package com.ixdavan.ucnandroid.object.gson;

public class Ticketinfo{
    public String date;
    public String shortdescr;
    public String customerno;
    public String team;
    public String workorderlist;
    public String category;
    public String preferreddate;
    public String assignedto;
    public String description;
    public String resolutiondescr;
    public String otherinfo;
    public String resolutionnotes;
    public String comments;
    public String ticketno;
    public String scheduleddate;
    public String priority;
    public String status;
    public String nature;
}
