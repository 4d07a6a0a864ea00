/*
 * Drives the running game through the menus around the levels with GameRun's helpers and checks
 * what appears on screen and what ends up in the stored preferences and gem count. Each test
 * starts a new player. The last test runs the game twice to show that gems and level unlocks are
 * read back from storage. The shop test swaps CrazyWheel.client for a recording proxy.
 */
package com.kx.box.ui;

import static com.kx.box.GameRun.*;
import static org.junit.Assert.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.kx.box.Assets;
import com.kx.box.ClientListener;
import com.kx.box.ConstValue;
import com.kx.box.CrazyWheel;
import com.kx.box.sound.MusicManager;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The menus around the levels: main menu, shops, achievements, daily bonus, quit, stored progress. */
public class MenuTest {

	/** Waits for the main menu after loading. */
	static Menu menu() throws Exception {
		until(() -> !CrazyWheel.isShowLoading, 60);
		return screen(Menu.class);
	}

	static int gems() throws Exception {
		return on(Assets::getGem);
	}

	@Test
	public void soundButtonSwitchesOffAndPlayShowsLevels() throws Throwable {
		newPlayer();
		play(() -> {
			Menu menu = menu();
			tap(menu, "sound");
			assertFalse(MusicManager.isMusicEnabled());
			// Both switches are stored as the string "false", so one tap on "sound" turns off
			// effects and music together.
			assertEquals("false false", on(() -> Assets.getPrefString("isSoundOn") + " " + Assets.getPrefString("isMusicOn")));
			tap(menu, "playButton");
			assertNotNull(screen(LevelSelect.class));
			assertNull(screen(Menu.class));
		});
	}

	@Test
	public void gemPackAddsNothingOnTheDesktop() throws Throwable {
		newPlayer();
		play(() -> {
			tap(menu(), "playButton");
			tap(screen(LevelSelect.class), "shop");
			Shop shop = screen(Shop.class);
			List<Object> bought = new ArrayList<Object>();
			ClientListener desktop = CrazyWheel.client;
			// The proxy records the first argument of each purchase and passes every call on to
			// the desktop client, so the desktop behaviour is kept.
			CrazyWheel.client = (ClientListener) Proxy.newProxyInstance(getClass().getClassLoader(),
					new Class<?>[] { ClientListener.class }, (p, method, args) -> {
						if (method.getName().equals("purchase"))
							bought.add(args[0]);
						return method.invoke(desktop, args);
					});
			int before = gems();
			tap(shop, "Image10");
			// Image10 asks for item 0 once; on the desktop no gems come of it and the Shop stays
			// open.
			assertEquals("[0]", bought.toString());
			assertEquals(before, gems());
			assertNotNull(screen(Shop.class));
		});
	}

	@Test
	public void vipBoosterIsKeptAndPaidOrGemShopOpens() throws Throwable {
		newPlayer();
		play(() -> {
			tap(menu(), "playButton");
			run(() -> {
				// Adding the difference sets the balance to exactly 30, whether it was above or
				// below that.
				Assets.addGem(30 - Assets.getGem());
				uis().pressVIPShop(UIS.WHO_PRESS_SHOP_CLOSE.LEVEL);
			});
			VIPShop vip = screen(VIPShop.class);
			// The price list depends on the "Sales" flag, which counts as true when unset; entry 0
			// is what WORKOUT is charged.
			int price = on(() -> (Assets.getPrefBoolean("Sales", true) ? ConstValue.VIPSalesPrice : ConstValue.VIPPrice)[0]);
			tap(vip, "WORKOUT");
			assertTrue(on(() -> Assets.getPrefBoolean("WorkOut")));
			assertEquals(30 - price, gems());
			tap(vip, "TUNE-UP"); // costs more than what is left
			// With 30 minus the workout price left, the tune-up is refused: the gem Shop replaces
			// VIPShop and neither the flag nor the balance changes.
			assertNotNull(screen(Shop.class));
			assertNull(screen(VIPShop.class));
			assertFalse(on(() -> Assets.getPrefBoolean("TuneUp")));
			assertEquals(30 - price, gems());
		});
	}

	@Test
	public void tenthFailureMakesAnAchievementToClaimForItsReward() throws Throwable {
		newPlayer();
		play(() -> {
			Menu menu = menu();
			run(() -> {
				// Nine stored failures make this failed() call the tenth.
				Assets.storePref("allFailCount", 9);
				game().ui.failed();
			});
			// Achievement 10 is stored as 2 once earned and unclaimed, and as 3 after the claim
			// below.
			assertEquals(2, (int) on(() -> Assets.getPrefInt("Achelement10")));
			int reward = on(() -> new AchievementData().getJson(10).getInt("nReward"));
			int before = gems();
			touch(at(on(() -> menu.findActor("Achievements")), 0.75f, 0.75f), 0, 1, 0, true); // near the red point
			Achievement screen = screen(Achievement.class);
			AchElement element = on(() -> all(screen, AchElement.class))
					.get(Arrays.stream(ConstValue.achievements).boxed().toList().indexOf(10));
			run(() -> {
				ScrollPane list = all(screen, ScrollPane.class).first();
				list.scrollTo(element.getX(), element.getY(), element.getWidth(), element.getHeight());
				// updateVisualScroll jumps to the scrolled position at once instead of animating,
				// so the claim button is in view for the click.
				list.updateVisualScroll();
			});
			click(on(() -> element.findActor("claim")));
			assertEquals(before + reward, gems());
			assertEquals(3, (int) on(() -> Assets.getPrefInt("Achelement10")));
			assertEquals("one name label in the row", 1, (long) on(() -> Arrays.stream(element.getChildren().toArray())
					.filter(actor -> "name".equals(actor.getName())).count()));
		});
	}

	@Test
	public void dueDailyBonusIsClaimedOnce() throws Throwable {
		newPlayer();
		play(() -> {
			menu();
			run(() -> uis().pressDailyBonus(UIS.WHO_PRESS_SHOP_CLOSE.MENU));
			DailyGroup daily = screen(DailyGroup.class);
			assertNotNull("the daily bonus needs the network up (DesktopLauncher.isNetOn)", daily);
			Field shader = DailyGroup.class.getDeclaredField("shineShader");
			shader.setAccessible(true);
			// shineShader is private and is read by reflection; a shader that failed to compile is
			// caught here.
			assertTrue(((ShaderProgram) shader.get(daily)).isCompiled());
			long frame = on(() -> Gdx.graphics.getFrameId());
			until(() -> Gdx.graphics.getFrameId() > frame + 5, 30); // the due day flashes with the shader
			// DailyGot indexes the due day in both items and DiamArray.
			int due = on(() -> Assets.getPrefInt("DailyGot"));
			int before = gems();
			tap(daily.items[due]);
			assertEquals(before + DailyGroup.DiamArray[due], gems());
			run(() -> game().ui.keyUp(Keys.BACK));
			run(() -> uis().pressDailyBonus(UIS.WHO_PRESS_SHOP_CLOSE.MENU));
			for (Actor day : screen(DailyGroup.class).items)
				tap(day);
			// After closing with BACK and reopening, tapping every day adds nothing more, so the
			// due day pays only once.
			assertEquals(before + DailyGroup.DiamArray[due], gems());
		});
	}

	@Test
	public void backOnTheMenuAsksToQuitAndNoReturns() throws Throwable {
		newPlayer();
		play(() -> {
			menu();
			run(() -> game().ui.keyUp(Keys.BACK));
			Quit quit = screen(Quit.class);
			assertNotNull(quit);
			assertNull(screen(Menu.class));
			tap(quit, "no");
			assertNotNull(screen(Menu.class));
			assertNull(screen(Quit.class));
		});
	}

	@Test
	public void gemsAndUnlockedLevelsSurviveARestart() throws Throwable {
		newPlayer();
		play(() -> {
			tap(menu(), "playButton");
			run(() -> {
				Assets.addGem(5);
				uis().goToLevel(1);
			});
			run(() -> game().ui.win()); // what Level.success calls
			// The second run below starts only after the unlock of level 2 has been stored.
			until(() -> Assets.getPrefInt("LastLock") == 2, 30);
		});
		play(() -> {
			menu();
			// Each pass taps play if the menu is showing and otherwise presses BACK; five passes
			// bound the loop.
			for (int i = 0; i < 5 && screen(LevelSelect.class) == null; i++) { // past the daily bonus and VIP offers
				if (screen(Menu.class) != null)
					tap(screen(Menu.class), "playButton");
				else
					run(() -> game().ui.keyUp(Keys.BACK));
			}
			assertEquals(ConstValue.initGem + 5, gems());
			LevelSelect levels = screen(LevelSelect.class);
			assertNotNull(levels);
			// Index 1 is the second level button, unlocked by the stored win, and tapping it opens
			// the level.
			tap(on(() -> all(levels, LevelBtn.class).get(1)));
			assertNotNull(screen(Playing.class));
		});
	}
}
