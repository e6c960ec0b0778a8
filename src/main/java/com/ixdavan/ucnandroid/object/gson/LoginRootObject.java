/*
 * Top-level holder wrapping a single Userdetails object, with no logic.
 */
package com.ixdavan.ucnandroid.object.gson;

public class LoginRootObject {

    public Userdetails userdetails;

}
