/*
 * Plays the game in a real window through GameRun. Each test starts from empty preferences, then
 * its script waits on conditions checked on the render thread. It acts by clicks and drags on the
 * window's input queue or by calling game code on that thread, and reads results back the same
 * way. rideLevelOne and openLevelSelect walk the menus most tests share, and part finds a visible
 * piece of the Playing screen.
 */
package com.kx.box;

import static com.kx.box.GameRun.*;
import static org.junit.Assert.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.kx.box.ui.LevelBtn;
import com.kx.box.ui.LevelSelect;
import com.kx.box.ui.Menu;
import com.kx.box.ui.Playing;
import com.kx.box.ui.Rate;
import com.kx.box.ui.myScrollPane;
import com.kx.box.ui.group.LoseGroup;
import com.kx.box.ui.group.PlayingGroup;
import com.kx.box.ui.group.TapToStartGroup;
import com.kx.box.ui.group.WinGroup;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.Test;

/** Level select, riding, winning, losing, the rate dialog, desktop keys, sprites and level pages, played in the window. */
public class RideTest {

	@Test
	public void lockedLevelStaysShutAndLevelOneStarts() throws Throwable {
		newPlayer();
		play(() -> {
			openLevelSelect();
			// On a new player the second level button is locked. A second after the click there
			// must be no Playing screen, no loading, and the level select still showing.
			click(on(() -> buttons().get(1)));
			sleep(1f);
			assertNull("locked level 2 opened a ride", screen(Playing.class));
			assertNotNull(screen(LevelSelect.class));
			assertFalse("locked level 2 is loading", on(() -> CrazyWheel.isShowLoading));
			click(on(() -> buttons().get(0)));
			// The level's carBody existing marks level one as built.
			until(() -> game().level.getBody("carBody") != null, 60);
			assertNotNull(screen(Playing.class));
			assertNull(screen(LevelSelect.class));
		});
	}

	@Test
	public void ridingRightWinsLevelOne() throws Throwable {
		newPlayer();
		play(() -> {
			run(() -> Assets.storePref(Assets.PrefKeys.Rated.toString(), true)); // no rate dialog before the win screen
			rideLevelOne();
			// With dx 0, touch sends only touch down, and with release false it never sends touch
			// up, so the right control stays pressed.
			Actor right = on(() -> part(PlayingGroup.class).findActor("rightBig"));
			touch(at(right, 0.5f, 0.5f), 0, 1, 0, false); // held down until the end
			try {
				until(() -> part(WinGroup.class) != null, 90);
			} catch (AssertionError e) {
				// On timeout the error reports the bike and head positions, the failed flag and
				// whether the lose screen showed, all read on the render thread.
				throw new AssertionError(on(() -> "no win screen: carBody at " + game().level.getBody("carBody").getPosition()
						+ ", head at " + game().level.getBody("head").getPosition() + ", failed " + game().level.isFailed()
						+ ", lose screen " + (part(LoseGroup.class) != null)));
			}
			// The stored levels are a JSON object keyed by level id. The win must set level 2's
			// iflock to 2 and store a positive best time for level 1.
			JSONObject levels = new JSONObject(Assets.getLevels());
			assertEquals(2, levels.getJSONObject("2").getInt("iflock"));
			assertTrue("best time stored", levels.getJSONObject("1").getLong("best") > 0);
		});
	}

	@Test
	public void jumpButtonLiftsTheBikeAndKeepsTheRider() throws Throwable {
		newPlayer();
		play(() -> {
			rideLevelOne();
			// The bike must rise more than 0.3 above this height within ten seconds. Two seconds
			// later the level must still not be failed.
			float y = on(() -> game().level.getBody("carBody").getPosition().y);
			click(on(() -> part(PlayingGroup.class).findActor("jumpBig")));
			until(() -> game().level.getBody("carBody").getPosition().y > y + 0.3f, 10);
			sleep(2);
			assertFalse("the jump threw the rider off", on(() -> game().level.isFailed()));
		});
	}

	@Test
	public void crashLosesAndReplayStartsAgain() throws Throwable {
		newPlayer();
		play(() -> {
			rideLevelOne();
			// The old bike is kept so the wait after replay can tell a rebuilt level, with a
			// different carBody, from the old one.
			Body bike = on(() -> game().level.getBody("carBody"));
			run(() -> game().level.failed()); // as a blade or a thorn calls it
			until(() -> part(LoseGroup.class) != null, 30);
			click(on(() -> part(LoseGroup.class).findActor("replay")));
			until(() -> part(TapToStartGroup.class) != null && game().level.getBody("carBody") != null
					&& game().level.getBody("carBody") != bike, 60);
			assertNull(on(() -> part(LoseGroup.class)));
			assertFalse(on(() -> game().level.isFailed()));
		});
	}

	@Test
	public void firstWinAsksToRateAndYesIsStored() throws Throwable {
		newPlayer();
		play(() -> {
			rideLevelOne();
			run(() -> game().ui.win()); // as Level calls it when the end sensor is reached
			// A first win with Rated unset shows Rate before any win screen. Answering yes must
			// store Rated and then let the WinGroup appear.
			until(() -> shown(uis(), Rate.class) != null, 30);
			assertNull(on(() -> part(WinGroup.class)));
			click(on(() -> shown(uis(), Rate.class).findActor("yes")));
			until(() -> shown(uis(), Rate.class) == null, 10);
			assertTrue(on(() -> Assets.getPrefBoolean(Assets.PrefKeys.Rated.toString(), false)));
			assertNotNull(on(() -> part(WinGroup.class)));
		});
	}

	/** Head and body hit a thorn in one step; each is pinned where it touched, not both at the last contact point. */
	@Test
	public void thornPinsHeadAndBodyEachAtItsOwnContact() throws Throwable {
		newPlayer();
		play(() -> {
			rideLevelOne();
			Body thorn = on(() -> {
				Vector2 head = game().level.getBody("head").getPosition(), body = game().level.getBody("body").getPosition();
				// A static box 0.3 wide, centred midway between head and body, with half height
				// equal to half their distance plus 0.1. It is sized so both can touch it in the
				// same step.
				Body b = addBox(BodyDef.BodyType.StaticBody, head.cpy().add(body).scl(0.5f), 0.15f, head.dst(body) / 2 + 0.1f);
				game().level.addBody(b, "thorn");
				return b;
			});
			// Two joints on the thorn: one pin for the head and one for the body.
			until(() -> thorn.getJointList().size == 2, 5);
			Vector2 first = on(() -> thorn.getJointList().get(0).joint.getAnchorA().cpy());
			Vector2 second = on(() -> thorn.getJointList().get(1).joint.getAnchorA().cpy());
			// The anchors of the two pins must lie more than 0.1 apart; they would match if both
			// used one contact point.
			assertTrue("both pinned at " + first, first.dst(second) > 0.1f);
		});
	}

	/** A body the designer left without a Name touches the rider and the ride goes on. */
	@Test
	public void unnamedBodyFallingOnTheRiderIsHarmless() throws Throwable {
		newPlayer();
		play(() -> {
			rideLevelOne();
			// A small dynamic box made 0.4 above the hat straight in the world, never passed to
			// addBody, so the level has no name for it.
			Body box = on(() -> addBox(BodyDef.BodyType.DynamicBody, game().level.getBody("hat").getPosition().cpy().add(0, 0.4f), 0.1f, 0.1f));
			// Waits for a touching contact with the box on either fixture side, then half a
			// second, before checking the level is not failed.
			until(() -> {
				for (Contact contact : game().level.getWorld().getContactList())
					if (contact.isTouching() && (contact.getFixtureA().getBody() == box || contact.getFixtureB().getBody() == box))
						return true;
				return false;
			}, 5);
			sleep(0.5f);
			assertFalse(on(() -> game().level.isFailed()));
		});
	}

	@Test
	public void numberKeyLoadsALevelAndDRides() throws Throwable {
		newPlayer();
		play(() -> {
			until(() -> shown(uis(), Menu.class) != null, 60);
			queue().keyDown(Keys.NUM_2, System.nanoTime()); // every level shows 1.json
			// The number key loads that level id. D is then pressed and never released, so it
			// stays held, and the bike must move more than two units right.
			until(() -> Level.getLevelId() == 2 && game().level.getBody("carBody") != null, 60);
			float x = on(() -> game().level.getBody("carBody").getPosition().x);
			queue().keyDown(Keys.D, System.nanoTime());
			until(() -> game().level.getBody("carBody").getPosition().x > x + 2, 20);
		});
	}

	@Test
	public void spriteFollowsItsBodyAndTakesTheRegionSize() throws Throwable {
		newPlayer();
		play(() -> {
			run(() -> {
				World world = new World(new Vector2(), false);
				BodyDef def = new BodyDef();
				def.type = BodyDef.BodyType.DynamicBody;
				Body body = world.createBody(def);
				float[] drawn = new float[20];
				// A batch whose draw only copies one quad's 20 floats: four corners of five floats
				// each, with x and y first.
				SpriteBatch batch = new SpriteBatch(1) {
					@Override
					public void draw(Texture texture, float[] vertices, int offset, int count) {
						System.arraycopy(vertices, offset, drawn, 0, 20);
					}
				};
				// A 2 by 1 sprite whose centre sits at (1,0) in body space and which is turned 90
				// degrees beyond the body angle.
				SimpleSpatial spatial = new SimpleSpatial(Assets.findRegion("Gman_body"), false, body, Color.WHITE,
						new Vector2(2, 1), new Vector2(1, 0), 90);
				// At (3,4), turned by pi/2, the offset (1,0) becomes (0,1). That gives centre
				// (3,5) and a drawn angle of 90 + 90.
				body.setTransform(3, 4, MathUtils.PI / 2);
				spatial.render(batch, 0.1f);
				assertCorners(drawn, 3, 5, 2, 1, 180); // centre (1,0) turned 90° with the body
				// Unturned at (-1,2), the centre is (0,2) and only the sprite's own 90 degrees
				// remain.
				body.setTransform(-1, 2, 0);
				spatial.render(batch, 0.1f);
				assertCorners(drawn, 0, 2, 2, 1, 90);
				spatial.setRegionCenter("W_Gman_body"); // 23x12 px
				spatial.render(batch, 0.1f);
				// The size now follows the new region's pixels divided by ConstValue.RATIO, while
				// centre and angle stay.
				assertCorners(drawn, 0, 2, 23 / ConstValue.RATIO, 12 / ConstValue.RATIO, 90);
				batch.dispose();
				world.dispose();
			});
		});
	}

	@Test
	public void levelPagesSnapAndMoveTheDot() throws Throwable {
		newPlayer();
		play(() -> {
			openLevelSelect();
			LevelSelect select = screen(LevelSelect.class);
			myScrollPane pane = on(() -> all(select, myScrollPane.class).first());
			// The page dot is read from LevelSelect's private pointa field.
			Field field = LevelSelect.class.getDeclaredField("pointa");
			field.setAccessible(true);
			Image dot = (Image) field.get(select);
			// Multiplying by window width over 800 turns the pane's width into window pixels.
			float page = on(() -> pane.getWidth()) * Gdx.graphics.getWidth() / 800f; // in window pixels
			// Drags left 0.3 page over 15 frames, then holds still 12 frames so the release ends a
			// plain drag. act then rounds 0.3 to page 0.
			touch(at(pane, 0.9f, 0.5f), -0.3f * page, 15, 12, true);
			// Waits until panning has stopped and the visible scroll has reached its target.
			until(() -> !pane.isPanning() && pane.getVisualScrollX() == pane.getScrollX(), 10);
			assertEquals("a short drag goes back", 0, on(() -> pane.getScrollX()), 0.01f);
			assertEquals(0, select.getInWhichPage());
			// A drag of 0.7 page rounds to page 1, so scrollX becomes one pane width and
			// LevelSelect is told page 1.
			touch(at(pane, 0.9f, 0.5f), -0.7f * page, 30, 12, true);
			until(() -> !pane.isPanning() && pane.getVisualScrollX() == pane.getScrollX(), 10);
			assertEquals("a drag past half a page turns it", pane.getWidth(), on(() -> pane.getScrollX()), 0.01f);
			assertEquals(1, select.getInWhichPage());
			assertTrue("the dot moved", on(() -> dot.getX()) > 0);
			// Two fast frames end in a fling with positive velocityX at about 0.55 page. fling
			// picks ceil(0.55) - 1 = 0, and isFlung stops act from rounding to 1.
			touch(at(pane, 0.1f, 0.5f), 0.45f * page, 2, 0, true); // a quick flick back
			until(() -> !pane.isPanning() && pane.getVisualScrollX() == pane.getScrollX(), 10);
			assertEquals("a flick turns back", 0, on(() -> pane.getScrollX()), 0.01f);
			assertEquals(0, select.getInWhichPage());
		});
	}

	/**
	 * Each expected corner is (±w/2, ±h/2) turned by degrees and moved to (x, y). It is compared
	 * with the first two floats of that corner's five.
	 */
	private static void assertCorners(float[] v, float x, float y, float w, float h, float degrees) {
		float[][] signs = { { -1, -1 }, { -1, 1 }, { 1, 1 }, { 1, -1 } }; // Sprite's corner order
		for (int i = 0; i < 4; i++) {
			Vector2 corner = new Vector2(signs[i][0] * w / 2, signs[i][1] * h / 2).rotateDeg(degrees).add(x, y);
			assertEquals("corner " + i + " x", corner.x, v[i * 5], 0.001f);
			assertEquals("corner " + i + " y", corner.y, v[i * 5 + 1], 0.001f);
		}
	}

	/** On the render thread: a light box in the level's world. */
	private static Body addBox(BodyDef.BodyType type, Vector2 position, float halfWidth, float halfHeight) {
		BodyDef def = new BodyDef();
		def.type = type;
		def.position.set(position);
		Body body = game().level.getWorld().createBody(def);
		PolygonShape shape = new PolygonShape();
		shape.setAsBox(halfWidth, halfHeight);
		body.createFixture(shape, 0.1f);
		// createFixture copies the shape, so it can be disposed at once.
		shape.dispose();
		return body;
	}

	/** Level 1 from the level select, up to the moment the player taps "start" on the boosters screen. */
	private static void rideLevelOne() throws Exception {
		openLevelSelect();
		click(on(() -> buttons().get(0)));
		// Start is clicked only once the boosters screen and the built bike are both present.
		until(() -> part(TapToStartGroup.class) != null && game().level.getBody("carBody") != null, 60);
		click(on(() -> part(TapToStartGroup.class).findActor("start")));
		// Done once the HUD shows and the boosters screen has gone.
		until(() -> part(PlayingGroup.class) != null && part(TapToStartGroup.class) == null, 10);
	}

	private static void openLevelSelect() throws Exception {
		until(() -> shown(uis(), Menu.class) != null, 60);
		// Calls the menu's play action through UIS on the render thread instead of clicking it.
		run(() -> uis().pressmainMenuPlay());
		until(() -> shown(uis(), LevelSelect.class) != null, 10);
		sleep(0.5f); // laid out
	}

	private static Array<LevelBtn> buttons() {
		// Every LevelBtn in the visible LevelSelect, found through nested groups in child order;
		// the tests take index 0 as level one.
		return all(shown(uis(), LevelSelect.class), LevelBtn.class);
	}

	/** On the render thread: the visible part (win, lose, boosters, HUD...) of the visible Playing screen, or null. */
	private static <T extends Actor> T part(Class<T> type) {
		// shown returns null for a null group, so this is null whenever no Playing screen is
		// visible.
		return shown(shown(uis(), Playing.class), type);
	}
}
