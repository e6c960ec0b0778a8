/*
 * Gson model for one search result, every value as text. Mixed-case fields such as LogoFileURL,
 * ChannelName and StartTime bind only to keys with that exact casing, while lowercase ones like
 * channellogo and timestring bind only to lowercase keys, so a payload whose casing differs leaves
 * the field null.
 */
package com.ixdavan.ucnandroid.object.gson;

public class SearchProgramme{
    public String LogoFileURL;
    public String channeldisplayname;
    public String final_score;
    public String lcn;
    public String channellogo;
    public String programmename;
    public String imagetype;
    public String imagefilepath;
    public String ChannelName;
    public String searchfallback;
    public String imagename;
    public String M2eSubCategoryName;
    public String reminderid;
    public String isreminder;
    public String isrecommended;
    public String iswatchlist;
    public String Directors;
    public String Cast;
    public String StartTime;
    public String ViewCount;
    public String isfavorite;
    public String EndTime;
    public String ChannelID;
    public String M2eCategoryName;
    public String ProgrammeID;
    public String LanguageName;
    public String Synopsis;
    public String ChannelWebURL;
    public String timestring;
}
