/*
 * Wide Gson model for a programme record, with fields for keys from several responses; any key
 * absent from a given payload leaves its field null. Every value is a String, so numbers, flags
 * and times need parsing before use. Several keys appear in more than one casing or spelling, such
 * as Synopsis and synopsis, and each maps to its own field, so code reading a value must pick the
 * field whose casing that response uses.
 */
package com.ixdavan.ucnandroid.object.gson;

import com.google.gson.annotations.SerializedName;

public class Programme {

    /**
     * The JSON key sub-title contains a hyphen and cannot be a Java identifier, so the annotation
     * binds it to subTitle.
     */
    @SerializedName("sub-title")
    public String subTitle;
    public String ViewCount;
    public String isimagegallery;
    public String favourite;
    public String M2eCategoryName;
    /**
     * Synopsis and synopsis further down are distinct fields bound to distinct keys; Gson's
     * default naming matches case exactly, so a payload sending one leaves the other null.
     */
    public String Synopsis;
    /**
     * Binds the hyphenated key episode-num; the field spelling episodNum matters only to Java
     * code, not to parsing.
     */
    @SerializedName("episode-num")
    public String episodNum;
    public String ProgrammeName;
    public String genreimage;
    public String date;
    public String ChannelName;
    public String directors;
    public String languagename;
    public String checkincount;
    public String isfav;
    public String episodicdesc;
    public String rating;
    public String ruleid;
    public String productionyear;
    public String repeatinfo;
    public String channelid;
    public String sequenceno;
    public String programmename;
    public String affinityindex;
    public String final_score;
    public String onlyprogrammename;
    public String dubbedlanguageid;
    public String channellanguageid;
    public String m2ecategoryname;
    public String exclusiveid;
    public String popularityindex;
    public String imagefilepath;
    public String ischeckin;
    public String LanguageName;
    public String m2esubcategoryid;
    public String imagetype;
    public String episodesynopsis;
    public String seriesnumber;
    public String starttime;
    public String EndTime;
    public String isyoutube;
    public String searchfallback;
    public String LogoFileURL;
    public String ischannelsubscribe;
    public String ischannelfavorite;
    public String Directors;
    /**
     * videourls, videoUrl and videourl are three separate text fields, and videourls here is a
     * plain String rather than a list.
     */
    public String videourls;
    public String isreminder;
    public String start;
    public String channellanguagename;
    public String ProgrammeID;
    public String StartTime;
    public String programmelanguageid;
    public String lcn;
    public String videotitle;
    public String programtype;
    public String logofileurl;
    public String channelprice;
    public String genre;
    public String tempcast;
    public String tempdirectors;
    public String m2esubcategoryname;
    public String desc;
    public String programmedubbedlanguagename;
    public String m2ecategoryid;
    public String cast;
    public String programmeurl;
    public String channellogo;
    public String channelname;
    public String videothumbnail;
    public String ChannelLogo;
    public String isfavorite;
    public String totalcheckincount;
    public String title;
    public String isprogrammefavorite;
    public String imagename;
    public String videoUrl;
    public String isepisodic;
    public String isChannelFav;
    public String Cast;
    public String channeldisplayname;
    public String calprogstarttime;
    public String episodetext;
    public String facebookhandle;
    public String iswatchlist;
    public String score;
    public String isvideogallery;
    public String ProductionYear;
    public String programid;
    public String durationinstring;
    public String durationinminutes;
    public String duration;
    public String scheduledate;
    public String episodetitle;
    public String isrecommended;
    public String videoid;
    public String channelweburl;
    public String twitterhandle;
    public String subgenre;
    public String stop;
    public String episodenumber;
    public String rownumber;
    public String userrating;
    public String isviewersfallback;
    public String reminderid;
    public String price;
    public String scheduleid;
    public String timestring;
    public String languageid;
    public String videourl;
    public String issimillarfallback;
    public String programmeid;
    public String longdescription;
    public String endtime;
    public String trending;
    public String ChannelWebURL;
    public String programmelanguagename;
    public String filepath;
    public String shortdescription;
    public String ChannelID;
    public String M2eSubCategoryName;
    public String calprogendtime;
    /**
     * durationinString differs from durationinstring only in case, so each fills from its own key.
     */
    public String durationinString;
    public String episodedesc;
    public String episodeid;
    public String episodename;
    /**
     * ischanelfavorite and ischannelfavorite are separate keys with separate fields; reading only
     * one misses payloads that use the other spelling.
     */
    public String ischanelfavorite;
    public String programmedubbedlanguageid;
    public String programmescore;
    public String progstartdate;
    public String progstarttime;
    public String rankid;
    public String serialno;
    public String synopsis;
    public String totalprogramfavcount;
    public String totalprogramsharecount;
    public String totalremindercount;
    public String wapdescription;


}
