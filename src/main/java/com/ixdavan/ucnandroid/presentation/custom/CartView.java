/*
 * A text view that shows the cart count as its text and keeps the same number for getCartCount. It
 * starts at 0 when inflated and accepts any int unchanged.
 */
package com.ixdavan.ucnandroid.presentation.custom;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * The cart badge: shows how many items the cart holds.
 */
public class CartView extends AppCompatTextView {
    private int cartCount;

    public CartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setItemCount(0);
    }

    public void setItemCount(int count) {
        cartCount = count;
        setText(String.valueOf(count));
    }

    public int getCartCount() {
        return cartCount;
    }
}
