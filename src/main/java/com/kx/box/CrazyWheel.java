/*
 * The libGDX application entry point. It owns the shared SpriteBatch, the Level and the UI, and
 * keeps a static bridge to a platform ClientListener for ads, purchases and analytics events.
 * create() builds the batch, sets the sound cap, wires input and starts loading assets. render()
 * shows the loading screen until assets are ready and a minimum time has passed, then initialises
 * the game once and updates it each frame. Play time for this session is added to a stored total
 * on pause and dispose, and resume() shows the loading screen again until Assets reports
 * everything loaded.
 */
package com.kx.box;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.kx.box.sound.SoundManager;
import com.kx.box.ui.Loading;

import java.util.HashMap;
import java.util.Map;

public class CrazyWheel implements ApplicationListener {

	private static final String LOG_TAG = CrazyWheel.class.getSimpleName();
	/**
	 * Read by render() to draw the loading screen; set true by create() and resume(), cleared once
	 * assets are ready.
	 */
	public static boolean isShowLoading = false;

	/**
	 * Show error message
	 * 
	 * @param message
	 *            Error message
	 */
	public static void error(String message) {
		Gdx.app.error(LOG_TAG, message);
	}

	/**
	 * When no instance exists it builds one from the static client, and the constructor
	 * dereferences that client, so client must already be set.
	 */
	public static CrazyWheel getGame() {
		if (game == null) {
			game = new CrazyWheel(client);
		}
		return game;
	}

	/**
	 * Show message
	 * 
	 * @param message
	 *            Message string
	 */
	public static void log(String message) {
		Gdx.app.log(LOG_TAG, message);
	}

	public static void showFeatrueView() {
		// Ad calls reach the client only while the ADFree preference is false, which is also the
		// default when it was never stored.
		if (!Assets.getPrefBoolean(Assets.PrefKeys.ADFree.toString(), false)) {
			client.showFeatrueView();
		}
	}

	public static void closeFeatrueView() {
		if (!Assets.getPrefBoolean(Assets.PrefKeys.ADFree.toString(), false)) {
			client.closeFeatrueView();
		}
	}

	public static void showFullScreen(boolean playAD) {
		if (!Assets.getPrefBoolean(Assets.PrefKeys.ADFree.toString(), false)) {
			client.showFullScreen(playAD);
		}
	}

	public static void hideFullScreen() {
		if (!Assets.getPrefBoolean(Assets.PrefKeys.ADFree.toString(), false)) {
			client.hideFullScreen();
		}
	}

	/**
	 * Unlike the ad methods, this one skips the call when no client is registered.
	 */
	public static void purchase(int num) {
		if (client != null) {
			client.purchase(num);
		}
	}

	public static SpriteBatch getSpriteBatch() {
		if (mBatch == null) {
			mBatch = new SpriteBatch();
		}
		return mBatch;
	}

	private static CrazyWheel game = null;

	private Label fps;
	private InputMultiplexer inputMultiplexer;
	public Level level;

	public static ClientListener client;
	private Loading loading;

	/**
	 * Static, so it outlives one application instance; it is created lazily, replaced in create()
	 * and disposed in dispose().
	 */
	private static SpriteBatch mBatch;
	/**
	 * Seconds played in earlier sessions, loaded from preferences in create().
	 */
	private long alreadyPlayTime;
	private boolean isAllLoaded = false;
	private boolean isReumeBack = false;
	public UI ui;
	/**
	 * Seconds of this session, summed from clamped frame deltas.
	 */
	private float runtime;
	/**
	 * true when the screen has at most 410400 pixels; movement is then sped up
	 * in ConstValue.init().
	 */
	public static boolean isSmallPhone;

	public static enum FlurryKey {
		type, coins, day, level, maxlevel, dollars, maxLevel, nSave, name, hourleft, booster
	}

	public static enum FlurryEventId {
		Coins_Out,
		Coins_Consume, First_Coins_Consume, Coins_Purchase, First_Coins_Purchase, MainMenu_Displayed_First, MainMenu_Play_First, Coins_Open,
		SaveMe_Purchased, Level_Play_First, Level_Complete_First, Level_Play_Replay,
		Level_Failed, Achievement_Complete, Shop_Open, Achievement_Open, DailyBonus_Open, LimitedOffer_Open, LimitedOffer_Purchase, Booster_Equipped
	}

	public void logEvent(FlurryEventId eventId) {
		client.logEvent(eventId.toString());
	}

	public void logEvent(FlurryEventId eventId, FlurryKey key1, String value1) {
		// Each overload builds a fresh map keyed by FlurryKey names, so passing the same key twice
		// keeps only the last value.
		Map<String, String> params = new HashMap<String, String>();
		params.put(key1.toString(), value1);
		client.logEvent(eventId.toString(), params);
	}

	public void logEvent(FlurryEventId eventId, FlurryKey key1, String value1, FlurryKey key2, String value2) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(key1.toString(), value1);
		params.put(key2.toString(), value2);
		client.logEvent(eventId.toString(), params);
	}

	public void logEvent(FlurryEventId eventId, FlurryKey key1, String value1, FlurryKey key2, String value2, FlurryKey key3, String value3) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(key1.toString(), value1);
		params.put(key2.toString(), value2);
		params.put(key3.toString(), value3);
		client.logEvent(eventId.toString(), params);
	}

	public void logEvent(FlurryEventId eventId, FlurryKey key1, String value1, FlurryKey key2, String value2, FlurryKey key3, String value3, FlurryKey key4, String value4) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(key1.toString(), value1);
		params.put(key2.toString(), value2);
		params.put(key3.toString(), value3);
		params.put(key4.toString(), value4);
		client.logEvent(eventId.toString(), params);
	}	
	
	/**
	 * Registers itself as the static game and client, so getGame() returns this instance from then
	 * on.
	 */
	public CrazyWheel(ClientListener client) {
		game = this;
		CrazyWheel.client = client;
		Level.isDebug = false;
		// off Android the fake loading time is skipped
		if (client.getClientType() != ClientListener.ClientType.Android) {
			Level.isDebug = false;
			// Starting at 5 seconds counts toward the minimum loading time, so the loading screen
			// can end sooner.
			runtime = 5f;
		}
	}

	private void cheat() {
		Assets.storePref("gems", 999999);
		for (int i = 1; i < 25; i++) {
			ui.getUis().cheat(i);
		}
	}

	private void initGame() {
		ui.gotoMain();
		showFullScreen(false);
	}

	@Override
	public void create() {
		// A batch left from an earlier create() is disposed before a new one is made, because the
		// static field survives.
		if (mBatch != null) {
			mBatch.dispose();
			mBatch = null;
		}
		getSpriteBatch();
		if (Gdx.graphics.getWidth() * Gdx.graphics.getHeight() <= 600 * 684)
			isSmallPhone = true;
		else
			isSmallPhone = false;
		// On that device only one sound may play at a time; elsewhere four.
		if(client.isI9100()){
			SoundManager.setMaxPlaySounds(1);
		}
		else{
			SoundManager.setMaxPlaySounds(4);
		}
		
		level = new Level(this);
		ui = new UI(level, this);

		inputMultiplexer = new InputMultiplexer();
		// UI is added before level, so InputMultiplexer gives each event to the UI first and level
		// sees only events the UI did not handle.
		inputMultiplexer.addProcessor(ui);
		inputMultiplexer.addProcessor(level);
		Gdx.input.setInputProcessor(inputMultiplexer);
		Gdx.input.setCatchBackKey(true);
		// Loading starts here; render() polls Assets.isAllLoaded() each frame.
		Assets.loadAll();
		Gdx.app.setLogLevel(Application.LOG_DEBUG);
		loading = new Loading();
		isShowLoading = true;
		alreadyPlayTime = Assets.getPrefLong("alreadyPlayTime");
		Gdx.app.setLogLevel(Application.LOG_NONE);
	}

	@Override
	public void dispose() {
		if (level != null) {
			level.dispose();
		}
		if (ui != null) {
			ui.dispose();
		}
		if (loading != null) {
			loading.dispose();
		}
		mBatch.dispose();
		mBatch = null;
		isShowLoading = false;
		game = null;
		client = null;
		// The float is narrowed by the compound assignment, dropping the fraction, e.g. 100 + 12.7
		// stores 112.
		alreadyPlayTime += runtime;
		Assets.storePref("alreadyPlayTime", alreadyPlayTime);
		Assets.dispose();
	}

	@Override
	public void pause() {
		// The sum is stored without changing alreadyPlayTime, so repeated pauses do not count the
		// session twice.
		Assets.storePref("alreadyPlayTime", alreadyPlayTime + (long) runtime);
		Gdx.graphics.requestRendering();
	}

	@Override
	public void render() {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		final float delta = Gdx.graphics.getDeltaTime();
		SoundManager.flush();
		// Long frames are capped at MAX_DELTA_TIME, so a stall does not move the game or the play
		// time by a large step.
		float dt = delta > ConstValue.MAX_DELTA_TIME ? ConstValue.MAX_DELTA_TIME : delta;
		runtime += dt;
		// the loading screen stays for at least FAKELOADINGTIME seconds
		if (!isAllLoaded && Assets.isAllLoaded() && runtime > ConstValue.FAKELOADINGTIME) {
			isAllLoaded = true;
			Assets.initAsset();
			isShowLoading = false;
			loading.afterLoading();
			initGame();
		}
		// After resume() the loading screen is hidden as soon as Assets reports all loaded again.
		if (isReumeBack && Assets.isAllLoaded()) {
			isShowLoading = false;
			isReumeBack = false;
		}
		// Game updates are suspended while resuming.
		if (isAllLoaded && (!isReumeBack)) {
			ui.updatebg(dt);
			level.update(dt);
			ui.update(dt);
			ui.updateACH(dt);
			// The check repeats every frame inside the 60-second window, e.g. at runtime 301; the
			// hour check uses the stored total plus this session.
			if (runtime > 300 && runtime < 360) {
				ui.getUis().checkAch(1); // FiveMinutes
			}
			if (runtime + alreadyPlayTime > 3600 && runtime + alreadyPlayTime < 3660) {
				ui.getUis().checkAch(2); // OneHour
			}
		}
		// The loading screen is drawn after the game updates, on the UI camera.
		if (isShowLoading) {
			mBatch.setProjectionMatrix(ui.getCamera().combined);
			mBatch.setColor(Color.WHITE);
			mBatch.begin();
			loading.act(dt);
			loading.draw(mBatch, 1);
			mBatch.end();
			ui.updateACH(dt);
		}
	}

	@Override
	public void resize(int width, int height) {
		// ui is null until create() has run.
		if (ui != null) {
			ui.resize(width, height);
		}
	}

	@Override
	public void resume() {
		isShowLoading = true;
		isReumeBack = true;
	}

	public void showMoreGame() {
		client.showMoreGame();
	}
}
