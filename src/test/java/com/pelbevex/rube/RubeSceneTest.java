/*
 * Loads one RUBE scene from the classpath both through the direct scene loader and through an
 * AssetManager with the async loader, and runs the same check on each result. A headless
 * application is started once for the class so that Gdx.files is available. check walks the world
 * settings, bodies, fixtures, a revolute joint and an image with their custom properties, then
 * writes properties and clears the scene.
 */
package com.pelbevex.rube;

import static org.junit.Assert.*;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.resolvers.ClasspathFileHandleResolver;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.*;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJoint;
import com.pelbevex.rube.loader.RubeSceneAsyncLoader;
import com.pelbevex.rube.loader.RubeSceneLoader;
import com.pelbevex.rube.loader.serializers.utils.RubeImage;

public class RubeSceneTest
{
	private static final String FILE = "rube/scene.json";
	private static HeadlessApplication app;

	@BeforeClass
	public static void start()
	{
		// Gdx.files.classpath in the first test needs a running application.
		app = new HeadlessApplication(new ApplicationAdapter() {}, new HeadlessApplicationConfiguration());
	}

	@AfterClass
	public static void stop()
	{
		app.exit();
	}

	@Test
	public void loadsWithSceneLoader()
	{
		check(new RubeSceneLoader().loadScene(Gdx.files.classpath(FILE)));
	}

	@Test
	public void loadsWithAssetManager()
	{
		AssetManager manager = new AssetManager(new ClasspathFileHandleResolver());
		// The manager has no loader for RubeScene until one is set, and both the manager and the
		// loader resolve paths on the classpath.
		manager.setLoader(RubeScene.class, new RubeSceneAsyncLoader(new ClasspathFileHandleResolver()));
		manager.load(FILE, RubeScene.class);
		// finishLoading blocks until the scene is loaded, so get can follow at once.
		manager.finishLoading();
		check(manager.get(FILE, RubeScene.class));
	}

	private static void check(RubeScene s)
	{
		World world = s.getWorld();
		assertEquals(-10f, world.getGravity().y, 1e-6f);
		assertEquals(6, s.velocityIterations);
		assertEquals(2, s.positionIterations);
		assertEquals(2, world.getBodyCount());
		assertEquals(2, s.getBodies().size);

		Body ground = s.getNamed(Body.class, "ground").get(0);
		// getNamed returns a list, and the body named ground is also the first entry of getBodies.
		assertSame(s.getBodies().get(0), ground);
		assertEquals(BodyType.StaticBody, ground.getType());
		Fixture top = ground.getFixtureList().get(0);
		assertEquals(4, ((PolygonShape)top.getShape()).getVertexCount());
		assertEquals(0.5f, top.getFriction(), 1e-6f);
		assertEquals(Boolean.TRUE, s.getCustom(top, "noPaint"));
		assertSame(top, s.getNamed(Fixture.class, "top").get(0));
		assertEquals(Shape.Type.Edge, ground.getFixtureList().get(1).getType());

		Body wheel = s.getNamed(Body.class, "leftWheel").get(0);
		assertEquals(BodyType.DynamicBody, wheel.getType());
		assertEquals(new Vector2(0.896f, 0.296f), wheel.getPosition());
		assertEquals(1.5f, wheel.getAngularVelocity(), 1e-6f);
		assertEquals(2f, wheel.getMass(), 1e-5f);
		Fixture rim = wheel.getFixtureList().get(0);
		assertEquals(0.3f, rim.getShape().getRadius(), 1e-6f);
		assertEquals(0.25f, rim.getRestitution(), 1e-6f);
		assertEquals(2, rim.getFilterData().categoryBits);
		// 65533 is 0xFFFD as a short: every mask bit except 2, the rim's own category bit, so
		// under Box2D's filtering it does not collide with fixtures in category 2.
		assertEquals((short)65533, rim.getFilterData().maskBits);
		assertEquals("leftWheel", s.getCustom(wheel, "Name"));
		assertEquals(Integer.valueOf(2), s.getCustom(wheel, "BreakLevel"));
		assertEquals(Float.valueOf(1.5f), s.getCustom(wheel, "threshold"));
		assertEquals(new Vector2(1, 2), s.getCustom(wheel, "push"));
		// Custom properties come back typed: String, Integer, Float, Vector2 and Color.
		assertEquals(Color.RED, s.getCustom(wheel, "tint"));
		assertNull(s.getNamed(Body.class, "nothing"));
		// getNamed gives null both for an unused name and for a name that only another kind of
		// item carries, here a body.
		assertNull(s.getNamed(Joint.class, "ground"));

		assertEquals(1, s.getJoints().size);
		RevoluteJoint joint = (RevoluteJoint)s.getJoints().get(0);
		assertSame(joint, s.getNamed(Joint.class, "wheelJoint").get(0));
		assertSame(ground, joint.getBodyA());
		assertSame(wheel, joint.getBodyB());
		assertTrue(joint.isMotorEnabled());
		assertEquals(-3f, joint.getMotorSpeed(), 1e-6f);
		assertEquals("leftWheelJoint", s.getCustom(joint, "Name"));
		assertEquals(new Vector2(), s.getCustom(joint, "zero"));

		RubeImage image = s.getImages().get(0);
		assertEquals("../pics/leftWheel.png", image.file);
		assertSame(wheel, image.body);
		assertEquals(1.2f, image.width, 1e-6f);
		assertEquals(0.6f, image.height, 1e-6f);
		assertEquals(0.5f, image.angleInRads, 1e-6f);
		assertTrue(image.flip);
		assertEquals(new Color(1, 0.2f, 0, 1), image.color);
		assertEquals(0.5f, image.opacity, 1e-6f);
		assertEquals(3, image.renderOrder);
		assertEquals(Integer.valueOf(1), s.getCustom(image, "layer"));

		// Without the create flag, an item with no properties gives null; with it, the returned
		// map is live, as the read below shows.
		assertNull(s.getCustomPropertiesForItem(new Object(), false));
		s.getCustomPropertiesForItem(ground, true).put("used", true);
		// setCustom adds a key that the joint did not have before.
		s.setCustom(joint, "threshold", 3f);
		assertEquals(Boolean.TRUE, s.getCustom(ground, "used"));
		assertEquals(Float.valueOf(3f), s.getCustom(joint, "threshold"));

		s.clear();
		// clear drops the world, the bodies and the custom properties, and the second clear on the
		// emptied scene is expected not to throw.
		assertNull(s.getWorld());
		assertEquals(0, s.getBodies().size);
		assertNull(s.getCustom(ground, "used"));
		s.clear();
	}
}
