/*
 * Billing item that remembers its position in a product list and, when a purchase succeeds, passes
 * that index to MainActivity.billingSuccess.
 */
package com.kx.box;

import com.doodlemobile.gamecenter.billing.Goods;

class HintGoods extends Goods{
	private MainActivity mainActivity;
	private int index;
	public HintGoods(MainActivity activity,String goodsId,int index){
		super(goodsId);
		mainActivity = activity;
		this.index = index;
	}
	@Override
	public final void onPurchaseSuccess() {
		mainActivity.billingSuccess(index);
	}

}
