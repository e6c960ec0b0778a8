/*
 * Gson models for a top-rated programmes response, nested as RootObject, then Topratedprogrammes,
 * then a programme list. These inner types shadow the package-level Topratedprogrammes and
 * Programme, so this nested list holds the smaller nested Programme, not the wide shared one.
 */
package com.ixdavan.ucnandroid.object.gson;

import java.util.List;

public class TopProgramsRoot {

    public class RootObject {
        public Topratedprogrammes topratedprogrammes;
    }

    public class Topratedprogrammes {

        public List<Programme> programme;
    }

    public class Programme {

        public String m2esubcategoryname;
        public String isprogrammefavorite;
        public String starttime;
        public String channelid;
        public String logofileurl;
        public String genre;
        public String ischannelfavorite;
        public String lcn;
        public String programmename;
        public String imagefilepath;
        public String programid;
        public String channelname;
        public String channeldisplayname;
        public String timestring;
        public String channelgenre;
    }
}
