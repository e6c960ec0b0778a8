/*
 * Holds one customer's plan record: number, name, contract, mobile, plan code, name, status,
 * dates, validity, price and opening balance. All are Strings, so dates and amounts need parsing
 * by callers.
 */
package com.ixdavan.ucnandroid.object.gson.broadband.plan;

public class Customerdetail {

    public String customer_nbr;
    public String name;
    public String contract_number;
    public String mobile_phone;
    public String plan_code;
    public String plan_name;

    public String plan_status;
    public String plan_activation_date;
    public String plan_deactivation_date;
    public String plan_validity;
    public String plan_price;

    public String opening_balance;
}
