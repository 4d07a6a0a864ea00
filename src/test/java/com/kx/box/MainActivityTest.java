/*
 * Runs MainActivity under Robolectric. The activity becomes Gdx.app with CrazyWheel as its
 * listener. Purchases pay gems only after Billing.payPending, and the rate action starts a view
 * intent for this package's store page.
 */
package com.kx.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.badlogic.gdx.Gdx;
import com.doodlemobile.gamecenter.billing.Billing;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Acts as one render-thread pass: runs each runnable posted to the activity, then clears the
	 * list so none runs twice.
	 */
	private static void runGameThread(MainActivity activity) {
		for (Runnable runnable : activity.getRunnables())
			runnable.run();
		activity.getRunnables().clear();
	}

	@Test
	public void gemsComeOnlyWithAPaidPurchase() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertSame(activity, Gdx.app);
		assertTrue(activity.getApplicationListener() instanceof CrazyWheel);
		Assets.initPref();
		int gems = Assets.getGem();

		// Purchase 0 alone changes nothing. Once payment is settled and the posted work runs, it
		// adds 10 gems and leaves ADFree unset.
		CrazyWheel.purchase(0);
		runGameThread(activity);
		assertEquals(gems, Assets.getGem());
		Billing.payPending();
		runGameThread(activity);
		assertEquals(gems + 10, Assets.getGem());
		assertFalse(Assets.getPrefBoolean(Assets.PrefKeys.ADFree.toString()));

		// Purchase 2 adds 70 more gems, 80 over the start, and sets ADFree.
		CrazyWheel.purchase(2);
		Billing.payPending();
		runGameThread(activity);
		assertEquals(gems + 80, Assets.getGem());
		assertTrue(Assets.getPrefBoolean(Assets.PrefKeys.ADFree.toString()));
	}

	@Test
	public void rateOpensTheStorePage() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The started activity must be ACTION_VIEW with data naming this app's package on the
		// store.
		activity.showRate();
		Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=" + activity.getPackageName(), intent.getDataString());
	}
}
