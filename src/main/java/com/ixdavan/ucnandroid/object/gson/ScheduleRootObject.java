/*
 * Gson models for a schedule response nested as RootObject, then Schedule, then a list of
 * channels, each with its price options and programmes. Inside this class Channel and Programme
 * name the nested types, which shadow any package-level types of those names. The nested classes
 * are inner, not static, so creating one with new needs an enclosing ScheduleRootObject instance.
 */
package com.ixdavan.ucnandroid.object.gson;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ScheduleRootObject {

    public class RootObject{
       public Schedule Schedule;
    }

    public class Schedule{
        public List<Channel> channel;
    }

    public class Channelprice{

        public String isselected;
        public String price;
        public String channelid;
        public String periodinmonths;
    }

    public class Programme{

        public String genre;
        public String channelid;
        public String dubbedlanguageid;
        public String date;

        public String subgenre;
        public String stop;
        public String programmeurl;
        public String languagename;
        public String duration;
        public String programmeid;
        public String title;
        public String scheduleid;
        public String timestring;
        public String start;
    }

   public class Channel{
        /**
         * Binds only a key spelled exactly as the annotation string, prefix included; a payload
         * using a plain -id key would leave id null, and the same holds for displayname below.
         */
        @SerializedName("__invalid_name__-id")
        public String id;
        public String channelgenre;
        public String channeldisplayname;
        public String channelid;
        public String lcn;
        @SerializedName("__invalid_name__display-name")
        public String displayname;
        public String channelweburl;
        public String channellogourl;
        public String isfav;
       public String channellanguage;
        public List<Channelprice> channelprice;
        public List<Programme> programme;
    }
}
