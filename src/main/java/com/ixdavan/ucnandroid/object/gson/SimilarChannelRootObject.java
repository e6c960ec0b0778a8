/*
 * Gson models for a similar-channels response nested as RootObject, then
 * SimilarChannelsWithNowNext, then a list of channels each carrying its programmes. Channel and
 * Programme here are nested inner types that shadow package types of the same names, and creating
 * one with new needs an enclosing SimilarChannelRootObject instance.
 */
package com.ixdavan.ucnandroid.object.gson;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SimilarChannelRootObject {

    public class RootObject{
        public SimilarChannelsWithNowNext SimilarChannelsWithNowNext;
    }

    public class SimilarChannelsWithNowNext{
        public List<Channel> channel;
    }

    public class Programme{
        public String programmeurl;
        public String channelid;
        public String stop;
        public String programmeid;
        public String duration;
        public String desc;
        public String timestring;
        public String subgenre;
        public String languagename;
        /**
         * The annotation strings here and in Channel bind only keys spelled exactly that way,
         * prefix included; a payload using plain episode-num, display-name or -id keys leaves
         * these fields null.
         */
        @SerializedName("__invalid_name__episode-num")
        public String episodenum;
        public String title;
        public String start;
        public String scheduleid;
        public String dubbedlanguageid;
        public String date;
        public String programmescore;
        public String genre;
    }
    public class Channel{
        public String channelweburl;
        @SerializedName("__invalid_name__display-name")
        public String displayname;
        public String channeldisplayname;
        public String isfav;
        public String lcn;
        public List<Programme> programme;
        public String channelgenre;
        public String similarchannelfallback;
        @SerializedName("__invalid_name__-id")
        public String id;
        public String channelid;
        public String channellogourl;
    }
}
