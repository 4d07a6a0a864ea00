/*
 * Supplies the game's client callbacks for a desktop run: main builds a launcher, passes it to the
 * game object and opens a 1000 by 600 LWJGL3 window. Store, rating, more-games, event and toast
 * calls only write a log line, and the ad and banner calls do nothing or answer false. The
 * daily-login state comes from a DailyLogin built with the launcher, so its start time is when
 * main ran.
 */
package com.kx.box;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Map;

/**
 * The desktop client the level designers run: levels are read from their Z:
 * folder, the keyboard rides, and there is no store, ad or analytics service.
 */
public class DesktopLauncher implements ClientListener {
	private final DailyLogin dailyLogin = new DailyLogin();

	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Crazy Wheel");
		config.setWindowedMode(1000, 600);
		// The launcher is handed to the game as its listener, so every platform request from the
		// game lands in the methods below.
		new Lwjgl3Application(new CrazyWheel(new DesktopLauncher()), config);
	}

	@Override
	public ClientType getClientType() {
		return ClientType.Desktop;
	}

	@Override
	public void showRate() {
		CrazyWheel.log("showRate: no store on the desktop");
	}

	@Override
	public void setDailyGot() {
		dailyLogin.setDailyGot();
	}

	@Override
	public void purchase(int purchaseId) {
		CrazyWheel.log("purchase " + purchaseId + ": no store on the desktop, nothing bought");
	}

	@Override
	public int isContiLogin() {
		// Days from the stored bonus day to the start day, or 1 when no bonus day has been stored
		// yet.
		return dailyLogin.isContiLogin();
	}

	@Override
	public void logEvent(String eventId) {
		CrazyWheel.log("event " + eventId);
	}

	@Override
	public long getStartServerTime() {
		return dailyLogin.getStartServerTime();
	}

	@Override
	public void logEvent(String eventId, Map<String, String> eventData) {
		CrazyWheel.log("event " + eventId + " " + eventData);
	}

	@Override
	public void showMoreGame() {
		CrazyWheel.log("showMoreGame: no store on the desktop");
	}

	@Override
	public boolean isI9100() {
		// Always false here, so a device-model check never matches on the desktop.
		return false;
	}

	@Override
	public boolean isNetOn() {
		try {
			// Answers true at the first interface that is up and not loopback. A machine with only
			// loopback up gives false, and no reachability test is made.
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if (ni.isUp() && !ni.isLoopback())
					return true;
			}
		} catch (SocketException e) {
			// A failure to list interfaces is logged and counted as no network.
			CrazyWheel.error(e.toString());
		}
		return false;
	}

	@Override
	public void showFeatrueView() {
	}

	@Override
	public void closeFeatrueView() {
	}

	@Override
	public void showFullScreen(boolean loading) {
	}

	@Override
	public boolean isFullScreenShowing() {
		return false;
	}

	@Override
	public boolean isFullScreenReady() {
		return false;
	}

	@Override
	public void hideFullScreen() {
	}

	@Override
	public void showToast(String text) {
		CrazyWheel.log("toast: " + text);
	}
}
