package com.dorbetra.lmclientlibrary.android;

import com.dorbetra.lmclientlibrary.android.model.itempurchase.ItemPurchaseCart;

/**
 * Item purchase complete event.
 */
public class ItemPurchaseCompleteEnforcementEvent extends EnforcementEvent {

	/** The cart */
	private final ItemPurchaseCart cart;

	/**
	 * Public constructor.
	 *
	 * @param cart the cart
	 */
	public ItemPurchaseCompleteEnforcementEvent(ItemPurchaseCart cart) {
		// A fixed event code is passed to EnforcementEvent. The cart is stored exactly as given.
		super(40100);
		this.cart = cart;
	}

	/**
	 * @return the cart
	 */
	public ItemPurchaseCart getCart() {
		return cart;
	}
}
