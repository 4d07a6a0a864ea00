/*
 * Stand-in for the ad network behind the banner ("feature view") and the
 * full-screen ad, which cannot be had here: no ad is ever ready or showing.
 */
package com.doodlemobile.ads;

public class Ads {
	public static void showBanner() {
	}

	public static void closeBanner() {
	}

	public static void showFullScreen(boolean loading) {
	}

	public static void hideFullScreen() {
	}

	public static boolean isFullScreenShowing() {
		return false;
	}

	public static boolean isFullScreenReady() {
		return false;
	}
}
