/*
 * Starts a new player, waits up to 30 for the loading flag to clear, then expects the main menu on
 * screen.
 */
package com.kx.box;

import static com.kx.box.GameRun.*;
import static org.junit.Assert.assertNotNull;

import com.kx.box.ui.Menu;

import org.junit.Test;

public class StartTest {

	@Test
	public void loadingEndsOnTheMainMenu() throws Throwable {
		newPlayer();
		play(() -> {
			until(() -> !CrazyWheel.isShowLoading, 30);
			assertNotNull(screen(Menu.class));
		});
	}
}
