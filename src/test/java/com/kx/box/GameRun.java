package com.kx.box;

import com.badlogic.gdx.Files.FileType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.InputEventQueue;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.utils.Array;
import com.kx.box.ui.UIS;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * Starts the game as DesktopLauncher does, in a window, with the shipped level
 * copied into the designers' folder, and runs a script against it from another
 * thread; each call of the script runs on the game's render thread.
 */
public class GameRun {
	public interface Script {
		void run() throws Exception;
	}

	/**
	 * Preferences are kept here, relative to the working directory, so newPlayer can empty them
	 * between tests.
	 */
	private static final File prefs = new File("prefs").getAbsoluteFile();
	private static Throwable failure;

	/** Forgets every stored preference, as a new player. */
	public static void newPlayer() {
		// listFiles gives null while the folder does not exist yet, and then there is nothing to
		// forget.
		for (File file : prefs.listFiles() == null ? new File[0] : prefs.listFiles())
			file.delete();
	}

	public static void play(Script script) throws Throwable {
		File levels = new File("Z:/Bicycle/Production/Levels");
		levels.mkdirs();
		// Without a basedir property, the shipped assets are looked for two folders up.
		File data = new File(System.getProperty("basedir", "../.."), "src/main/assets/data");
		// Replaced on every run, so a config.txt written by another test never reaches the game.
		for (String name : new String[] { "1.json", "config.txt" })
			Files.copy(new File(data, name).toPath(), new File(levels, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
		failure = null;
		// Cleared so that until() waits for the new application rather than querying one left over
		// from an earlier play.
		Gdx.app = null;
		Thread thread = new Thread(() -> {
			try {
				until(() -> game().ui != null && !CrazyWheel.isShowLoading, 60);
				script.run();
			} catch (Throwable t) {
				failure = t;
			}
			// Exits even after a failure, so the application returns and the failure is rethrown
			// below.
			Gdx.app.exit();
		});
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setWindowedMode(1000, 600);
		config.setPreferencesConfig(prefs.getPath(), FileType.Absolute);
		// A daemon thread, so a script still running after join's one second cannot keep the JVM
		// alive.
		thread.setDaemon(true);
		thread.start();
		// The application loop runs on this thread until exit, which is why the script runs on
		// another thread.
		new Lwjgl3Application(new CrazyWheel(new DesktopLauncher()), config);
		// Gives the script thread up to one second to finish after the window closes.
		thread.join(1000);
		if (failure != null)
			throw failure;
	}

	public static CrazyWheel game() {
		return CrazyWheel.getGame();
	}

	public static UIS uis() {
		return game().ui.getUis();
	}

	/** The visible screen of that kind among the UI's screens, or null. */
	public static <T extends Actor> T screen(Class<T> type) throws Exception {
		return on(() -> shown(uis(), type));
	}

	/** On the render thread: the visible child of that kind of a group, or null. */
	public static <T extends Actor> T shown(Group group, Class<T> type) {
		if (group != null)
			for (Actor actor : group.getChildren())
				if (type.isInstance(actor) && actor.isVisible())
					return type.cast(actor);
		return null;
	}

	/** On the render thread: every actor of that kind in a group and the groups inside it. */
	public static <T extends Actor> Array<T> all(Group group, Class<T> type) {
		Array<T> found = new Array<T>();
		for (Actor actor : group.getChildren())
			if (type.isInstance(actor))
				found.add(type.cast(actor));
			else if (actor instanceof Group)
				found.addAll(all((Group) actor, type));
		return found;
	}

	/** A finger tap on the middle of the actor, as its listeners see it: touch down, then up. */
	public static void tap(Actor actor) throws Exception {
		// Fired straight at the actor, so an actor lying on top does not stop it, unlike click().
		run(() -> {
			Vector2 p = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
			for (InputEvent.Type type : new InputEvent.Type[] { InputEvent.Type.touchDown, InputEvent.Type.touchUp }) {
				InputEvent event = new InputEvent();
				event.setType(type);
				event.setStage(actor.getStage());
				event.setStageX(p.x);
				event.setStageY(p.y);
				actor.fire(event);
			}
		});
	}

	/** Taps the group's actor of that name. */
	public static void tap(Group group, String name) throws Exception {
		Actor actor = on(() -> group.findActor(name));
		if (actor == null)
			throw new AssertionError("no " + name);
		tap(actor);
	}

	/** The window's own input queue: events put there reach the game with real times, as mouse and keys do. */
	public static InputEventQueue queue() throws Exception {
		// eventQueue is a private field of the window's input, reached by reflection, so this
		// depends on that field's name.
		Field field = Gdx.input.getClass().getDeclaredField("eventQueue");
		field.setAccessible(true);
		return (InputEventQueue) field.get(Gdx.input);
	}

	/** Window pixel at that fraction of the actor. */
	public static Vector2 at(Actor actor, float fx, float fy) throws Exception {
		// Goes from a local fraction to stage coordinates, then to window pixels, whose y runs
		// down from the top.
		return on(() -> uis().getStage().stageToScreenCoordinates(
				actor.localToStageCoordinates(new Vector2(actor.getWidth() * fx, actor.getHeight() * fy))));
	}

	/** A mouse click on the window at the middle of the actor: whatever lies on top there gets it. */
	public static void click(Actor actor) throws Exception {
		touch(at(actor, 0.5f, 0.5f), 0, 1, 0, true);
	}

	/** Mouse down, moved dx in steps, held still, released if asked: an event a frame, as the queue keeps a frame's last move only. */
	public static void touch(Vector2 from, float dx, int steps, int hold, boolean release) throws Exception {
		InputEventQueue queue = queue();
		int x = (int) from.x, y = (int) from.y;
		queue.touchDown(x, y, 0, Buttons.LEFT, System.nanoTime());
		// With dx 0 no drag events are sent at all. For dx 30, steps 3 and hold 2, x moves by 10,
		// 20, 30, 30, 30.
		for (int i = 1; i <= steps + hold && dx != 0; i++) {
			// Each move waits for a frame, so every move lands in a frame of its own.
			nextFrame();
			queue.touchDragged(x + Math.round(dx * Math.min(i, steps) / steps), y, 0, System.nanoTime());
		}
		nextFrame();
		if (release)
			queue.touchUp(x + Math.round(dx), y, 0, Buttons.LEFT, System.nanoTime());
		nextFrame();
	}

	/**
	 * The first runnable may run in the frame already under way and the second in the next one, so
	 * at least one whole frame passes.
	 */
	private static void nextFrame() throws Exception {
		run(() -> {});
		run(() -> {});
	}

	public static <T> T on(Callable<T> call) throws Exception {
		FutureTask<T> task = new FutureTask<T>(call);
		Gdx.app.postRunnable(task);
		// Fails after 30 seconds instead of hanging if the render loop has stopped. An exception
		// thrown by call comes back wrapped in an ExecutionException.
		return task.get(30, TimeUnit.SECONDS);
	}

	public static void run(Runnable runnable) throws Exception {
		on(() -> {
			runnable.run();
			return null;
		});
	}

	/** Waits until the condition, checked on the render thread, holds; fails after that many seconds. */
	public static void until(Callable<Boolean> condition, float seconds) throws Exception {
		long end = System.currentTimeMillis() + (long) (seconds * 1000);
		// Gdx.app stays null until the new application sets it. It is checked first so that on()
		// does not post to nothing.
		while (Gdx.app == null || !on(condition)) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("not reached in " + seconds + " s");
			Thread.sleep(20);
		}
	}

	/** Lets the game run for that many seconds. */
	public static void sleep(float seconds) throws InterruptedException {
		// Only this thread sleeps; the render thread keeps drawing frames meanwhile.
		Thread.sleep((long) (seconds * 1000));
	}
}
