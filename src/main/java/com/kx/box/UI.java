/*
 * Connects the on-screen controls to the running Level: three scene2d stages share one stretched
 * viewport and the game's sprite batch, raw input is passed to the main stage, and UIPress
 * callbacks become Level calls. gotoMain builds the UIS widget tree and the background. Most later
 * calls, such as win, failed, addLife, shieldBlock and moveCamera, dereference those objects, so
 * gotoMain must run first. Purchases, wins, failures and first-time events update preferences,
 * send analytics events and trigger achievement checks through UIS.
 */
package com.kx.box;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.ScalingViewport;
import com.kx.box.sound.MusicManager;
import com.kx.box.sound.SoundManager;
import com.kx.box.ui.Backgroud;
import com.kx.box.ui.UIPress;
import com.kx.box.ui.UIS;

import java.util.Date;

public class UI implements Disposable, InputProcessor, UIPress {

    /**
     * Gem amount credited for each purchase index; buyGoldSuccess reads it together with
     * dollarIndex at the same position.
     */
    private static int coinIndex[] = {10, 30, 70, 150, 400, 850, 10, 30, 70, 150, 400, 850};
    /**
     * Price sent in the purchase events for each index; for example, index 2 pairs 70 gems with
     * 9.99.
     */
    private static float[] dollarIndex = {1.99f, 4.99f, 9.99f, 19.99f, 49.99f, 99.99f};
    private Backgroud background;
    private UIS uis;
    private CrazyWheel game;
    private Level level;
    private SpriteBatch batch;
    private ScalingViewport viewport;
    private Stage stage;
    private Stage bgStage;
    private Stage achStage;

    public UI(Level level, CrazyWheel game) {
        this.game = game;
        this.level = level;
        batch = CrazyWheel.getSpriteBatch();
        // All three stages are built on this one viewport object, so a resize through stage's
        // viewport also applies to bgStage and achStage.
        viewport = new ScalingViewport(Scaling.stretch, ConstValue.StageViewWidth, ConstValue.StageViewHeight, new OrthographicCamera());
        stage = new Stage(viewport, batch);
        bgStage = new Stage(viewport, batch);
        achStage = new Stage(viewport, batch);

    }


    /**
     * 这里记录购买成功所发生的事件
     *
     * @param index 购买的钻石索引
     */
    public static void buyGoldSuccess(int index) {

        Assets.initPref();
        // Gems are credited first; everything after this only sets flags and sends events.
        Assets.addGem(coinIndex[index]);
        CrazyWheel.getGame().logEvent(CrazyWheel.FlurryEventId.Coins_Out, CrazyWheel.FlurryKey.type, "buy", CrazyWheel.FlurryKey.coins, "" + coinIndex[index]);
        // Any purchase above index 0 sets the ad-free flag once and hides the full-screen and
        // feature views; index 0 grants gems only.
        if (!Assets.getPrefBoolean(Assets.PrefKeys.ADFree.toString(), false)) {
            if (index > 0) {
                Assets.storePref(Assets.PrefKeys.ADFree.toString(), true);
                CrazyWheel.hideFullScreen();
                CrazyWheel.closeFeatrueView();
            }
        }

        long firstTime = 0;
        int day = 1;
        firstTime = Assets.getPrefLong(Assets.PrefKeys.FirstTimeIn.toString(), 0);
        Date date = new Date();
        long now = date.getTime();
        long deltaTime = now - firstTime;
        // Days since first entry, counted from 1: a purchase 36 hours after FirstTimeIn gives 36 /
        // 24 = 1 whole day, plus 1, so day 2.
        day = (int) (deltaTime / (24 * 3600 * 1000)) + 1;
        int maxLevel = Assets.getPrefInt(Assets.PrefKeys.LastLock.toString(), 1);
        String who = "PlusCoins";
        // WhoBuy selects the source label: 2 is SaveMe, 4 reads a #-separated list, 5 to 7 map to
        // the VIP names, and any other value stays PlusCoins.
        int whoBuy = Assets.getPrefInt(Assets.PrefKeys.WhoBuy.toString(), 1);
        if (whoBuy == 2) {
            who = "SaveMe";
        }
        if (whoBuy == 4) {
            String whos = Assets.getPrefString(Assets.PrefKeys.WhosBuy.toString());
            if (whos.contains("#")) {
                String str[] = whos.split("#");
                int i = 0;
                // Each segment except the last two is logged with a zero dollar amount, and the
                // segment after them becomes who: for A#B#C the loop logs A, and who ends as B.
                for (i = 0; i < str.length - 2; i++) {
                    who = str[i];
                    if (Assets.getPrefInt(Assets.PrefKeys.FirstBuy.toString(), 1) == 1) {
                        CrazyWheel.getGame().logEvent(CrazyWheel.FlurryEventId.First_Coins_Purchase, CrazyWheel.FlurryKey.day, "" + day, CrazyWheel.FlurryKey.type, who, CrazyWheel.FlurryKey.maxlevel, "" + maxLevel, CrazyWheel.FlurryKey.dollars, ""+0);
                    }
                    CrazyWheel.getGame().logEvent(CrazyWheel.FlurryEventId.Coins_Purchase, CrazyWheel.FlurryKey.day, "" + day, CrazyWheel.FlurryKey.type, who, CrazyWheel.FlurryKey.maxlevel, "" + maxLevel, CrazyWheel.FlurryKey.dollars, ""+0);
                }
                who = str[i];
            }
        }
        String vipStr[] = {"WorkOutVIP", "TuneUpVIP", "ShieldVIP"};
        if (whoBuy >= 5) {
            // whoBuy values 5, 6 and 7 select WorkOutVIP, TuneUpVIP and ShieldVIP.
            who = vipStr[whoBuy - 5];
        }
        ConstValue.buying = true;
        // The first-purchase event is sent only while FirstBuy is still 1, and storing 2 stops it
        // from repeating; Coins_Purchase is sent on every purchase.
        if (Assets.getPrefInt(Assets.PrefKeys.FirstBuy.toString(), 1) == 1) {
            CrazyWheel.getGame().logEvent(CrazyWheel.FlurryEventId.First_Coins_Purchase, CrazyWheel.FlurryKey.day, "" + day, CrazyWheel.FlurryKey.type, who, CrazyWheel.FlurryKey.maxlevel, "" + maxLevel, CrazyWheel.FlurryKey.dollars, "" + dollarIndex[index]);
            Assets.storePref(Assets.PrefKeys.FirstBuy.toString(), "2");
        }
        CrazyWheel.getGame().logEvent(CrazyWheel.FlurryEventId.Coins_Purchase, CrazyWheel.FlurryKey.day, "" + day, CrazyWheel.FlurryKey.type, who, CrazyWheel.FlurryKey.maxlevel, "" + maxLevel, CrazyWheel.FlurryKey.dollars, "" + dollarIndex[index]);

    }

    @Override
    public void pressJump() {
        level.jump();
    }

    @Override
    public void AllBuy() {

    }

    @Override
    public void VIPShopClose() {

    }

    @Override
    public void pressShopClose() {

    }

    public void addLife() {

        uis.addLife();
    }

    @Override
    public void pressShop() {

    }

    @Override
    public void pressAchievements(UIS.WHO_PRESS_SHOP_CLOSE who) {

    }

    @Override
    public void pressPropVIPShop(int i) {

    }

    @Override
    public void pressProps() {

    }

    @Override
    public void pressDailyBonus(UIS.WHO_PRESS_SHOP_CLOSE who) {

    }

    @Override
    public void pressPause() {
        level.pause();
    }

    @Override
    public void pressGameShop() {

    }

    @Override
    public void pressLeft() {
        level.moveBackward();
    }

    @Override
    public void pressRight() {
        level.moveForward();
    }

    @Override
    public void pressGameNext() {
        level.gotoNext();
    }

    @Override
    public void pressGameResume() {
        level.resume();
    }

    @Override
    public void pressGameReplay() {
        level.replay();

    }

    @Override
    public void pressGameLevels() {
        level.clearAll();

    }

    @Override
    public void pressGameSaveMe() {
        level.repawn();
        // Achievement 15 is checked on the first save-me only; the FirstSaveMe flag skips it on
        // later save-mes.
        if (!Assets.getPrefBoolean("FirstSaveMe")) {
            uis.checkAch(15);
            Assets.storePref("FirstSaveMe", true);
        }
    }

    @Override
    public void pressMusic(boolean music) {
    }

    @Override
    public void pressMusicForPlaying(boolean musicf) {
    }

    public void minusLife() {

        uis.minusLife();
    }

    @Override
    public void timeOver() {
    }

    @Override
    public void pressQuitYes() {

    }

    @Override
    public void pressQuitNO() {

    }

    @Override
    public void pressRateYes() {
    }

    @Override
    public void PressLeftAndRightUp() {

        // Releasing the left or right control stops the movement that pressLeft or pressRight
        // started.
        level.stop();
    }

    @Override
    public void pressRateClose() {

    }

    @Override
    public void pressGemBuy(int amount, int index) {

    }

    @Override
    public void pressVIPShop(UIS.WHO_PRESS_SHOP_CLOSE who) {

    }

    @Override
    public void pressStartShop() {

    }

    @Override
    public void pressMoreGame() {

        game.showMoreGame();
    }

    @Override
    public void pressLevelBack() {

    }

    @Override
    public void pressmainMenuPlay() {

    }

    @Override
    public void pressPlayingScreenGameStart(boolean workOut, boolean tuneUp, boolean shield) {

        level.setItem(workOut, tuneUp, shield);
    }

    @Override
    public boolean keyDown(int keycode) {

        if (stage != null) {

            stage.keyDown(keycode);

        }

        // Returning false leaves the event unconsumed, so any input processor after this one still
        // receives it; the other handlers below do the same.
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {

        // Back and Z both run the UI's back action before the key reaches the stage; uis stays
        // null until gotoMain runs, hence the check.
        if (keycode == Keys.BACK || keycode == Keys.Z) {

            if (uis != null) {

                uis.Back();
            }
        }

        if (stage != null) {

            stage.keyUp(keycode);

        }

        return false;
    }

    @Override
    public boolean keyTyped(char character) {

        stage.keyTyped(character);
        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {

        stage.mouseMoved(screenX, screenY);
        return false;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {

        stage.scrolled(amountX, amountY);

        return false;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer,
                             int button) {

        stage.touchDown(screenX, screenY, pointer, button);
        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {

        stage.touchDragged(screenX, screenY, pointer);
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {

        stage.touchUp(screenX, screenY, pointer, button);
        return false;
    }

    @Override
    public boolean touchCancelled(int screenX, int screenY, int pointer, int button) {

        stage.touchCancelled(screenX, screenY, pointer, button);
        return false;
    }

    /**
     * Each update method acts and then draws one stage; the order in which the caller invokes them
     * decides which stage is drawn on top.
     */
    public void update(float delta) {

        stage.act(delta);
        stage.draw();
    }

    public void updateACH(float delta) {

        achStage.act(delta);
        achStage.draw();
    }

    public void updatebg(float delta) {

        bgStage.act(delta);
        bgStage.draw();
    }

    public void resize(int width, int height) {

        // Only stage's viewport is updated here, but bgStage and achStage were built with that
        // same viewport object.
        stage.getViewport().setScreenSize(width, height);
    }

    public void moveCamera(Vector2 pos) {
        // Requires gotoMain to have created background.
        background.frame(pos);
    }

    public Camera getCamera() {
        return stage.getCamera();
    }

    @Override
    public void dispose() {

        // Setting uis and background to null after disposing them makes a second dispose call skip
        // them.
        if (null != uis) {

            uis.dispose();
            uis = null;
        }

        if (background != null) {

            background.dispose();
            background = null;
        }

    }

    public void win() {

        // The win screen appears after SuccessDelay, while the achievement check below runs at
        // once.
        stage.addAction(Actions.delay(ConstValue.SuccessDelay, Actions.run(new Runnable() {

            @Override
            public void run() {

                uis.win(Level.getLevelId());
            }
        })));
        // Every fourth level checks an achievement: level 8 gives 8 / 4 + 3 = achievement 5.
        if (Level.getLevelId() % 4 == 0) {
            uis.checkAch(Level.getLevelId() / 4 + 3);
        }
    }

    public void failed() {

        stage.addAction(Actions.delay(ConstValue.FailedDelayTime, Actions.run(new Runnable() {

            @Override
            public void run() {
                // Failure is checked again when the delay ends, so the lose sound and screen are
                // skipped if the level no longer reports failure by then.
                if (level.isFailed()) {
                    SoundManager.pendingPlaySound("fx_lose");
                    uis.lose();
                }
            }
        })));

        // Failure count kept in preferences across sessions; the new total is stored at the end.
        int allFailCount = Assets.getPrefInt("allFailCount");

        allFailCount = allFailCount + 1;
        // Totals 10, 30, 50 and 70 check achievements 10 to 13: for 30, 30 / 10 / 2 = 1, plus 10
        // gives 11; the bound rules out 90.
        if (allFailCount % 10 == 0 && (allFailCount / 10) % 2 == 1 && allFailCount < 90) {
            uis.checkAch(allFailCount / 10 / 2 + 9 + 1);
        }

        // The 100th failure checks achievement 14.
        if (allFailCount == 100) {
            uis.checkAch(14);
        }

        Assets.storePref("allFailCount", allFailCount);
    }

    public void shieldBlock() {
        uis.shieldBlock();
    }

    public UIS getUis() {
        // Returns the held UIS; before gotoMain runs, it builds a new one on achStage that is not
        // stored, so each such call creates another.
        if (uis != null) {
            return uis;
        }
        return new UIS(this, achStage);

    }

    @Override
    public void pressAchievementClose() {

    }

    public Stage getAchStage() {
        return achStage;
    }

    public void setAchStage(Stage achStage) {
        this.achStage = achStage;
    }

    public void gotoMain() {
        // Creating uis here is what makes the UIS-dependent methods usable; each call replaces the
        // previous reference.
        uis = new UIS(this, achStage);

        stage.addActor(uis);

        // A continuous login count above 6 checks achievement 3.
        if (CrazyWheel.client.isContiLogin() > 6) {
            uis.checkAch(3);
        }

        background = new Backgroud(level);
        bgStage.addActor(background);

        MusicManager.playMusic("m_startmenu", true);

        // On the first main-menu display only, this logs the starting gems and the first display,
        // marks FirstMain as 2 and records the current time as FirstTimeIn, which buyGoldSuccess
        // later uses for its day count.
        if (Assets.getPrefInt(Assets.PrefKeys.FirstMain.toString(), 1) == 1) {

            CrazyWheel.getGame().logEvent(CrazyWheel.FlurryEventId.Coins_Out, CrazyWheel.FlurryKey.type, "default", CrazyWheel.FlurryKey.coins, "" + ConstValue.initGem);
            CrazyWheel.getGame().logEvent(CrazyWheel.FlurryEventId.MainMenu_Displayed_First);
            Assets.storePref(Assets.PrefKeys.FirstMain.toString(), "2");
            Assets.storePref(Assets.PrefKeys.FirstTimeIn.toString(), "" + (new Date().getTime()));
        }

    }

    @Override
    public void checkAch(int key) {
    }

    @Override
    public void goToLevel(int index) {
        level.initLevel(index);

    }

    @Override
    public void completeAch(int id) {
    }

    @Override
    public void DailyClose() {

    }

}
