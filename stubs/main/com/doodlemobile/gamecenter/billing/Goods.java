/*
 * Stand-in for Doodle Mobile's billing library (com.doodlemobile.gamecenter.billing),
 * which cannot be had here: a goods item of the store, told when it was bought.
 */
package com.doodlemobile.gamecenter.billing;

public abstract class Goods {
	private final String goodsId;

	public Goods(String goodsId) {
		this.goodsId = goodsId;
	}

	/** Called by the billing service, on its own thread, for a completed purchase. */
	public abstract void onPurchaseSuccess();
}
