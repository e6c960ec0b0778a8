/*
 * Gson models for a programme detail response, nested as ProgramRootObject holding
 * programmefulldetailsForapp, which holds one programme. The nested classes are inner, not static,
 * so creating one with new in Java needs an enclosing ProgramDetailRootObject instance. Inside
 * this class the name Programme means the nested type below, not the package-level Programme.
 */
package com.ixdavan.ucnandroid.object.gson;

public class ProgramDetailRootObject {

    /**
     * Outermost level of the chain; its field name must equal the JSON key
     * programmefulldetailsForapp exactly, or the field stays null.
     */
    public class ProgramRootObject{
        public ProgrammefulldetailsForapp programmefulldetailsForapp;
    }

    public class ProgrammefulldetailsForapp {
        public Programme programme;
    }

    /**
     * All values are Strings, so counts, flags and times need parsing before arithmetic or
     * comparison; a key missing from the JSON leaves its field null.
     */
    public class Programme {

        public String facebookhandle;
        public String channelname;
        public String programmelanguagename;
        public String subgenre;
        public String programmename;
        public String totalprogramfavcount;
        public String scheduleid;
        public String seriesno;
        public String programmedubbedlanguagename;
        public String synopsis;
        public String price;
        public String isfavorite;
        public String channellogo;
        public String isrecommended;
        public String tempdirectors;
        public String iswatchlist;
        public String nooffans;
        public String logofileurl;
        public String rating;
        public String isepisodic;
        public String totalremindercount;
        public String channelid;
        public String isreminder;
        public String productionyear;
        public String durationinstring;
        public String channellanguagename;
        public String totalprogramsharecount;
        public String starttime;
        public String endtime;
        public String genre;
        public String durationinminutes;
        public String imagefilepath;
        /**
         * Declared Object, so Gson fills it with whatever JSON shape arrives: a string, number,
         * boolean, list or map.
         */
        public Object episodetext;
        public String twitterhandle;
        public String isyoutube;
        public String channellanguageid;
        public String lcn;
        public String repeatinfo;
        public String ischeckin;
        public String reminderid;
        public String programmedubbedlanguageid;
        public String timestring;
        public String tempcast;
        public String totalcheckincount;
        public String genreid;
        public String userrating;
        public String episodenumber;
        public String isexclusive;
        public String programmelanguageid;
        public String popularityindex;
        public String programid;
        public String channeldisplayname;
        public String affinityindex;
        public String ischanelfavorite;
        public String languagename;
        public String nouserrated;
    }
}
