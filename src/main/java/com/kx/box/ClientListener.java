/*
 * Declares the operations that shared code calls on the hosting client, such as event logging,
 * purchases, toasts and full-screen views, without depending on any one platform.
 */
package com.kx.box;

import java.util.Map;

public interface ClientListener {

    /**
     * Two client kinds, returned by getClientType.
     */
    public enum ClientType {
        Android, Desktop
    }

    public ClientType getClientType();

    public void showRate();

    public void setDailyGot();

    public void purchase(int purchaseId);

    public int isContiLogin();

    public void logEvent(String eventId);

    public long getStartServerTime();

    /**
     * Overload of logEvent that also passes string key-value data with the event id.
     */
    public void logEvent(String eventId, Map<String, String> eventData);

    public void showMoreGame();

    public boolean isI9100();

    public boolean isNetOn();

    public void showFeatrueView();

    public void closeFeatrueView();

    public void showFullScreen(boolean loading);

    public boolean isFullScreenShowing();

    public boolean isFullScreenReady();

    public void hideFullScreen();

    public void showToast(String text);
}
