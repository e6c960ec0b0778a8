/*
 * Outermost wrapper binding the lowercase JSON key updateprofile to an Updateprofile.
 */
package com.ixdavan.ucnandroid.object.gson;

public class UpdateProfileRootObject {
    public Updateprofile updateprofile;
}
