/*
 * One subplan with downstream, upstream, speedupto, postfup and datalimit Strings plus its
 * tenure-price options; Serializable, like its Multitenure elements.
 */
package com.ixdavan.ucnandroid.object.gson.broadband.planlisting;

import java.io.Serializable;
import java.util.List;

public class Plan implements Serializable {

    public String subplan;
    public List<Multitenure> multitenure;
    public String downstream;
    public String upstream;
    public String speedupto;
    public String postfup;
    public String datalimit;
}
