/*
 * Runs the game's UI as one scene2d Group that builds, shows, hides and removes screens such as
 * menu, level select, playing, coin shop, VIP shop, quit, rate, achievements and daily bonus. Most
 * screens are created lazily through checkX(boolean) helpers, and button presses arrive here
 * through UIPress, update these screens, and often also go on to the outer `press` handler. Static
 * origin fields (who, VIPwho, ACHwho, Dailywho) are set when an overlay opens and read when it
 * closes to restore the screen beneath. Level progress lives in one shared LevelData and is saved
 * on win, and achievement popups are drawn on a separate Stage.
 */
package com.kx.box.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.kx.box.Assets;
import com.kx.box.ConstValue;
import com.kx.box.CrazyWheel;
import com.kx.box.Level;
import com.kx.box.sound.MusicManager;
import com.kx.box.sound.SoundManager;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class UIS extends Group implements UIPress {

    public static String JSONPATH = "ui/JSONS/";
    /**
     * Origin of the coin shop; pressShopClose reads it to choose what to restore, and checkShop
     * reads it to tag the open event as SaveMe (LOSE) or PlusCoins.
     */
    public static WHO_PRESS_SHOP_CLOSE who;

    private UIPress press;
    /**
     * Shared life counter; addLife, minusLife and setLife change it only while a playing screen
     * exists, but lose() decrements it unconditionally.
     */
    public static int LifeCount = ConstValue.LifeCount;
    private LevelSelect level;
    private Menu menu;
    private Shop shop;
    private Quit quit;
    private Playing playing;
    private Rate rate;
    private VIPShop VIPshop;
    /**
     * Origin of the VIP shop: LEVEL reshows level select on close, and LOSE reshows the playing
     * screen and calls its showAD.
     */
    public static WHO_PRESS_SHOP_CLOSE VIPwho;
    private Achievement achievement;
    public static WHO_PRESS_SHOP_CLOSE ACHwho;
    private AchievementData achdata;
    /**
     * Achievement popups are added to this separate Stage rather than to this group.
     */
    private Stage ACH;
    private DailyGroup dailyGroup;
    public static WHO_PRESS_SHOP_CLOSE Dailywho;

    /**
     * Stores the collaborators, replays level-count achievements from saved progress, builds level
     * select and menu, then may open the daily bonus.
     */
    public UIS(UIPress press, Stage ACH) {
        this.ACH = ACH;
        this.press = press;
        data = new LevelData();
        achdata = new AchievementData();
        // Level-count thresholds; threshold at index i maps to achievement i + 4, so with LastLock
        // 13, lastlock is 12 and checkAch runs for 4, 5 and 6.
        int[] s = {4, 8, 12, 16, 20, 24};
        int lastlock = Assets.getPrefInt(Assets.PrefKeys.LastLock.toString()) - 1;
        for (int i = 0; i < s.length; i++) {
            if (s[i] <= lastlock) {
                checkAch(i + 4);
            }
        }
        // level must exist before init(), which hides it; it shares the same LevelData later
        // handed to Playing and updated by win().
        level = new LevelSelect(this, data);
        addActor(level);
        menu = new Menu(this);
        addActor(menu);
        init();
        menu.setVisible(true);
        // The second check, with default 1, skips the bonus when no level past the first has been
        // unlocked.
        if (CrazyWheel.client.isContiLogin() > 0 && Assets.getPrefInt(Assets.PrefKeys.LastLock.toString(), 1) > 1) {//连续登陆
            pressDailyBonus(WHO_PRESS_SHOP_CLOSE.MENU);
        }
    }

    /**
     * Adds a new menu when true and none exists; when false removes, clears and nulls it so the
     * next true builds a fresh one, making repeated calls harmless.
     */
    private void checkMenu(boolean bl) {
        if (bl) {
            if (menu == null) {
                menu = new Menu(this);
                addActor(menu);
            }
        } else {
            if (menu != null) {
                menu.remove();
                menu.clear();
                menu = null;
            }
        }
    }

    /**
     * Creating the playing screen stops menu music; removing it first stops the looping
     * "fx_bikeLoop" sound so it does not keep playing after the screen is gone.
     */
    private void checkPlaying(boolean bl) {
        if (bl) {
            if (playing == null) {
                playing = new Playing(this, data);
                MusicManager.stopMusic();
                addActor(playing);
            }
        } else {
            if (playing != null) {
                SoundManager.stopLoopSound("fx_bikeLoop");
                playing.remove();
                playing.clearGroup();
                playing = null;
            }
        }
    }

    private void checkQuit(boolean bl) {
        if (bl) {
            if (quit == null) {
                quit = new Quit(this);

                addActor(quit);
            }
        } else {
            if (quit != null) {
                quit.remove();
                quit.clear();
                quit = null;
            }
        }
    }

    /**
     * The open event is logged only when a new shop is created, using the value of who at that
     * moment.
     */
    private void checkShop(boolean bl) {
        if (bl) {
            if (shop == null) {
                if (who == WHO_PRESS_SHOP_CLOSE.LOSE) {
                    CrazyWheel.getGame().logEvent(CrazyWheel.FlurryEventId.Coins_Open,
                            CrazyWheel.FlurryKey.type, "SaveMe");
                } else {
                    CrazyWheel.getGame().logEvent(CrazyWheel.FlurryEventId.Coins_Open,
                            CrazyWheel.FlurryKey.type, "PlusCoins");
                }
                shop = new Shop(this);
                addActor(shop);
            }
        } else {
            if (shop != null) {
                shop.remove();
                shop.clearGroup();
                shop = null;
            }
        }
    }

    private void checkVIPShop(boolean bl) {
        if (bl) {
            if (VIPshop == null) {
                VIPshop = new VIPShop(this);
                addActor(VIPshop);
            }
        } else {
            // The VIP shop is only detached and dropped, not cleared, unlike the other overlays.
            if (VIPshop != null) {
                VIPshop.remove();
                VIPshop = null;
            }
        }
    }

    /**
     * Tells level select and playing (whichever exist) that level 1 was completed, and records the
     * current time under FirstSaleStart.
     */
    private void level1Complete() {
        if (level != null) {
            level.CheckLevel1();
        }
        if (playing != null) {
            playing.checkLevel1();
        }
        Assets.storePref(Assets.PrefKeys.FirstSaleStart.toString(), System.currentTimeMillis());
    }

    private void showAch(int id) {
        JSONObject data = null;
        try {
            // On JSONException the trace is printed and the popup is still built, with null data.
            data = achdata.getJson(id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AchievementMini mini = new AchievementMini(data);
        float height = mini.getHeight();
        // Slides the popup down by its own height over 1 s, holds 2 s, slides back up over 1 s,
        // then removes it from ACH: 4 s in total.
        SequenceAction action = Actions.sequence(Actions.moveBy(0, -height, 1),
                Actions.delay(2), Actions.moveBy(0, height, 1),
                Actions.removeActor());
        action.setActor(mini);
        mini.addAction(action);
        ACH.addActor(mini);
    }

    /**
     * Forwards only to level select and playing when present; the outer press handler is not told.
     */
    public void AllBuy() {
        if (level != null) {
            level.AllBuy();
        }
        if (playing != null) {
            playing.AllBuy();
        }
    }

    /**
     * Tags naming which screen opened an overlay, kept in the static origin fields.
     */
    public enum WHO_PRESS_SHOP_CLOSE {
        LEVEL, LOSE, LOSE_JIA, START_JIA, PROP_BUY, VIPSHOP, MENU,
    }

    /**
     * Handles the back key by acting on the first match in priority order: full-screen ad, daily
     * bonus, VIP shop, visible achievements, menu, level select, playing, then quit dialog.
     */
    public void Back() {
        if (CrazyWheel.client.isFullScreenShowing()) {
            CrazyWheel.client.hideFullScreen();
        } else if (dailyGroup != null && dailyGroup.hasParent()) {
            DailyClose();
        } else if (VIPshop != null && VIPshop.hasParent()) {
            VIPShopClose();
        } else if (achievement != null && achievement.hasParent() && achievement.isVisible()) {
            pressAchievementClose();
        } else if (menu != null && menu.isVisible()) {
            // checkQuit(true) must come first because it creates quit before showAD is called on
            // it.
            checkQuit(true);
            quit.showAD();
            checkMenu(false);
        } else if (level != null && level.isVisible()) {
            // An open more-levels panel is closed first; only a second back press returns to the
            // menu.
            if (level.isShowingMoreLevel()) {
                level.closeMorelevel();
            } else {
                level.setVisible(false);
                checkMenu(true);
            }
        } else if (playing != null && playing.isVisible()) {
            // Back during play only pauses; in other playing states it does nothing.
            if (playing.isplaying()) {
                playing.pressPause();
            }
        } else if (quit != null && quit.isVisible()) {
            checkQuit(false);
            checkMenu(true);
        }
    }

    @Override
    public void DailyClose() {
        if (Dailywho == WHO_PRESS_SHOP_CLOSE.LEVEL) {
            level.setVisible(true);
        } else if (Dailywho == WHO_PRESS_SHOP_CLOSE.MENU) {
            checkMenu(true);
        } else if (Dailywho == WHO_PRESS_SHOP_CLOSE.VIPSHOP) {
            pressVIPShop(WHO_PRESS_SHOP_CLOSE.LEVEL);
        }
        if (dailyGroup != null) {
            dailyGroup.remove();
            dailyGroup.dispose();
            dailyGroup = null;
        }
    }

    @Override
    public void PressLeftAndRightUp() {
        press.PressLeftAndRightUp();
    }

    @Override
    public void VIPShopClose() {
        if (VIPwho == WHO_PRESS_SHOP_CLOSE.LEVEL) {
            level.setVisible(true);
        } else if (VIPwho == WHO_PRESS_SHOP_CLOSE.LOSE && playing != null) {
            playing.setVisible(true);
            playing.showAD();
        }
        checkVIPShop(false);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
    }

    /**
     * Increments LifeCount only while a playing screen exists, keeping the counter and that screen
     * in step.
     */
    public void addLife() {
        if (playing != null) {
            LifeCount++;
            playing.addLife();
        }
    }

    /**
     * Unlocks the next level and stores best time 300000 for this level unless it is the last one;
     * completion is recorded and saved either way.
     */
    public void cheat(int level) {
        if (level < ConstValue.levelSum) {
            data.unLockLevel(level + 1);
            Assets.storePref(Assets.PrefKeys.LastLock.toString(), "" + (level + 1));
            data.setBestTime(300000, level);
        }
        data.completeLevel(level);
        data.save();
    }

    @Override
    public void checkAch(int AchId) {
        // Popup, sound and achievement-screen update happen only when achdata.ToClaim returns true
        // for the id.
        if (achdata.ToClaim(AchId)) {
            showAch(AchId);
            SoundManager.playing("fx_achivement_pop");
            if (achievement != null) {
                achievement.ToClaim(AchId);
            }
        }
    }

    @Override
    public void completeAch(int AchId) {
        // Does nothing unless the achievement screen has been created; the completion is then
        // recorded in achdata after its gems are refreshed.
        if (achievement != null) {
            achievement.refreshGems();
            achdata.ToComplete(AchId);
        }
    }

    /**
     * Disposes only level select and menu; the other screens are not disposed here.
     */
    public void dispose() {
        if (level != null) {
            level.dispose();
            level = null;
        }
        if (menu != null) {
            menu.dispose();
            menu = null;
        }
    }

    @Override
    public void goToLevel(int clickedLevel) {
        if (clickedLevel > 0) {
            if (clickedLevel > ConstValue.levelSum) {
                level.setVisible(true);
                level.showMorelevels();
                checkPlaying(false);
            } else {
                // The first-play event fires once per level, guarded by a preference whose key is
                // the LevelFirstEnter key with the level number appended.
                if (!Assets.getPrefBoolean(Assets.PrefKeys.LevelFirstEnter.toString() + clickedLevel, false)) {
                    Assets.storePref(Assets.PrefKeys.LevelFirstEnter.toString() + clickedLevel, true);
                    CrazyWheel.getGame().logEvent(CrazyWheel.FlurryEventId.Level_Play_First,
                            CrazyWheel.FlurryKey.level, "" + (ConstValue.realLevelId[clickedLevel]));
                }
                // The outer handler runs before the playing screen is created, and the later
                // replay event reads Level.getLevelId() rather than clickedLevel.
                press.goToLevel(clickedLevel);
                level.setVisible(false);
                checkPlaying(true);
                CrazyWheel.getGame().logEvent(CrazyWheel.FlurryEventId.Level_Play_Replay,
                        CrazyWheel.FlurryKey.level, "" + ConstValue.realLevelId[Level.getLevelId()]);
            }
        }
    }

    public void init() {
        level.setVisible(false);
    }

    /**
     * Shared progress store used by level select, playing, cheat and win.
     */
    private LevelData data;

    /**
     * Decrements LifeCount even without a playing screen, but only a visible playing screen is
     * told about the loss.
     */
    public void lose() {
        LifeCount--;
        if (playing != null && playing.isVisible()) {
            playing.lose();
        }
    }

    public void minusLife() {
        if (playing != null) {
            LifeCount--;
            playing.minusLife();
        }
    }

    @Override
    public void pressAchievementClose() {
        if (achievement != null) {
            achievement.setVisible(false);
        }
        if (ACHwho == WHO_PRESS_SHOP_CLOSE.LEVEL) {
            level.setVisible(true);

        } else if (ACHwho == WHO_PRESS_SHOP_CLOSE.MENU) {
            checkMenu(true);
        }

    }

    @Override
    public void pressAchievements(WHO_PRESS_SHOP_CLOSE who) {
        ACHwho = who;
        if (achievement == null) {
            achievement = new Achievement(this, achdata);
            addActor(achievement);
        } else {
            achievement.setVisible(true);
        }
        CrazyWheel.getGame().logEvent(CrazyWheel.FlurryEventId.Achievement_Open);
        if (who == WHO_PRESS_SHOP_CLOSE.LEVEL) {
            level.setVisible(false);
        } else if (who == WHO_PRESS_SHOP_CLOSE.MENU) {
            checkMenu(false);
        }
    }

    @Override
    public void pressDailyBonus(WHO_PRESS_SHOP_CLOSE who) {
        // Dailywho is set even when offline; in that case only a toast shows and the origin screen
        // stays visible.
        Dailywho = who;
        if (!CrazyWheel.client.isNetOn()) {
            CrazyWheel.client.showToast("You're currently offline. Please check your connection to claim your bonus.");
        } else {
            if (dailyGroup == null) {
                dailyGroup = new DailyGroup(this);
            }
            dailyGroup.initshow();

            long firsttime = Assets.getPrefLong(Assets.PrefKeys.FirstTimeIn.toString(), 0);
            // Day number counts whole 24-hour periods since FirstTimeIn, plus one; 36 hours later
            // gives 129600000 / 86400000 = 1, so day 2.
            int day = (int) ((new Date().getTime() - firsttime) / (3600000 * 24)) + 1;
            CrazyWheel.getGame().logEvent(CrazyWheel.FlurryEventId.DailyBonus_Open,
                    CrazyWheel.FlurryKey.day, "" + day);

            if (who == WHO_PRESS_SHOP_CLOSE.LEVEL) {
                level.setVisible(false);
            } else if (who == WHO_PRESS_SHOP_CLOSE.MENU) {
                checkMenu(false);
            } else if (who == WHO_PRESS_SHOP_CLOSE.VIPSHOP) {
                level.setVisible(false);
            }
            // addActor re-parents an actor that already has a parent, so a repeat call moves the
            // group to the top instead of adding a duplicate.
            addActor(dailyGroup);
        }
    }

    @Override
    public void pressGameLevels() {
        press.pressGameLevels();
        checkPlaying(false);
        level.setVisible(true);
    }

    @Override
    public void pressGameNext() {

        // After the last level the more-levels panel is shown and the playing screen removed
        // instead of starting another level.
        if (Level.getLevelId() == ConstValue.levelSum) {
            press.pressGameLevels();
            level.setVisible(true);
            level.showMorelevels();
            checkPlaying(false);
        } else {
            // The level id is read before press.pressGameNext runs, so the first-play flag is
            // keyed to that id.
            if (!Assets.getPrefBoolean(Assets.PrefKeys.LevelFirstEnter.toString() + Level.getLevelId(), false)) {
                Assets.storePref(Assets.PrefKeys.LevelFirstEnter.toString() + Level.getLevelId(), true);
                CrazyWheel.getGame().logEvent(CrazyWheel.FlurryEventId.Level_Play_First,
                        CrazyWheel.FlurryKey.level, "" + ConstValue.realLevelId[Level.getLevelId()]);
            }
            press.pressGameNext();

            // Assumes the playing screen exists; it is set to PLAYING and refreshed, with the
            // save-me counter reset between the two refresh calls.
            playing.setStatus(Playing.GameStatus.PLAYING);
            playing.refresh(true);
            Playing.reSetSaveMeCount();
            playing.refresh();
            CrazyWheel.getGame().logEvent(CrazyWheel.FlurryEventId.Level_Play_Replay,
                    CrazyWheel.FlurryKey.level, "" + ConstValue.realLevelId[Level.getLevelId()]);
        }
    }

    @Override
    public void pressGameReplay() {
        // Resets the save-me counter before refreshing so the refreshed screen starts from the
        // base price.
        Playing.reSetSaveMeCount();
        playing.refresh();
        press.pressGameReplay();
        CrazyWheel.getGame().logEvent(CrazyWheel.FlurryEventId.Level_Play_Replay,
                CrazyWheel.FlurryKey.level, "" + ConstValue.realLevelId[Level.getLevelId()]);
    }

    @Override
    public void pressGameResume() {
        press.pressGameResume();
    }

    @Override
    public void pressGameSaveMe() {
        // Price doubles with each save in a level: gemCast times 2^SaveMeCount, so 1x, 2x, then 4x
        // gemCast; the counter grows only after a successful payment.
        if (Assets.costGem((int) (ConstValue.gemCast * Math.pow(2, Playing.SaveMeCount)))) {
            CrazyWheel.getGame().logEvent(CrazyWheel.FlurryEventId.SaveMe_Purchased,
                    CrazyWheel.FlurryKey.level, "" + ConstValue.realLevelId[Level.getLevelId()],
                    CrazyWheel.FlurryKey.nSave, "" + (Playing.SaveMeCount + 1));
            press.pressGameSaveMe();
            playing.saveMeSucceed();
            Playing.SaveMeCount++;
            playing.refresh();
        } else {
            // Not enough gems opens the coin shop with origin LOSE and purchase source "2".
            checkShop(true);
            who = WHO_PRESS_SHOP_CLOSE.LOSE;
            Assets.storePref(Assets.PrefKeys.WhoBuy.toString(), "2");
        }
    }

    @Override
    public void pressGameShop() {
        // Opens the coin shop from the lose screen (source "1") and hides playing; pressShopClose
        // restores it with LOSE status.
        press.pressGameShop();
        checkShop(true);
        who = WHO_PRESS_SHOP_CLOSE.LOSE_JIA;
        if (playing != null) {
            playing.setVisible(false);
        }
        Assets.storePref(Assets.PrefKeys.WhoBuy.toString(), "1");

    }

    @Override
    public void pressGemBuy(int amount, int index) {
        // Forwards first, then starts the purchase by index; amount reaches only the outer
        // handler.
        press.pressGemBuy(amount, index);
        CrazyWheel.purchase(index);
    }

    @Override
    public void pressJump() {
        press.pressJump();
    }

    @Override
    public void pressLeft() {
        press.pressLeft();
    }

    @Override
    public void pressLevelBack() {
        level.setVisible(false);
        checkMenu(true);
    }

    @Override
    public void pressMoreGame() {
        press.pressMoreGame();
    }

    @Override
    public void pressMusic(boolean enable) {
        // This toggle switches music and sound together; the in-game variant uses
        // musicSwitchForPlaying instead.
        Assets.musicSwitch(enable);
        Assets.soundSwitch(enable);
        press.pressMusic(enable);
    }

    @Override
    public void pressMusicForPlaying(boolean enable) {
        Assets.soundSwitch(enable);
        Assets.musicSwitchForPlaying(enable);
        press.pressMusicForPlaying(enable);
    }

    @Override
    public void pressPause() {
        press.pressPause();
    }

    @Override
    public void pressPlayingScreenGameStart(boolean workOut, boolean tuneUp, boolean shield) {
        press.pressPlayingScreenGameStart(workOut, tuneUp, shield);
        // Achievement 17 is checked only when all three boosters are chosen at start.
        if (workOut && tuneUp && shield) {
            checkAch(17);
        }
    }

    @Override
    public void pressPropVIPShop(int index) {
        who = WHO_PRESS_SHOP_CLOSE.VIPSHOP;
        checkShop(true);
        checkVIPShop(false);
        Assets.storePref(Assets.PrefKeys.WhoBuy.toString(), (index + 5) + "");
        String[] s = {"WorkOutVIP", "TuneUpVIP", "ShieldVIP"};
        CrazyWheel.getGame().logEvent(CrazyWheel.FlurryEventId.Coins_Open,
                CrazyWheel.FlurryKey.type, s[index]);
    }

    @Override
    public void pressProps() {

        checkShop(true);
        // Props purchase source is "4"; closing this shop restores nothing, since pressShopClose
        // has no PROP_BUY branch.
        who = WHO_PRESS_SHOP_CLOSE.PROP_BUY;
        Assets.storePref(Assets.PrefKeys.WhoBuy.toString(), 4 + "");
    }

    @Override
    public void pressQuitNO() {
        checkMenu(true);
        checkQuit(false);
        press.pressQuitNO();
    }

    @Override
    public void pressQuitYes() {
        Gdx.app.exit();
    }

    @Override
    public void pressRateClose() {
        press.pressRateClose();
        checkPlaying(true);
        playing.setStatus(Playing.GameStatus.WIN);
        rate.remove();
        rate = null;
    }

    @Override
    public void pressRateYes() {
        // Setting Rated stops win() from showing the rate dialog again.
        Assets.storePref(Assets.PrefKeys.Rated.toString(), true);
        checkPlaying(true);
        playing.setStatus(Playing.GameStatus.WIN);
        press.pressRateYes();
        rate.remove();
        rate = null;
        CrazyWheel.client.showRate();
    }

    @Override
    public void pressRight() {
        press.pressRight();
    }

    @Override
    public void pressShop() {
        level.setVisible(false);
        checkShop(true);
        who = WHO_PRESS_SHOP_CLOSE.LEVEL;
        Assets.storePref(Assets.PrefKeys.WhoBuy.toString(), "1");

    }

    @Override
    public void pressShopClose() {
        press.pressShopClose();
        if (who == WHO_PRESS_SHOP_CLOSE.LEVEL) {
            level.setVisible(true);
        } else if (who == WHO_PRESS_SHOP_CLOSE.LOSE_JIA) {
            checkPlaying(true);
            if (playing != null) {
                playing.setVisible(true);
            }
            playing.setStatus(Playing.GameStatus.LOSE);
        } else if (who == WHO_PRESS_SHOP_CLOSE.VIPSHOP) {
            checkVIPShop(true);
        }
        checkShop(false);

    }

    @Override
    public void pressStartShop() {
        checkShop(true);
        who = WHO_PRESS_SHOP_CLOSE.START_JIA;
        Assets.storePref(Assets.PrefKeys.WhoBuy.toString(), "3");

    }

    @Override
    public void pressVIPShop(WHO_PRESS_SHOP_CLOSE who) {
        VIPwho = who;
        checkVIPShop(true);
        if (who == WHO_PRESS_SHOP_CLOSE.LEVEL) {
            level.setVisible(false);
            CrazyWheel.getGame().logEvent(CrazyWheel.FlurryEventId.Shop_Open,
                    CrazyWheel.FlurryKey.type, "level");
        } else if (who == WHO_PRESS_SHOP_CLOSE.LOSE) {
            if (playing != null) {
                playing.setVisible(false);
            }
            CrazyWheel.getGame().logEvent(CrazyWheel.FlurryEventId.Shop_Open,
                    CrazyWheel.FlurryKey.type, "lose");
        }
    }

    @Override
    public void pressmainMenuPlay() {
        press.pressmainMenuPlay();
        checkMenu(false);
        level.setVisible(true);
    }

    /**
     * Ignored unless a playing screen exists.
     */
    public void setLife(int i) {
        if (playing != null) {
            LifeCount = i;
        }
    }

    public void shieldBlock() {
        if (playing != null) {
            playing.shieldBlock();
        }
    }

    @Override
    public void timeOver() {
        if (level != null) {
            level.timeOver();
        }
        if (VIPshop != null) {
            VIPshop.timeOver();
        }
        if (playing != null) {
            playing.timeOver();
        }
    }

    public void win(int levelId) {
        // Creates the playing screen if missing, but progress is updated only when it is visible.
        checkPlaying(true);
        if (playing.isVisible()) {
            playing.win();
            // The last level unlocks nothing; every other win unlocks levelId + 1 and stores it as
            // LastLock.
            if (levelId < ConstValue.levelSum) {

                data.unLockLevel(levelId + 1);
                Assets.storePref(Assets.PrefKeys.LastLock.toString(), "" + (levelId + 1));
            }

            data.completeLevel(levelId);
            data.save();
            // FirstWin is asked after the level is completed and saved; the event uses
            // Level.getLevelId() rather than levelId.
            if (data.FirstWin(levelId)) {
                CrazyWheel.getGame().logEvent(CrazyWheel.FlurryEventId.Level_Complete_First,
                        CrazyWheel.FlurryKey.level, "" + ConstValue.realLevelId[Level.getLevelId()]);
                // A first win of level 1 runs the level-1 hooks, sets FirstVIP and, unless already
                // rated, shows the rate dialog with RATE status, which its buttons later change to
                // WIN.
                if (levelId == 1) {
                    level1Complete();
                    Assets.storePref(Assets.PrefKeys.FirstVIP.toString(), true);
                    if (!Assets.getPrefBoolean(Assets.PrefKeys.Rated.toString(), false)) {
                        if (rate == null) {
                            rate = new Rate(this);
                            addActor(rate);
                        } else {
                            rate.setVisible(true);
                        }
                        playing.setStatus(Playing.GameStatus.RATE);
                    }
                }
            }
        }
    }
}
