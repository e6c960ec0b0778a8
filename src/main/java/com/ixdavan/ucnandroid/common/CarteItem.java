/*
 * Global cart item count and total amount, held as mutable statics.
 */
package com.ixdavan.ucnandroid.common;

public class CarteItem {

    public static int CARECOUNT = 0;
    public static double CARTAMOUNT=0;
}
