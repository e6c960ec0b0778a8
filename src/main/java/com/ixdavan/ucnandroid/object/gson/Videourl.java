/*
 * One video entry with its id, title, thumbnail, url and duration, all as text.
 */
package com.ixdavan.ucnandroid.object.gson;

public class Videourl{
    public String duration;
    public String videoid;
    public String videothumbnail;
    public String url;
    public String videotitle;

}
