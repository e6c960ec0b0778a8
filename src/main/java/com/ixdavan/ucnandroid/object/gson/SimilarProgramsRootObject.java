/*
 * Gson models for a similar-programmes response nested as RootObject, then Programnextschedule,
 * then the list under key simillarprogram. The nested classes are inner, so new needs an enclosing
 * SimilarProgramsRootObject instance.
 */
package com.ixdavan.ucnandroid.object.gson;

import java.util.List;

public class SimilarProgramsRootObject {

    public class RootObject {
        public Programnextschedule programnextschedule;
    }

    public class Programnextschedule {

        public List<Simillarprogram> simillarprogram;
    }

   public class Simillarprogram {

        public String imagename;
        public String channellogo;
        public String programid;
        public String subgenre;
        public String StartTime;
        public String channeldisplayname;
        public String rank;
        public String channelname;
        public String logofileurl;
        public String imagefilepath;
        public String programmename;
        public String scheduleid;
        public String synopsis;
        public String channelid;
        /**
         * Capitalised Priority and StartTime bind only capitalised keys, unlike lowercase endtime
         * beside them; rank, score and Priority stay text, so ordering by them needs parsing
         * first.
         */
        public String Priority;
        public String isprogrammefavorite;
        public String isfallback;
        public String genre;
        public String score;
        public String lcn;
        public String imagetype;
        public String languageid;
        public String timestring;
        public String endtime;
        public String languagename;
    }
}
