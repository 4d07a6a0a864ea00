/*
 * Stand-in for Doodle Mobile's billing service, which cannot be had here. There is
 * no store: a purchase is only recorded and answers unpaid. Nothing completes unless
 * a test's own call to payPending() tells it to pay.
 */
package com.doodlemobile.gamecenter.billing;

import java.util.ArrayList;
import java.util.List;

public class Billing {
	private static final List<Goods> pending = new ArrayList<Goods>();

	public static synchronized void purchase(Goods goods) {
		pending.add(goods);
	}

	/** For tests only: pays the waiting purchases on another thread, as a store's callback would come. */
	public static void payPending() throws InterruptedException {
		final List<Goods> paid;
		synchronized (Billing.class) {
			paid = new ArrayList<Goods>(pending);
			pending.clear();
		}
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				for (Goods goods : paid)
					goods.onPurchaseSuccess();
			}
		});
		thread.start();
		thread.join();
	}
}
