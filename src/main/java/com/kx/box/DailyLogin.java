package com.kx.box;

import java.util.TimeZone;

/**
 * The daily bonus's login days, shared by the clients. There is no time server,
 * so the clock when the client started stands for the server time.
 */
public class DailyLogin {
	private static final long DAY = 24 * 3600 * 1000L;
	private static final String DailyGotDay = "DailyGotDay";

	private final long startTime = System.currentTimeMillis();

	public long getStartServerTime() {
		return startTime;
	}

	/** Stores the start day as the day the bonus was got. */
	public void setDailyGot() {
		Assets.storePref(DailyGotDay, day(startTime));
	}

	/** Days from the day the bonus was got to the start day: 0 got today, 1 the next day, more a broken run. */
	public int isContiLogin() {
		long gotDay = Assets.getPrefLong(DailyGotDay, -1);
		if (gotDay < 0)
			return 1;
		return (int) (day(startTime) - gotDay);
	}

	private static long day(long time) {
		return (time + TimeZone.getDefault().getOffset(time)) / DAY;
	}
}
