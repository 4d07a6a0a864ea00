/*
 * Checks the level-folder tooling: ConfigTool.refreshConfig turns config.txt lines into ConstValue
 * fields, and running ZybTool.main then ConfigTool.main copies the folder's top-level JSON levels
 * and config into two Android asset data folders.
 */
package com.kx.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.backends.headless.HeadlessApplication;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

public class ConfigToolTest {

	@Test
	public void configLinesSetConstValueAndCommentsAreSkipped() throws Exception {
		// The headless application sets the Gdx globals before CrazyWheel and ConfigTool are used.
		new HeadlessApplication(new ApplicationAdapter() {
		});
		new CrazyWheel(new DesktopLauncher());
		File levels = new File("Z:/Bicycle/Production/Levels");
		levels.mkdirs();
		// The first line is commented out with // and must not win over levelSum = 5. The second
		// line puts spaces around '='. Then come a float, a boolean and a list of six
		// comma-separated ids.
		Files.write(new File(levels, "config.txt").toPath(),
				"//levelSum=99\nlevelSum = 5\nMoveSpeed=30.5\nMoveUseForce=true\nLevelJsonOrder=0,3,3,3,3,3\n".getBytes());
		ConfigTool.refreshConfig();
		assertEquals(5, ConstValue.levelSum);
		assertEquals(30.5f, ConstValue.MoveSpeed, 0f);
		assertTrue(ConstValue.MoveUseForce);
		// The list's sixth value, 3, lands in realLevelId[5].
		assertEquals(3, ConstValue.realLevelId[5]);
	}

	@Test
	public void toolsCopyOnlyLevelsAndConfig() throws Exception {
		File levels = new File("Z:/Bicycle/Production/Levels");
		// Each file holds its own name, so a copy's content can be compared. The image and the
		// JSON in a subfolder must not be copied.
		for (String name : new String[] { "7.json", "config.txt", "notes.png", "sub/8.json" }) {
			File file = new File(levels, name);
			file.getParentFile().mkdirs();
			Files.write(file.toPath(), name.getBytes());
		}
		ZybTool.main(null);
		ConfigTool.main(null);
		// Each target gets the level JSON with its content and the config, and neither the image
		// nor the subfolder.
		for (String target : new String[] { "F:/death", "D:/danger" }) {
			File data = new File(target + "/CrazyWheelAndroid/assets/data");
			assertEquals("7.json", new String(Files.readAllBytes(new File(data, "7.json").toPath())));
			assertTrue(new File(data, "config.txt").exists());
			assertFalse(new File(data, "notes.png").exists());
			assertFalse(new File(data, "sub").exists());
		}
	}
}
