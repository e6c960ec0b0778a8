/*
 * Groups the next-schedule types as inner classes: a root holds a Programnextschedule, which holds
 * a list of this file's own nested Programme.
 */
package com.ixdavan.ucnandroid.object.gson;

import java.util.List;

public class NextScheduleRootObject {

    public class RootObject {

        public Programnextschedule programnextschedule;

    }

    /**
     * This nested Programme is distinct from any top-level type of the same name. It is inner and
     * non-static, so building one with plain new needs an enclosing instance.
     */
    public class Programme {

        public String scheduleid;
        public String programid;
        public String channelid;
        public String channelname;
        public String channeldisplayname;
        public String channellogo;
        public String programmename;
        public String starttime;
        public String endtime;
        public String genre;
        public String ischannelfavorite;
        public String isepisodic;
        public String seriesno;
        public String episodenumber;
        /**
         * Typed Object, unlike its String neighbours, so it holds whatever value it is given.
         */
        public Object episodetext;
        public String episodetitle;
        public String prgseriesid;
        public String reminderid;
        public String isreminder;
        public String progstartdate;
        public String progstarttime;
        public String lcn;
        public String logofileurl;
        public String timestring;

    }

    public class Programnextschedule {

        public List<Programme> programme;

    }
}
