/*
 * One additional-usage entry: contract number, plan code and description, rate and plan_qouta, as
 * Strings.
 */
package com.ixdavan.ucnandroid.object.gson.broadband.plan;

public class Addlusagedata {

    public String contract_number;
    public String plan_desc;
    public String plan_code;
    public String rate;
    public String plan_qouta;
}
