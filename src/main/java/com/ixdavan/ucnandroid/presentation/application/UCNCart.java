package com.ixdavan.ucnandroid.presentation.application;

import com.ixdavan.ucnandroid.object.gson.Basicdetail;
import com.ixdavan.ucnandroid.object.gson.CartRoot;
import com.ixdavan.ucnandroid.object.gson.Services;
import com.ixdavan.ucnandroid.object.gson.lcodetails.LcoDetails;

/**
 * Process-wide holder of the signed-in digital subscriber and the cart; the broadband twin is
 * BroadbandUser. With no basic details (a guest) both ids read "0".
 */
public class UCNCart {
    private static final UCNCart mInstance = new UCNCart();
    private Basicdetail basicdetail;
    private LcoDetails lcoDetails;
    private CartRoot cartDetails;
    private Services services;

    private UCNCart() {
    }

    public static UCNCart getmInstance() {
        return mInstance;
    }

    public Basicdetail getBasicdetail() {
        return basicdetail;
    }

    public void setBasicdetail(Basicdetail basicdetail) {
        this.basicdetail = basicdetail;
    }

    /** The subscriber's TV services (one per contract), kept at login for the drawer. */
    public Services getServices() {
        return services;
    }

    public void setServices(Services services) {
        this.services = services;
    }

    public String getUserId() {
        return basicdetail == null || basicdetail.userid == null ? "0" : basicdetail.userid;
    }

    public String getCustomerId() {
        return basicdetail == null || basicdetail.customerno == null ? "0" : basicdetail.customerno;
    }

    public void setLcoDetails(LcoDetails lcoDetails) {
        this.lcoDetails = lcoDetails;
    }

    public CartRoot getCartDetails() {
        return cartDetails;
    }

    public void setCartDetails(CartRoot cartDetails) {
        this.cartDetails = cartDetails;
    }
}
