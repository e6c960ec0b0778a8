/*
 * Outermost wrapper binding the lowercase JSON key updatecart to an UpdateCart.
 */
package com.ixdavan.ucnandroid.object.gson;

public class UpdateCartRootObject {

    public UpdateCart updatecart;
}
