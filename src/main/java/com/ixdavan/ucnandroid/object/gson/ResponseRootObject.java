/*
 * Holds inner classes RootObject, wrapping response, and Response with reminder id, message and
 * status, all kept as text.
 */
package com.ixdavan.ucnandroid.object.gson;

public class ResponseRootObject {

    public class RootObject{
        public Response response;
    }

    public class Response {
        public String reminderid;
        public String message;
        public String responsestatus;
    }
}
