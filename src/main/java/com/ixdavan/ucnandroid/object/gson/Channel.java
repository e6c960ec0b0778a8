/*
 * Channel record with names, price, logos, URLs, language, and favourite and subscription flags as
 * strings, plus Prices and a Programme list.
 */
package com.ixdavan.ucnandroid.object.gson;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Channel implements Serializable {

    public String channelname;
    public String channeldisplayname;
    public String channelprice;
    public String channellogo;
    public String logofileurl;
    public String channelid;
    public String lcn;
    public String channellogourl;
    public String channelgenre;
    public String channelweburl;
    public String streamingurl;
    public String channellanguage;
    public String ischannelfavorite;
    public String issubscribe;
    public String languagename;
    public String isfav;
    public Prices prices;
    /**
     * Gson maps this field to a key named differently from the one on displayName below, so the
     * two fields fill from different JSON keys.
     */
    @SerializedName("__invalid_name__display-name")
    public String name;
    @SerializedName("episode-num")
    public String episodNum;
    public List<Programme> programme;

    public String title;

    /**
     * Gson reads the key "-id" here rather than "id".
     */
    @SerializedName("-id")
    public String id;

    @SerializedName("display-name")
    public String displayName;

}
