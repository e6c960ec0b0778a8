/*
 * Groups the cast-and-crew types as inner classes; Actor and Director have identical fields.
 */
package com.ixdavan.ucnandroid.object.gson;

import java.util.List;

public class CastDirectorRootObject {

    /**
     * These are non-static inner classes, so building one with plain Java new needs an enclosing
     * CastDirectorRootObject.
     */
    public class RootObject {

        public Castandcrew castandcrew;

    }

    public class Castandcrew {

        public Directors directors;
        public Actors actors;

    }

    public class Actors {

        public List<Actor> actor;

    }

    public class Actor {

        public String castimagefilepath;
        public String castid;
        public String castname;

    }

    public class Directors {

        public List<Director> director;

    }

    public class Director {

        public String castimagefilepath;
        public String castid;
        public String castname;

    }
}
