/*
 * Drives DailyLogin through its stored got-day. With no stored day it reads 1 (due), after
 * setDailyGot it reads 0, and moving the stored day back gives the gap in days.
 */
package com.kx.box;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;

import org.junit.Test;

public class DailyLoginTest {

	@Test
	public void loginDaysCountFromTheDayTheBonusWasGot() {
		HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
		// A separate preferences directory plus clearing "CrazyWheel" starts each run as a player
		// who never got the bonus.
		config.preferencesDirectory = "prefs-daily";
		new HeadlessApplication(new ApplicationAdapter() {
		}, config);
		Gdx.app.getPreferences("CrazyWheel").clear();
		Assets.initPref();
		DailyLogin login = new DailyLogin();
		assertEquals("never got: due", 1, login.isContiLogin());
		login.setDailyGot();
		assertEquals("got today", 0, login.isContiLogin());
		long gotDay = Assets.getPrefLong("DailyGotDay");
		// Moving the stored day back one day makes the start day minus gotDay equal 1.
		Assets.storePref("DailyGotDay", gotDay - 1);
		assertEquals("got yesterday", 1, login.isContiLogin());
		Assets.storePref("DailyGotDay", gotDay - 3);
		// A fresh instance gives the same answer, since the gap is read from the preference on
		// each call.
		assertEquals("a broken run", 3, new DailyLogin().isContiLogin());
	}
}
