/*
 * Hosts the game on Android: onCreate builds one HintGoods per pack id, then starts the game with
 * this activity as its listener. purchase hands the pack at the given index to the billing
 * library, and billingSuccess credits the gems by posting the work to the game's render thread.
 * Banner and full-screen calls forward to the Ads static methods, and store links open market
 * intents. Events are written to logcat, and toasts are posted to the UI thread. Daily-login state
 * is kept in a DailyLogin whose start time is fixed when the activity object is constructed.
 */
package com.kx.box;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.doodlemobile.ads.Ads;
import com.doodlemobile.gamecenter.billing.Billing;

import java.util.Map;

/**
 * The game's Android start: billing, ads, analytics and the store pages.
 */
public class MainActivity extends AndroidApplication implements ClientListener {
	private static final String TAG = "CrazyWheel";
	/** The gem packs of the shop: 10, 30, 70, 150, 400 and 850 gems. */
	private static final String[] goodsIds = { "gems10", "gems30", "gems70", "gems150", "gems400", "gems850" };

	private final DailyLogin dailyLogin = new DailyLogin();
	/**
	 * Stays null until onCreate runs, so purchase must not be called earlier.
	 */
	private HintGoods[] goods;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		goods = new HintGoods[goodsIds.length];
		for (int i = 0; i < goodsIds.length; i++) {
			// Pack i is built from goodsIds[i] with index i, so the array position, the id and the
			// index always agree.
			goods[i] = new HintGoods(this, goodsIds[i], i);
		}
		// The game is created only after the packs, so any purchase it starts finds goods already
		// filled.
		initialize(new CrazyWheel(this), new AndroidApplicationConfiguration());
	}

	/** The billing callback comes on another thread: the gems are added on the game's thread. */
	public void billingSuccess(final int index) {
		// postRunnable runs the code on the rendering thread at its next frame, so
		// UI.buyGoldSuccess never touches game state from the billing thread.
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				UI.buyGoldSuccess(index);
			}
		});
	}

	@Override
	public ClientType getClientType() {
		return ClientType.Android;
	}

	@Override
	public void showRate() {
		// The market scheme opens this package's page in the store app; with no app to handle it,
		// startActivity throws ActivityNotFoundException.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
	}

	@Override
	public void setDailyGot() {
		dailyLogin.setDailyGot();
	}

	@Override
	public void purchase(int purchaseId) {
		// purchaseId must be 0 to 5, an index into goods; any other value throws
		// ArrayIndexOutOfBoundsException.
		Billing.purchase(goods[purchaseId]);
	}

	@Override
	public int isContiLogin() {
		return dailyLogin.isContiLogin();
	}

	@Override
	public void logEvent(String eventId) {
		// Events go only to logcat under TAG.
		Log.i(TAG, eventId);
	}

	@Override
	public long getStartServerTime() {
		return dailyLogin.getStartServerTime();
	}

	@Override
	public void logEvent(String eventId, Map<String, String> eventData) {
		Log.i(TAG, eventId + " " + eventData);
	}

	@Override
	public void showMoreGame() {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:DoodleMobile")));
	}

	@Override
	public boolean isI9100() {
		// Exact match on the device model string; calling equals on the constant keeps a null
		// model from throwing.
		return "GT-I9100".equals(Build.MODEL);
	}

	@Override
	public boolean isNetOn() {
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, and that case counts as
		// offline.
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	@Override
	public void showFeatrueView() {
		Ads.showBanner();
	}

	@Override
	public void closeFeatrueView() {
		Ads.closeBanner();
	}

	@Override
	public void showFullScreen(boolean loading) {
		Ads.showFullScreen(loading);
	}

	@Override
	public boolean isFullScreenShowing() {
		return Ads.isFullScreenShowing();
	}

	@Override
	public boolean isFullScreenReady() {
		return Ads.isFullScreenReady();
	}

	@Override
	public void hideFullScreen() {
		Ads.hideFullScreen();
	}

	@Override
	public void showToast(final String text) {
		// A Toast has to be made on the UI thread, while the game's calls come from its render
		// thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(MainActivity.this, text, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
