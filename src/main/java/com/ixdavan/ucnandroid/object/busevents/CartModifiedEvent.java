/*
 * Carries the cart total and item count after a change, parsing both from strings.
 */
package com.ixdavan.ucnandroid.object.busevents;

public class CartModifiedEvent {

    public float totalAmount;
    public int cartCount;

    /**
     * Parsing happens here, so a non-numeric string throws before the event exists; "12.50" and
     * "3" give 12.5 and 3.
     */
    public CartModifiedEvent(String totalAmount, String cartCount) {
        this.totalAmount = Float.parseFloat(totalAmount);
        this.cartCount = Integer.parseInt(cartCount);
    }

    public float getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(float totalAmount) {
        this.totalAmount = totalAmount;
    }

    public int getCartCount() {
        return cartCount;
    }

    public void setCartCount(int cartCount) {
        this.cartCount = cartCount;
    }
}
