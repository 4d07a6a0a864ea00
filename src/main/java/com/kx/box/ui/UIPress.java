/*
 * Declares the callbacks that UI screens fire for menu, level, shop, achievement, daily-bonus,
 * audio and in-game control presses. UIS implements it for its screens and also holds a second
 * implementation that it forwards many of these calls to, so one contract serves both layers.
 */
package com.kx.box.ui;

public interface UIPress {
    void goToLevel(int LevelId);

    void pressGameShop();

    void pressGameNext();

    void pressGameLevels();

    void pressGameReplay();

    void pressGameResume();

    void pressProps();

    void pressStartShop();

    void timeOver();

    void pressGameSaveMe();

    void pressQuitYes();

    void pressQuitNO();

    void pressmainMenuPlay();

    void pressLevelBack();

    void pressMusic(boolean enable);

    void pressMusicForPlaying(boolean enable);

    void pressPause();

    void pressRateYes();

    void pressRateClose();

    void pressShop();

    /**
     * The WHO_PRESS_SHOP_CLOSE argument names the screen that opened the overlay, so the matching
     * close handler knows which screen to restore.
     */
    void pressVIPShop(UIS.WHO_PRESS_SHOP_CLOSE who);

    void pressShopClose();

    void pressPlayingScreenGameStart(boolean workOut, boolean tuneUp, boolean shield);

    void pressPropVIPShop(int index);

    void pressGemBuy(int amount, int index);

    void DailyClose();

    void pressLeft();

    void pressRight();

    void PressLeftAndRightUp();

    void pressJump();

    void VIPShopClose();

    void pressAchievements(UIS.WHO_PRESS_SHOP_CLOSE who);

    void pressAchievementClose();

    void pressMoreGame();

    void pressDailyBonus(UIS.WHO_PRESS_SHOP_CLOSE who);

    void AllBuy();

    void checkAch(int AchId);

    void completeAch(int achId);
}
