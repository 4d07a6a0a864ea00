package com.kx.box.ui;

import static com.kx.box.GameRun.*;
import static org.junit.Assert.*;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.kx.box.Assets;
import com.kx.box.ConstValue;
import com.kx.box.CrazyWheel;
import com.kx.box.Level;
import com.kx.box.ui.group.LoseGroup;
import com.kx.box.ui.group.PauseGroup;
import com.kx.box.ui.group.StartGroup;
import com.kx.box.ui.group.TapToStartGroup;

import org.junit.Test;

public class PlayingTest {

	private static Level level() {
		return game().level;
	}

	private static float bikeX() {
		return level().getBody("carBody").getPosition().x;
	}

	/** Goes from the main menu through the level select into level 1 and waits for the booster screen (tap to start). */
	private static Playing enterLevel1() throws Exception {
		until(() -> !CrazyWheel.isShowLoading, 30);
		run(() -> {
			uis().pressmainMenuPlay();
			uis().goToLevel(1);
		});
		Playing playing = screen(Playing.class);
		until(() -> shown(playing, TapToStartGroup.class) != null && level().getBody("carBody") != null, 60);
		return playing;
	}

	/** Starts the ride on level 1 and holds the right button. */
	private static Playing ride() throws Exception {
		Playing playing = enterLevel1();
		run(() -> {
			playing.pressPlayingScreenGameTapStart();
			playing.pressRight();
		});
		return playing;
	}

	@Test
	public void saveMeWithGemsRespawnsAtTheCheckpoint() throws Throwable {
		newPlayer();
		play(() -> {
			Playing playing = ride();
			// The bike is read from the "carBody" body, which must exist along with the group
			// before bikeX() can be called.
			until(() -> bikeX() > 18, 90); // past the checkpoint C_1 (x = 15)
			run(() -> level().failed()); // the death every hazard calls; the shipped level has none
			until(() -> shown(playing, LoseGroup.class) != null, 30);
			int gems = on(Assets::getGem);
			run(playing::pressGameSaveMe);
			// Save Me must take exactly ConstValue.gemCast gems.
			assertEquals(gems - (int) ConstValue.gemCast, (int) on(Assets::getGem));
			until(() -> shown(playing, StartGroup.class) != null && level().getBody("carBody") != null, 60);
			// The 1.5 tolerance allows for the bike settling or moving off the respawn point
			// before its x is read.
			assertEquals(on(() -> level().getBody("C_1_repawnPoint").getPosition().x), on(() -> bikeX()), 1.5f);
			assertFalse(on(() -> level().isFailed()));
		});
	}

	@Test
	public void pauseButtonStopsTheWorldAndResumeRestartsIt() throws Throwable {
		newPlayer();
		play(() -> {
			Playing playing = ride();
			until(() -> bikeX() > 3, 60);
			// Pausing and reading x in one call makes this value the x the pause froze.
			float paused = on(() -> {
				playing.pressPause();
				return bikeX();
			});
			sleep(1f);
			// A delta of 0: the bike must not move at all while paused.
			assertEquals(paused, on(() -> bikeX()), 0);
			run(playing::pressGameResume);
			// Moving more than 0.5 past the paused x shows the world runs again.
			until(() -> bikeX() > paused + 0.5f, 30);
		});
	}

	@Test
	public void workOutIsFreeOnFirstUseThenCharged() throws Throwable {
		newPlayer();
		play(() -> {
			until(() -> !CrazyWheel.isShowLoading, 30);
			run(() -> uis().cheat(1)); // level 1 complete and level 2 unlocked, stored as UIS.win does
			Playing playing = enterLevel1();
			int gems = on(Assets::getGem);
			// The first pass is free and the second costs ConstValue.workOutCast; gems -= charge
			// keeps the expected running balance.
			for (int charge : new int[] { 0, ConstValue.workOutCast }) {
				until(() -> shown(playing, TapToStartGroup.class) != null, 60);
				// The item is absent before the tap, so finding it afterwards shows the tap
				// granted it.
				assertFalse(on(() -> level().hasItem(0)));
				Group workOut = on(() -> playing.findActor("WorkoutG"));
				assertTrue(on(workOut::isVisible));
				tap(workOut, "Workouta");
				run(playing::pressPlayingScreenGameTapStart);
				assertTrue(on(() -> level().hasItem(0)));
				assertEquals(gems -= charge, (int) on(Assets::getGem));
				// Replay brings back tap to start, which the next pass waits for.
				run(() -> {
					playing.pressPause();
					playing.pressGameReplay();
				});
			}
		});
	}

	/** The ride timer adds up the fractions of a millisecond that each frame brings. */
	@Test
	public void rideTimeCountsFractionsOfAMillisecond() {
		Playing.Time timer = new Playing.Time(0);
		for (int frame = 0; frame < 60; frame++)
			timer.addTime(1000f / 60);
		// The tolerance of 1 ms covers float rounding.
		assertEquals(1000, timer.getTime(), 1);
	}

	/** Save Me must not lead to "tap to start" with the dead rider when it is not paid. */
	@Test
	public void saveMeWithoutGemsOnlyOpensTheShop() throws Throwable {
		newPlayer();
		play(() -> {
			Playing playing = ride();
			run(() -> {
				// Spending the whole balance leaves 0 gems.
				Assets.costGem(Assets.getGem()); // no gems left
				level().failed();
			});
			until(() -> shown(playing, LoseGroup.class) != null, 30);
			run(playing::pressGameSaveMe);
			assertNotNull(screen(Shop.class));
			// The default is also 1, so this passes when the key was never stored.
			assertEquals(1, (int) on(() -> Assets.getPrefInt(Assets.PrefKeys.Achelement + "15", 1)));
			// This waits past the undead time so that a late respawn would already have shown.
			sleep(ConstValue.StartUndeadTime + 2);
			assertTrue(on(() -> shown(playing, LoseGroup.class) != null && shown(playing, StartGroup.class) == null && level().isFailed()));
		});
	}

	/** Back during a ride must pause the world too, not only show the pause menu. */
	@Test
	public void backKeyDuringARidePausesIt() throws Throwable {
		newPlayer();
		play(() -> {
			Playing playing = ride();
			until(() -> bikeX() > 3, 60);
			float paused = on(() -> {
				// The back key is delivered as keyUp.
				game().ui.keyUp(Keys.BACK);
				return bikeX();
			});
			assertTrue(on(() -> shown(playing, PauseGroup.class) != null));
			sleep(1f);
			assertEquals(paused, on(() -> bikeX()), 0);
		});
	}
}
