/*
 * Describes one plan option by rate, code, description and validity, as Strings.
 */
package com.ixdavan.ucnandroid.object.gson.broadband.plan;

public class Plandetail {

    public String rate;
    public String plan_code;
    public String plan_desc;
    public String plan_validity;
}
