/*
 * One service with contract and pack details; Java serialization of it also needs both fields to
 * be serializable or null.
 */
package com.ixdavan.ucnandroid.object.gson;

import java.io.Serializable;

public class Service implements Serializable {
    public Contractinfo contractinfo;
    public Packlist packlist;
}
