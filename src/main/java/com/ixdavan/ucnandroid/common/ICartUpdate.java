package com.ixdavan.ucnandroid.common;

/**
 * Callback for changes of the cart count and amount.
 */
public interface ICartUpdate {

	/**
	 * Called with the new cart item count and total amount after the cart changes.
	 */
	public void cartUpdate(int cartCount, double cartAmount);
}
