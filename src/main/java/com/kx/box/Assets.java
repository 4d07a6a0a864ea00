/*
 * Holds the game's shared resources and saved settings in static state. loadAll creates the
 * AssetManager, queues the atlases, sounds, music, block textures and a scene file, opens the
 * preferences and builds the bitmap font synchronously. Callers then poll getProgress or
 * isAllLoaded until loading completes, after which initAsset copies each loaded object into the
 * static fields and hands the sounds and music to their managers. Every preference is stored as a
 * string and parsed back by the typed getters, and each write goes through storePref, which
 * flushes at once. dispose releases what loadAll and initAsset set up.
 */
package com.kx.box;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.pelbevex.rube.RubeScene;
import com.pelbevex.rube.loader.RubeSceneAsyncLoader;
import com.pelbevex.rube.loader.RubeSceneLoader;
import com.kx.box.sound.MusicManager;
import com.kx.box.sound.SoundManager;
import com.kx.box.ui.group.CreatTools;

import java.io.File;
import java.util.Date;

public class Assets {

    /**
     * Each constant's toString() is the key written to the preferences store, so renaming or
     * removing one orphans any value already saved under the old name.
     */
    public static enum PrefKeys {
        update, isSoundOn, isMusicOn, gems, levels,bestTime,RedPoint,LevelFirstEnter,
        /**第一次播放游戏*/
        FirstPlay, FirstMain, Rated, FirstTimeIn,
        FirstBuy,//！！！！！！千万不能改！！！！！！，顺便备注下，不能删！！！！
        WhoBuy,//！！！！！！千万不能改！！！！！！,顺便备注下，不能删！！！！
        LastLock,
        FirstCast,
        ADFree,
        WhosBuy,
        /**第一次进入VIP商店 */
        VIPShopFirstIn,
        VIPProp,
        DailyGot,
        FreeItemGot,
        Sales,
        WorkOut,
        TuneUp,
        Shield,
        //！！！千万不能改！！！！
        Achelement,
        FirstVIP,
        //第一次使用道具
        FirstUseProp,
        //一次购买了所有的道具
        AllBuy,
        //从复活转到了打折界面
        FirstSaleStart,
    }

    /**
     * Suffix added to a numeric level id to form a level file name: for example, level 7 becomes
     * "7.json".
     */
    public final static String LevelFileFix = ".json";

    /**
     * Absolute directory that loadRubeSence reads level files from on non-Android clients, outside
     * the asset manager.
     */
    public static final String zLevelDir = "Z:/Bicycle/Production/Levels/";
    private static final String levelDir = "data/";
    private static final String marioSceneFile = levelDir + "mario.json";
    /**
     * Base names only: loadAll adds "music/" and ".ogg", so "fx_gem" loads music/fx_gem.ogg, and
     * initAsset passes the same names to SoundManager.
     */
    private static final String[] soundFiles = "fx_woodWood, fx_bikeSmash, fx_bikeHit, fx_knifeHit, fx_gem, fx_fan, fx_speedZone, fx_blade, fx_woodGround, vx_maleAh2, fx_mineExplode, vx_maleAh1, fx_bikeTire, fx_lose, fx_win, fx_ballHit, fx_bikeLoop, fx_metalHit, fx_ballSwing, fx_saw, fx_sawHit, fx_revive, fx_mineOn, fx_spring, vx_maleAh3, fx_button, vx_maleAh4, fx_knife, fx_mineDididi, fx_bikeUp, fx_heart, fx_bikeLoop, fx_achivement_pop, fx_purchased".split(", ");
    private static final String[] musicFiles = "m_startmenu".split(", ");

    /**
     * The preferences file is named after the game class's simple name.
     */
    private static final String PrefName = CrazyWheel.class.getSimpleName();

    /**
     * Reads the raw preference with a default of 0 rather than going through getGem, and adds
     * amount with no bound check, so a negative amount subtracts. The gem sound plays and true is
     * returned in every case.
     */
    static public boolean addGem(int amount) {
        int gem = getPrefInt(PrefKeys.gems.toString());
        storePref(PrefKeys.gems.toString(), "" + (gem + amount));
        SoundManager.playing("fx_gem");
        return true;
    }

    /**
     * Deducts cost only when the balance covers it; otherwise it returns false and changes
     * nothing. A successful spend also logs analytics events tagged as a SaveMe spend.
     */
    static public boolean costGem(int cost) {
        int gem = getGem();
        if (cost > gem)
            return false;
        setGem(gem - cost);
        // FirstTimeIn holds a millisecond timestamp, and a missing value reads as 0.
        long prefLong = getPrefLong(PrefKeys.FirstTimeIn.toString(), 0);
        long currentTimeMillis = new Date().getTime();
        // Whole days since FirstTimeIn, counted from 1: 36 hours is 129600000 ms, which divided by
        // 86400000 gives 1, plus 1 makes day 2.
        int logDay = (int)((currentTimeMillis - prefLong)/(1000*3600*24)) + 1;
        // FirstCast defaults to true, so this first-spend event fires once per install and the
        // flag is then stored as false.
        if (getPrefBoolean(PrefKeys.FirstCast.toString(), true)) {
            CrazyWheel.getGame()
                    .logEvent(CrazyWheel.FlurryEventId.First_Coins_Consume,
                            CrazyWheel.FlurryKey.day,"" + logDay,
                            CrazyWheel.FlurryKey.type,"SaveMe",
                            CrazyWheel.FlurryKey.level,"" + ConstValue.realLevelId[Level.getLevelId()],
                            CrazyWheel.FlurryKey.coins, cost+"");
            storePref(PrefKeys.FirstCast.toString(), false);
        }
        // The general consume event is logged on every successful spend, the first one included.
        CrazyWheel.getGame()
                .logEvent(CrazyWheel.FlurryEventId.Coins_Consume,
                        CrazyWheel.FlurryKey.day,"" + logDay,
                        CrazyWheel.FlurryKey.type, "SaveMe",
                        CrazyWheel.FlurryKey.level,"" + ConstValue.realLevelId[Level.getLevelId()],
                        CrazyWheel.FlurryKey.coins, cost+"");
        return true;
    }

    /**
     * Uses the same balance check and deduction as costGem, but logs nothing.
     */
    static public boolean costGemForProp(int cost) {
        int gem = getGem();
        if (cost > gem)
            return false;
        setGem(gem - cost);
        return true;
    }

    /**
     * Nulls each field it frees, so the null checks skip those fields on a later call.
     */
    static public void dispose() {
        if (uiAtlas != null) {
            uiAtlas.dispose();
            uiAtlas = null;
        }
        if (filledTextures != null) {
            // Indices 1 to 5 match the kuai01 to kuai05 textures, which are the only slots
            // initAsset fills.
            for (int i = 1; i < 6; i++) {
                if (filledTextures[i] != null)
                    filledTextures[i].dispose();
            }
            filledTextures = null;
        }
        SoundManager.dispose();
        MusicManager.dispose();
        CreatTools.getInstance().Dispose();
        if (texture != null) {
            texture.dispose();
            texture = null;
        }
        if (bitmapFont != null) {
            bitmapFont.dispose();
            bitmapFont = null;
        }
        if (assetmanager != null) {
            assetmanager.dispose(); // with every asset it loaded, the pictures atlas among them
            assetmanager = null;
            picsAtlas = null;
        }
    }

    private static BitmapFont bitmapFont;

    /**
     * Looks the name up as a nine-patch in the UI atlas first and then in the pictures atlas. It
     * returns null until initAsset has set both atlases, or when neither atlas has the patch.
     */
    public static NinePatch findPath(String path) {
        if (uiAtlas == null || picsAtlas == null)
            return null;
        if(uiAtlas.createPatch(path) != null){
            return uiAtlas.createPatch(path);
        } else {
            if (picsAtlas.createPatch(path) != null)
                return picsAtlas.createPatch(path);
        }
        return null;
    }

    /**
     * Uses the same search order as findPath, but for plain regions: the UI atlas first, then the
     * pictures atlas.
     */
    public static TextureAtlas.AtlasRegion findRegion(String name) {
        if (uiAtlas == null || picsAtlas == null)
            return null;
        if (uiAtlas.findRegion(name) != null) {
            return uiAtlas.findRegion(name);
        } else {
            if(picsAtlas.findRegion(name) != null)
                return picsAtlas.findRegion(name);
        }
        return null;
    }

    /**
     * Returns the pictures atlas, which is null before initAsset and after dispose.
     */
    static public TextureAtlas getAtlas() {
        return picsAtlas;
    }

    static public long getBestTime(){
        return getPrefLong(PrefKeys.bestTime.toString());
    }

    static public BitmapFont getBitmapFont() {
        return bitmapFont;
    }

    /**
     * Needs loadAll to have allocated the array. If the requested slot was not loaded, a new
     * texture is read from file on each call and is not cached, so the caller owns it.
     */
    static public Texture getFillTexture(int level) {
        Texture texture = filledTextures[level];
        if (texture == null)
            return new Texture(Gdx.files.internal("pics/kuai0" + level + ".png"));
        return texture;
    }

    /**
     * A missing preference yields ConstValue.initGem, and that value is written back so later raw
     * reads, such as the one in addGem, see it.
     */
    static public int getGem() {
        int gem = getPrefInt(PrefKeys.gems.toString(), ConstValue.initGem);
        if (gem == ConstValue.initGem) {
            setGem(ConstValue.initGem);
        }
        return gem;
    }

    static public String getLevels() {
        return getPrefString(PrefKeys.levels.toString());
    }

    /**
     * Returns the UI atlas, the one findRegion and findPath search first.
     */
    static public TextureAtlas getPic2Atlas() {
        return uiAtlas;
    }

    static public boolean getPrefBoolean(String key) {
        return getPrefBoolean(key, false);
    }

    /**
     * Stored text other than "true" (ignoring case) reads as false, and a missing key falls back
     * to the default converted to text.
     */
    static public boolean getPrefBoolean(String key, boolean defValue) {
        return Boolean.parseBoolean(pref.getString(key, defValue + ""));
    }

    static public int getPrefInt(String key) {
        return getPrefInt(key, 0);
    }

    /**
     * Throws NumberFormatException if the stored string is not a valid int.
     */
    static public int getPrefInt(String key, int defValue) {
        return Integer.parseInt(pref.getString(key, defValue + ""));
    }

    static public long getPrefLong(String key) {
        return getPrefLong(key, 0);
    }

    static public long getPrefLong(String key, long defValue) {
        return Long.parseLong(pref.getString(key, defValue + ""));
    }

    static public String getPrefString(String key) {
        return pref.getString(key, "");
    }

    /**
     * Each call advances loading by one update step. It returns the manager's fraction while
     * assets remain, and exactly 1 once update reports that everything has loaded.
     */
    static public float getProgress() {
        if (!assetmanager.update())
            return assetmanager.getProgress();
        else
            return 1;
    }

    public static int getRedPoint() {
        return getPrefInt(PrefKeys.RedPoint.toString());
    }

    /**
     * On Android the scene comes from the asset manager and is null until the load queued by
     * loadRubeSence finishes. Other clients get whatever scene loadRubeSence last read, whatever
     * levelId is passed.
     */
    static public RubeScene getRubeScene(int levelId) {
        if (CrazyWheel.client.getClientType() == ClientListener.ClientType.Android) {
            if(assetmanager.isLoaded(levelDir + levelId + LevelFileFix, RubeScene.class))
                return assetmanager.get(levelDir + levelId + LevelFileFix, RubeScene.class);
            return null;
        }
        return mScene;
    }

    /**
     * Copies each asset only if isLoaded confirms it, so calling this before loading finishes
     * leaves those fields unset and the atlas lookups return null.
     */
    static public void initAsset() {
        for (int i = 1; i < 6; i++) {
            if (assetmanager.isLoaded("pics/kuai0" + i + ".png", Texture.class)) {
                filledTextures[i] = assetmanager.get("pics/kuai0" + i + ".png", Texture.class);
            }
        }
        if(assetmanager.isLoaded(marioSceneFile, RubeScene.class)) {
            RubeScene marioScene = assetmanager.get(marioSceneFile, RubeScene.class);
            Level.initMarioScene(marioScene);
        }
        if (assetmanager.isLoaded(picsAtlasName, TextureAtlas.class)) {
            picsAtlas = assetmanager.get(picsAtlasName, TextureAtlas.class);
        }
        if (assetmanager.isLoaded(uiAtlasName, TextureAtlas.class)) {
            uiAtlas = assetmanager.get(uiAtlasName, TextureAtlas.class);
        }
        SoundManager.addLoadedSounds(assetmanager, soundFiles);
        MusicManager.addMusics(assetmanager, musicFiles);
    }

    /**
     * Opens the preferences only if loadAll or an earlier call has not already done so, so the
     * preference getters can be used before any assets load.
     */
    static public void initPref() {
        if (pref == null)
            pref = Gdx.app.getPreferences(PrefName);
    }

    /**
     * Each call also advances loading by one step, so it must be polled repeatedly until it
     * returns true.
     */
    static public boolean isAllLoaded() {
        return assetmanager.update();
    }

    public static void isDailyAvaiable() {
    }

    /**
     * Only queues the manager loads, which are unusable until getProgress or isAllLoaded has been
     * polled to completion. The font texture and bitmap font, by contrast, load synchronously
     * here.
     */
    public static void loadAll() {
        // Seven slots, so that block levels 1 to 5 can index the array directly.
        filledTextures = new Texture[7];
        // The low-resolution atlas names are set before queuing, and initAsset looks up the same
        // fields, so both steps use the same files.
        if (CrazyWheel.isSmallPhone) {
            picsAtlasName = "pics/pics_low.atlas";
            uiAtlasName = "pics/ui_low.atlas";
        }
        assetmanager = new AssetManager();
        // AssetManager has no built-in loader for RubeScene, so one must be registered before the
        // scene file is queued.
        assetmanager.setLoader(RubeScene.class, new RubeSceneAsyncLoader(new InternalFileHandleResolver()));
        assetmanager.load(marioSceneFile, RubeScene.class);
        // Lets textures loaded through this manager be reloaded by it after the GL context is
        // lost.
        Texture.setAssetManager(assetmanager);
        assetmanager.load(uiAtlasName, TextureAtlas.class);
        assetmanager.load(picsAtlasName, TextureAtlas.class);
        for (String fileName : soundFiles)
            assetmanager.load("music/" + fileName + ".ogg", Sound.class);
        for (String fileName : musicFiles)
            assetmanager.load("music/" + fileName + ".ogg", Music.class);
        for (int i = 1; i < 6; i++)
            assetmanager.load("pics/kuai0" + i + ".png", Texture.class);
        // The preferences must be open before the sound and music flags below are read.
        pref = Gdx.app.getPreferences(PrefName);
        SoundManager.setSoundEffectEnabled(getPrefBoolean(PrefKeys.isSoundOn.toString(), true));
        MusicManager.setMusicEnabled(getPrefBoolean(PrefKeys.isMusicOn.toString(), true));
        // Loaded directly rather than through the manager, so dispose frees it separately. Linear
        // filtering smooths the font glyphs when they are scaled.
        texture = new Texture(Gdx.files.internal("ui/JSONS/g40.png"));
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        bitmapFont = new BitmapFont(Gdx.files.internal("ui/JSONS/g40.fnt"), new TextureRegion(texture));
    }

    private static RubeScene mScene;

    private static RubeSceneAsyncLoader rubeSceneAsyncLoader;

    private static RubeSceneLoader loader;

    /**
     * Desktop clients parse the file from zLevelDir into mScene immediately. Android unloads any
     * earlier copy of the same level so that it is read again, then queues it, so getRubeScene
     * returns it only once loading has progressed far enough.
     */
    static public void loadRubeSence(int levelId) {
        if (CrazyWheel.client.getClientType() != ClientListener.ClientType.Android) {
            if (loader == null)
                loader = new RubeSceneLoader();
            mScene = loader.loadScene(new FileHandle(new File(zLevelDir + levelId + LevelFileFix)));
            CrazyWheel.log("load RUBE: " + (zLevelDir + levelId + LevelFileFix));
        } else {
            if(assetmanager.isLoaded(levelDir + levelId + LevelFileFix, RubeScene.class))
                assetmanager.unload(levelDir + levelId + LevelFileFix);
            // A fresh loader is registered for each request, replacing the one set in loadAll.
            rubeSceneAsyncLoader = new RubeSceneAsyncLoader(new InternalFileHandleResolver());
            assetmanager.setLoader(RubeScene.class, rubeSceneAsyncLoader);
            assetmanager.load(levelDir + levelId + LevelFileFix, RubeScene.class);
            CrazyWheel.log("load RUBE: " + (levelDir + levelId + LevelFileFix));
        }
    }

    /**
     * Starts the menu track or stops the music right away, then saves the choice.
     */
    static public void musicSwitch(boolean on) {
        MusicManager.setMusicEnabled(on);
        if (on) {
            MusicManager.playMusic("m_startmenu", true);
        } else {
            MusicManager.stopMusic();
        }
        storePref(PrefKeys.isMusicOn.toString(), on);
    }

    /**
     * Unlike musicSwitch, this neither starts nor stops a track; it only changes and saves the
     * setting.
     */
    static public void musicSwitchForPlaying(boolean on) {
        MusicManager.setMusicEnabled(on);
        storePref(PrefKeys.isMusicOn.toString(), on);
    }

    static public void setBestTime(long time){
        storePref(PrefKeys.bestTime.toString(), time+"");
    }

    static public void setBitmapFont(BitmapFont fnt) {
        bitmapFont = fnt;
    }

    static private void setGem(int gem) {
        storePref(PrefKeys.gems.toString(), gem + "");
    }

    static public void setLevels(String levels) {
        storePref(PrefKeys.levels.toString(), levels);
    }

    public static void setRedPoint(int point) {
        storePref(PrefKeys.RedPoint.toString(), point + "");
    }

    /**
     * Turning sound off also stops every looping effect, but turning it back on does not restart
     * them.
     */
    static public void soundSwitch(boolean on) {
        if (!on)
            SoundManager.stopLoopALL();
        SoundManager.setSoundEffectEnabled(on);
        storePref(PrefKeys.isSoundOn.toString(), on);
    }

    /**
     * Saves the value's toString() text and flushes immediately, so every call writes to storage;
     * a null value throws.
     */
    static public void storePref(String key, Object value) {
        pref.putString(key, value.toString());
        pref.flush();
    }

    private static AssetManager assetmanager;

    /**
     * Default atlas names, which loadAll replaces on small phones.
     */
    private static String picsAtlasName = "pics/pics.atlas";
    private static String uiAtlasName = "pics/ui.atlas";

    private static Texture texture;
    private static TextureAtlas picsAtlas;
    private static TextureAtlas uiAtlas;

    /**
     * Block textures indexed by level 1 to 5, allocated in loadAll and filled in initAsset.
     */
    private static Texture[] filledTextures;
    private static Preferences pref;
}
