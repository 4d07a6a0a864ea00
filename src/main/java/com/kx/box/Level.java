/*
 * Runs one playable level: it loads a physics scene asynchronously, steps a Box2D world with a
 * fixed time step, drives the rider's car from key or UI calls, and draws only the part of the
 * world around the camera. update() is the per-frame entry point. While a load is pending it waits
 * for assets and then calls afterSceneLoaded(), which builds the name maps, image and fill
 * spatials and a coarse grid of fixtures. After that, update() runs updatePhysics() followed by
 * renderWorld(). The Box2D contact callbacks detect ground contact, hazards, sensors and
 * checkpoints, and every world change they need is posted as a runnable that runs after a step.
 * sleepBodies() activates the bodies in grid cells near the camera and deactivates the ones left
 * behind, and the drawing code only draws those sets.
 */
package com.kx.box;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureWrap;
import com.badlogic.gdx.graphics.g2d.PolygonRegion;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.math.EarClippingTriangulator;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.JointEdge;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.QueryCallback;
import com.badlogic.gdx.physics.box2d.Shape.Type;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.pelbevex.rube.RubeScene;
import com.pelbevex.rube.loader.serializers.utils.RubeImage;
import com.kx.box.ClientListener.ClientType;
import com.kx.box.sound.SoundManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map.Entry;
import java.util.Objects;

/**
 * @Description:  the game  Level
 */

public class Level implements InputProcessor, ContactListener, Disposable {

	/**
	 * Static, so all Level instances share it; it indexes ConstValue.realLevelId when a scene is
	 * loaded, and setLevelId must set it before loadLevel runs.
	 */
	private static int levelId;


	/**
	 * Number of frames still left to ease an above-limit car speed back to MaxVelocityX; it is
	 * only refilled while isOutTrans is true.
	 */
	private int slowDownCount;

	/**
	 * Reset to false at the start of every updatePhysics and set true by preSolve when an attached
	 * wheel or the carBody touches a named non-wall body, so it reflects contacts from the current
	 * frame's steps.
	 */
	private boolean onground = true;
	private boolean isPause = false;
	private boolean isLeftPressed, isRightPressed;
	private boolean isJumping;
	public static boolean isDebug;
	private boolean isFailed;
	private boolean isWin;
	private boolean isLevelLoaded;
	private boolean isStartLoad;
	private boolean isFirstLoadThisLevel;
	/**
	 * Seconds the car has spent off the ground and nearly still (speed at most 0.1); once above 3
	 * the level fails, except in debug mode.
	 */
	private float unOpertime;

	/**
	 * Highest checkpoint number passed; only a checkpoint with a larger number moves the respawn
	 * point, so going back to an earlier checkpoint changes nothing.
	 */
	private int lastRepawnIndex = 0;
	/**
	 * World point that rider and car are moved around on a respawn load; clearAll leaves it alone,
	 * and only initLevel resets it.
	 */
	private Vector2 lastRepawnPosition = new Vector2(0, 0);

	/**
	 * How many boost or fan sensors the head or body currently overlaps; beginContact raises it,
	 * endContact lowers it, and while it is above zero transfer() runs every frame.
	 */
	private int transfercount;
	/**
	 * Separate scene set through initMarioScene; its named bodies give the layout of the rider and
	 * car parts, which is shifted to the respawn point.
	 */
	private static RubeScene marioScene;
	/**
	 * Target direction for transfer(), taken from the sensor name's numeric fields with x negated.
	 */
	private Vector2 transferDirection = new Vector2();

	/**
	 * Counts seconds from loadLevel; it gates the end of loading and, after loading, decides when
	 * the loading overlay is hidden.
	 */
	private float startTime = 0;
	/**
	 * Seconds left in a force-based jump; updatePhysics pushes carBody up until it drops below
	 * zero.
	 */
	private float jumpTime = 0;   

	/**
	 * Head position and camera position from the previous camera update; updateCamera moves the
	 * camera by the head's change since then.
	 */
	private Vector2 lastHeadPos = new Vector2(), lastCameraPos = new Vector2();

	/**
	 * Repeating fill texture for the level's static ground, built lazily on the first painted
	 * fixture and cleared by clearAll so the next level picks its own.
	 */
	private TextureRegion fillTextureRegion;

	/**
	 * World bounds of the activation grid, taken from the two border bodies in queryAll.
	 */
	private float left, right, bottom, top;
	/**
	 * Grid cell size in world units: 16/3 ≈ 5.33 wide and 9.6/3 = 3.2 high.
	 */
	private float widthGrid = 16f / 3, heightGrid = 16f * 0.6f / 3;

	//查询box2d 效果存储
	private HashSet<Fixture> setFixAABB = new HashSet<Fixture>();
	/**
	 * Bodies in the cells covered by the camera window at the last grid change; setLastBodyAABB
	 * holds the set from the change before it.
	 */
	private HashSet<Body> setBodyAABB = new HashSet<Body>();
	private HashSet<Body> setLastBodyAABB = new HashSet<Body>();
	
	/**
	 * isOutTrans is true at level start and after leaving every boost zone, so the next over-limit
	 * speed starts a fresh slow-down; isFanTrans picks FanSpeed over TransferSpeed.
	 */
	private boolean isOutTrans, isFanTrans;

	/**
	 * X positions of the border bodies; updateCamera keeps the camera centre 8 units inside them.
	 */
	private float leftBound, rightBound;

	/**
	 * Column (w) and row (h) counts of queryGrid, computed in queryAll.
	 */
	private int   w, h;
	/**
	 * Cell range (left, bottom, right, top) used by the last rebuild in sleepBodies; clearAll sets
	 * lastL and lastB to -1 so the first call after a load always rebuilds.
	 */
	private int lastL, lastB, lastR, lastT;
	
	/**
	 * Scratch reference for swapping the current and last body sets in sleepBodies.
	 */
	private HashSet<Body> setTmp = null;

	/**
	 * Query callback that adds each reported fixture and its body to the current sets; returning
	 * true keeps the query going over every overlapping fixture.
	 */
	QueryCallback callback = new QueryCallback() {
		Body body;

		@Override
		public boolean reportFixture(Fixture fixture) {
			setFixAABB.add(fixture);
			body = fixture.getBody();
			setBodyAABB.add(body);
			String bodyName = getBodyName(body);
			// for doodle 将线条所属人物整体加入
			if (bodyName.startsWith("Doodle")) {
				// A body whose name starts with "Doodle" pulls in every body sharing its first
				// name field, e.g. a name "Doodle2_leg" gives the prefix "Doodle2_", so a figure
				// is handled as a whole.
				String prefix = bodyName.split("_")[0] + "_";
				for (Entry<String, Body> entry : nameBodyMap.entrySet()) {
					if (entry.getKey().startsWith(prefix)) {
						setBodyAABB.add(entry.getValue());
					}
				}
			}
			return true;
		}
	};
	
	/**
	 * Indexed [row][column], where row m covers y from bottom + m*heightGrid and column n covers x
	 * from left + n*widthGrid; each Grid holds the fixtures found in that cell when the level
	 * loaded.
	 */
	private Grid[][] queryGrid;

	/**
	 * Static scratch vectors shared by every method and instance; a value held in one is
	 * overwritten by any later call that uses it, e.g. isCloseToHead.
	 */
	private static final Vector2 tmpVectorA = new Vector2();
	private static final Vector2 tmpVectorB = new Vector2();

	/**
	 * Frame time not yet used by fixed physics steps; it carries over to the next frame.
	 */
	private float mAccumulator;
	private CrazyWheel game;
	public OrthographicCamera worldCamera;
	/**
	 * World points used only for debug camera dragging: mCamPos is the touch-down point and
	 * mCurrentPos the drag point.
	 */
	private Vector3 mCamPos, mCurrentPos;

	private World mWorld;

	// box2d renders
	private Box2DDebugRenderer mDebugRender;
	private PolygonSpriteBatch mPolyBatch;
	private SpriteBatch mBatch;
	private ShapeRenderer mShapRender;
	// rube
	private RubeScene mScene;
	/**
	 * Two-way maps between the scene's "Name" custom property and its bodies; getBody and
	 * getBodyName return null for anything unregistered.
	 */
	private HashMap<String, Body> nameBodyMap;
	private HashMap<Body, String> bodyNameMap;
	private HashMap<String, Joint> nameJointMap;

	/**
	 * Work that changes the world (joints, activity, transforms, velocities from contacts) is
	 * queued here and run by processRunnables after each step, because Box2D locks the world
	 * during a step and its callbacks.
	 */
	private ArrayList<Runnable> runnables;
	private ArrayList<Bomb> bombList;
	private ArrayList<Body> bombBodyList;
	
	/**
	 * Bodies already handled once: stuck blades, collected BCHP items and bodies whose wood sound
	 * has played.
	 */
	private HashSet<Body> ignoreBodySet;
	/**
	 * Image spatials grouped per body in scene order; index 0 is the one swapped by blood, shield
	 * and item effects.
	 */
	private HashMap<Body, Array<SimpleSpatial>> mSpatials;
	private HashMap<Body, Array<PolySpatial>> mPolySpatials;
	
	/**
	 * Fill polygon per painted fixture, so AABBDraw can draw fills for just the fixtures in view.
	 */
	private HashMap<Fixture, PolySpatial> mFIxPolySpatials;

	/**
	 * Rider and car bodies looked up by name in initBodyJoints; they are refreshed on every load.
	 */
	private Body head, carBody, leftWheel, rightWheel;
	/**
	 * The two bodies whose names end in "border", ordered by x; their positions set the grid and
	 * camera bounds.
	 */
	private Body leftBoundBody, rightBountBody;

	/**
	 * Runs the shield expiry delay; update() advances it every frame.
	 */
	private SequenceAction sequenceAction;
	private Mario mario;

	/**
	 * Solver iterations passed to World.step, taken from the scene and lowered on small phones.
	 */
	private int mVelocityIter, mPositionIter;

	public static  boolean isTimeDisplay = false;
	/**
	 * Next checkpoint number that the debug respawn key jumps to; it wraps back to 1.
	 */
	private int zhoushengjie = 1;

	/**
	 * Builds the camera, renderers and empty containers; no scene exists until initLevel starts a
	 * load.
	 */
	public Level(CrazyWheel game) {
		this.game = game;
		mCamPos = new Vector3();
		mCurrentPos = new Vector3();
		worldCamera = new OrthographicCamera(ConstValue.WorldViewWidth, ConstValue.WorldViewHeight);
		worldCamera.position.set(8, 4.8f, 0);
		worldCamera.zoom = 1;
		worldCamera.update();
		mDebugRender = new Box2DDebugRenderer();
		mPolyBatch = new PolygonSpriteBatch();
		// This batch comes from CrazyWheel and is not disposed in dispose(), unlike the polygon
		// batch and the debug and shape renderers.
		mBatch = CrazyWheel.getSpriteBatch();
		mShapRender = new ShapeRenderer();

		nameBodyMap = new HashMap<String, Body>();
		nameJointMap = new HashMap<String, Joint>();
		bodyNameMap = new HashMap<Body, String>();

		runnables = new ArrayList<Runnable>();
		bombBodyList = new ArrayList<Body>();
		bombList = new ArrayList<Bomb>();

		ignoreBodySet = new HashSet<Body>();

		mFIxPolySpatials = new HashMap<Fixture, PolySpatial>();

		mario = new Mario(this);
		sequenceAction = new SequenceAction();

		// Camera-centred window of 19.2 by 11.52 world units that sleepBodies maps onto grid
		// cells.
		aabbRect = new Rectangle();
		aabbRect.setSize(19.2f, 11.52f);
		// Three item flags, read through hasItem: index 1 protects against UpThorn contacts and
		// index 2 is a one-hit shield.
		items = new boolean[3];
		items[0] = items[1] = items[2] = false;
	}

	// 显示body 对应的图片
	private void activeBody(final String name) {
		postRunnable(new Runnable() {
			@Override
			public void run() {
				Body body = getBody(name);
				if (!body.isActive()) {
					CrazyWheel.log("Active : " + name);
					body.setActive(true);
					body.setAwake(true);
				}
			}
		});
	}

	/**
	 * The call order matters: initBodyJoints finds the named bodies and borders that the camera,
	 * bounds and grid need, and queryAll must build queryGrid before sleepBodies reads it. On a
	 * first load the respawn point comes from the left wheel. On a respawn load every rider and
	 * car body is moved to the same place relative to the respawn point as in the separate rider
	 * scene.
	 */
	private void afterSceneLoaded() {
		isPause = false;
		isFailed = false;
		mScene = Assets.getRubeScene(ConstValue.realLevelId[levelId]);
		mWorld = mScene.getWorld();
		//有时候加载出来但是不能用
		if (mWorld == null) {
			loadLevel(levelId);
			CrazyWheel.error("Load failed, retry");
		} else {
			// Small phones skip continuous collision and use 4 velocity and 2 position iterations
			// to save time per step.
			if (CrazyWheel.isSmallPhone) {
				mWorld.setContinuousPhysics(false);
			}
			mWorld.setContactListener(this);
			mVelocityIter = mScene.velocityIterations;
			mPositionIter = mScene.positionIterations;
			if (CrazyWheel.isSmallPhone) {
				mVelocityIter = 4;
				mPositionIter = 2;
			}
			initBodyJoints();
			createSpatialsFromRubeImages(mScene);
			createPolySpatialsFromRubeFixtures(mScene);

			mario.init(this, mScene);

			leftBound = leftBoundBody.getPosition().x;
			rightBound = rightBountBody.getPosition().x;
			tmpVectorA.set(head.getPosition());
			lastHeadPos.set(tmpVectorA);
			// tmpVectorA becomes the camera point (head plus initial offset), so lastCameraPos
			// ends up equal to the camera position.
			worldCamera.position.set(tmpVectorA.add(ConstValue.InitCameraX, ConstValue.InitCameraY), 0);
			worldCamera.update();
			lastCameraPos.set(tmpVectorA);

			// queryAll deactivates every body outside ConstValue.setAll; the sleepBodies call
			// below then reactivates those near the camera.
			queryAll();

			if (isFirstLoadThisLevel) {
				sleepBodies();
				// Respawn point defaults to the left wheel's start shifted 0.296 down and left.
				lastRepawnPosition.set(leftWheel.getPosition().sub(0.296f, 0.296f));
			} else {
				SoundManager.pendingPlaySound("fx_revive");
				for (String name : ConstValue.MarioBodyName) {
					Body body = getBody(name);
					tmpVectorA.set(marioScene.getNamed(Body.class, name).get(0).getPosition());
					// Each part's layout position is shifted by the respawn point, with x moved
					// 0.6 left, and the angle is reset to 0.
					tmpVectorA.add(lastRepawnPosition.x - 0.6f, lastRepawnPosition.y);
					body.setTransform(tmpVectorA, 0);
				}
				for (String name : ConstValue.CarBodyName) {
					Body body = getBody(name);
					tmpVectorA.set(marioScene.getNamed(Body.class, name).get(0).getPosition());
					tmpVectorA.add(lastRepawnPosition.x - 0.6f, lastRepawnPosition.y);
					body.setTransform(tmpVectorA, 0);
					body = getBody(name);
				}

				tmpVectorA.set(head.getPosition());
				lastHeadPos.set(tmpVectorA);
				worldCamera.position.set(tmpVectorA.add(ConstValue.InitCameraX, ConstValue.InitCameraY), 0);
				worldCamera.update();
				lastCameraPos.set(tmpVectorA);
				// Camera and lastHeadPos are reset after the move, so updateCamera doesn't see the
				// teleport as head movement.
				sleepBodies();

			}

		}
	}

	/**
	 * bodyA is the rider or car part's name, nameA the other body's name, bodyB the other body.
	 * Returns true for any thorn body, which ends beginContact's checks, except on a first touch
	 * by a wheel or the hat, which returns false and leaves the thorn clean. The "Blood" property
	 * makes the bloody image swap happen only once per thorn, and this method never fails the
	 * level.
	 */
	private boolean checkThorn(String bodyA, String nameA, Body bodyB, Contact contact) {
		if (nameA.contains("thorn_") || nameA.contains("thornDown_")) {
			if (getCustomProperty(bodyB, "Blood") == null) {
				if (bodyA.endsWith("Wheel") || bodyA.equals("hat")) {
					return false;
				}
				setCustomProperty(bodyB, "Blood", true);
				boolean isHandle = false;
				if (nameA.contains("thorn_")) {
					SimpleSpatial simpleSpatial = mSpatials.get(bodyB).get(0);
					if (simpleSpatial != null) {
						// The random value 1..3 becomes 'a'..'c' through getChar, e.g. 2 gives
						// suffix "b".
						simpleSpatial.setRegion("BRNail5x1_Spike_Blood_up_" + getChar(MathUtils.random(1, 3)));
					}
					isHandle = true;
				} else if (nameA.contains("thornDown_")) {
					SimpleSpatial simpleSpatial = mSpatials.get(bodyB).get(0);
					if (simpleSpatial != null) {
						simpleSpatial.setRegion("BPDownNail5x3_Spike_Blood_" + getChar(MathUtils.random(1, 3)));
					}
					isHandle = true;
				}
				if (isHandle) {
					SoundManager.pendingPlaySound("fx_blade");
					return true;
				}

			}
			return true;
		}
		return false;
	}

	/**
	 * Only reacts on the first touch, when the manifold has a single point. The point is copied
	 * because the manifold's vectors are reused after the callback. The body is stopped at once,
	 * but the joint is made in a runnable because the world is locked. ignoreBodySet keeps the
	 * same blade from being handled twice.
	 */
	private void checkblade(Contact contact, final Body main, final Body connect) {
		if (ignoreBodySet.contains(connect)) {
			return;
		}
		//只是刚碰到时
		if (contact.getWorldManifold().getNumberOfContactPoints() == 1) {
			connect.setLinearVelocity(0, 0);
			ignoreBodySet.add(connect);
			final Vector2[] tmp;
			tmp = new Vector2[] { contact.getWorldManifold().getPoints()[0].cpy() };
			postRunnable(new Runnable() {
				@Override
				public void run() {
					String bodyA = getBodyName(main);
					// A blade hitting the head is blocked by the shield and nothing else happens;
					// without a shield the level fails, and the blade is still stuck in below.
					if (bodyA.equals("head")) {
						if (hasItem(2)) {
							item3Remove();
							return;
						}
						CrazyWheel.log("head get blade  --------------failed");
						failed();
					}
					connect.setLinearVelocity(0, 0);
					// The stuck blade becomes a light sensor with the hit part's collision filter,
					// so it hangs on without pushing anything.
					connect.setGravityScale(0.1f);
					if (connect.getFixtureList().size > 0) {
						connect.getFixtureList().get(0).setSensor(true);
					}
					connect.getFixtureList().get(0).setFilterData(main.getFixtureList().get(0).getFilterData());

					RevoluteJointDef def = new RevoluteJointDef();
					def.bodyA = connect;
					def.bodyB = main;
					def.localAnchorA.set(connect.getLocalPoint(tmp[0]));
					def.localAnchorB.set(main.getLocalPoint(tmp[0]));
					def.collideConnected = false;
					// Reference angle is the current relative angle, so the joint holds the blade
					// at the angle it hit with.
					def.referenceAngle = main.getAngle() - connect.getAngle();
					mWorld.createJoint(def);
					CrazyWheel.error("Blade hit");
					SoundManager.pendingPlaySound("fx_knifeHit");
					blooding(main, null);
				}
			});
		}
	}

	/**
	 * Builds textured fill polygons for ground fixtures. Only static, non-sensor fixtures not
	 * marked "noPaint" are used, and nothing is built for level 0. Vertices are rotated by the
	 * body angle (in degrees), moved by the body position, scaled by RATIO, and ear-clipping
	 * triangulated. Each fill is stored per fixture for drawing and per body for
	 * clearImagesOfBody.
	 */
	private void createPolySpatialsFromRubeFixtures(RubeScene scene) {
		Array<Body> bodys = scene.getBodies();
		if (bodys == null || bodys.size <= 0)
			return;
		mPolySpatials = new HashMap<Body, Array<PolySpatial>>();
		Vector2 pos = new Vector2();
		for (int b = 0; b < bodys.size; b++) {
			Body body = bodys.get(b);
			pos.set(body.getPosition());
			float rot = body.getAngle() * MathUtils.radiansToDegrees;
			Array<Fixture> fixtures = body.getFixtureList();
			if (fixtures == null || fixtures.size <= 0)
				continue;
			for (int i = 0; i < fixtures.size; i++) {
				Fixture fixture = fixtures.get(i);
				Boolean b1 = (Boolean) mScene.getCustom(fixture, "noPaint");
				//不画noPaint的 sensor的  以及非static的body
				if ((b1 != null && b1) ||//
						body.getType() != BodyType.StaticBody || levelId <= 0 || fixture.isSensor()) {
					continue;
				}
				if (fillTextureRegion == null) {
					// Fill textures cycle through 1..5 by level, e.g. level 7 gives (7-1)%5+1 = 2.
					Texture fillTexture = Assets.getFillTexture((levelId - 1) % 5 + 1);
					fillTexture.setWrap(TextureWrap.Repeat, TextureWrap.Repeat);
					fillTextureRegion = new TextureRegion(fillTexture);
				}
				PolySpatial polySprite = null;
				if (fixture.getType() == Type.Polygon) {
					PolygonShape polygon = (PolygonShape) fixture.getShape();
					int count = polygon.getVertexCount();
					float[] verticesArr = new float[2 * count];
					if (body.getType() == BodyType.StaticBody) {
						for (int v = 0; v < count; v++) {
							polygon.getVertex(v, tmpVectorA);
							tmpVectorA.rotate(rot);
							tmpVectorA.add(pos);
							verticesArr[2 * v] = tmpVectorA.x * ConstValue.RATIO;
							verticesArr[2 * v + 1] = tmpVectorA.y * ConstValue.RATIO;
						}
						PolygonRegion polyReg = new PolygonRegion(this.fillTextureRegion, verticesArr, new EarClippingTriangulator().computeTriangles(verticesArr).toArray());
						polySprite = new PolySpatial(polyReg);
					} else {
						for (int v = 0; v < count; v++) {
							polygon.getVertex(v, tmpVectorA);
							verticesArr[2 * v] = tmpVectorA.x * ConstValue.RATIO;
							verticesArr[2 * v + 1] = tmpVectorA.y * ConstValue.RATIO;
						}

						PolygonRegion polyReg = new PolygonRegion(this.fillTextureRegion, verticesArr, new EarClippingTriangulator().computeTriangles(verticesArr).toArray());
						polySprite = new PolySpatial(polyReg, body);
					}
				} else if (fixture.getType() == Type.Circle) {
					CircleShape circle = (CircleShape) fixture.getShape();
					float radius = circle.getRadius();
					// Circles become polygons with 32 vertices per unit of radius, truncated, e.g.
					// radius 0.5 gives 16 vertices spaced 22.5 degrees apart around the circle's
					// local centre.
					int count = (int) (32 * radius);
					float[] verticesArr = new float[2 * count];
					if (body.getType() == BodyType.StaticBody) {
						tmpVectorB.set(circle.getPosition());
						for (int c = 0; c < count; c++) {
							tmpVectorA.set(radius, 0);
							tmpVectorA.rotate(360f * c / count);
							tmpVectorA.add(tmpVectorB);
							tmpVectorA.rotate(rot);
							tmpVectorA.add(pos);
							verticesArr[2 * c] = tmpVectorA.x * ConstValue.RATIO;
							verticesArr[2 * c + 1] = tmpVectorA.y * ConstValue.RATIO;
						}
						PolygonRegion polyReg = new PolygonRegion(this.fillTextureRegion, verticesArr, new EarClippingTriangulator().computeTriangles(verticesArr).toArray());
						polySprite = new PolySpatial(polyReg);
					} else {
						tmpVectorB.set(circle.getPosition());
						for (int c = 0; c < count; c++) {
							tmpVectorA.set(radius, 0);
							tmpVectorA.rotate(360f * c / count);
							tmpVectorA.add(tmpVectorB);
							verticesArr[2 * c] = tmpVectorA.x * ConstValue.RATIO;
							verticesArr[2 * c + 1] = tmpVectorA.y * ConstValue.RATIO;
						}
						PolygonRegion polyReg = new PolygonRegion(this.fillTextureRegion, verticesArr, new EarClippingTriangulator().computeTriangles(verticesArr).toArray());
						polySprite = new PolySpatial(polyReg, body);
					}
				}
				if (polySprite != null) {
					mFIxPolySpatials.put(fixture, polySprite);
					Array<PolySpatial> spatialArray = mPolySpatials.get(body);
					if (spatialArray == null) {
						spatialArray = new Array<PolySpatial>();
						spatialArray.add(polySprite);
						mPolySpatials.put(body, spatialArray);
					} else {
						spatialArray.add(polySprite);
					}
				}
			}
		}
	}

	/**
	 * Makes one image spatial per scene image. The atlas region is found from the file name
	 * without folders or ".png", e.g. "gfx/BMFan.png" gives "BMFan". Spatials are grouped per body
	 * in scene order, so the first image listed for a body is index 0. Fan images get a two-frame
	 * animation, and "BCHP.png" gets setFudong.
	 */
	private void createSpatialsFromRubeImages(RubeScene scene) {
		Array<RubeImage> images = scene.getImages();
		if (images == null || images.size <= 0)
			return;
		mSpatials = new HashMap<Body, Array<SimpleSpatial>>();
		int index = 0;
		for (int i = 0; i < images.size; i++) {
			RubeImage image = images.get(i);
			tmpVectorA.set(image.width, image.height);
			Body body = image.body;
			String[] split = image.file.split("/");
			String imageName = split[split.length - 1];
			TextureRegion regionImage = Assets.findRegion(imageName.replace(".png", ""));
			// Each spatial gets its own TextureRegion, so a later setRegion on one spatial doesn't
			// change the shared atlas region.
			TextureRegion region = new TextureRegion(regionImage);
			SimpleSpatial spatial = new SimpleSpatial(region, image.flip, image.body, image.color, tmpVectorA, image.center,
					image.angleInRads * MathUtils.radiansToDegrees);
			index += 1;

			if (imageName.contains("BMFan")) {
				spatial.setAnim("BMFan_a", "BMFan_b");
			}
			if (imageName.equals("BCHP.png")) {
				spatial.setFudong();
			}

			Array<SimpleSpatial> spatialArray = mSpatials.get(body);
			if (spatialArray == null) {
				spatialArray = new Array<SimpleSpatial>();
				spatialArray.add(spatial);
				mSpatials.put(body, spatialArray);
			} else {
				spatialArray.add(spatial);
			}
		}
	}

	public static int getLevelId() {
		return levelId;
	}

	/**
	 * Debug jump to checkpoints "C_1_repawnPoint", "C_2_repawnPoint" and so on, in turn; when the
	 * next number has no body the counter restarts at 1. With two checkpoints, presses go 1, 2, 1,
	 * 2.
	 */
	private void goToNextRepawnPos() {
		if (getBody("C_" + zhoushengjie + "_repawnPoint") == null) {
			zhoushengjie = 1;
		}
		lastRepawnPosition.set(getBody("C_" + zhoushengjie++ + "_repawnPoint").getPosition());

		repawn();
	}

	/**
	 * Registers every body with a "Name" property in both maps and sets initial flags. Bodies
	 * ending in "_T" start inactive until a sensor activates them. Rider bodies get BreakLevel 0,
	 * and bodies in ConstValue.setAll may never sleep. Of the "border" bodies, the one with the
	 * smaller x becomes the left bound. The rider and car references are set only when the scene
	 * has joints.
	 */
	private void initBodyJoints() {
		Array<Body> bodys = mScene.getBodies();
		if (bodys == null) {
			CrazyWheel.error("NO  bodys");
		} else {
			for (Body body : bodys) {
				String bodyName = (String) mScene.getCustom(body, "Name");
				if (bodyName != null) {
					//有些下标的 隐藏
					if (bodyName.endsWith("_T")) {
						body.setActive(false);
					}
					if (ConstValue.setMario.contains(bodyName)) {
						mScene.setCustom(body, "BreakLevel", 0);
					}
					if (ConstValue.setAll.contains(bodyName)) {
						body.setSleepingAllowed(false);
					}
					nameBodyMap.put(bodyName, body);
					bodyNameMap.put(body, bodyName);

					// The first border found is taken as left; a later one replaces it if it lies
					// further left, otherwise it becomes the right bound.
					if (bodyName.endsWith("border")) {
						if (leftBoundBody == null) {
							leftBoundBody = body;
						} else if (leftBoundBody.getPosition().x > body.getPosition().x) {
							rightBountBody = leftBoundBody;
							leftBoundBody = body;
						} else {
							rightBountBody = body;
						}
						CrazyWheel.log("find bound :" + body.getPosition());
					}
				}
			}
			Array<Joint> joints = mScene.getJoints();
			if (joints == null) {
				CrazyWheel.error("NO  joints");
			} else {
				for (Joint joint : joints) {
					String jointName = (String) mScene.getCustom(joint, "Name");
					nameJointMap.put(jointName, joint);
				}

				head = getBody("head");
				carBody = getBody("carBody");
				leftWheel = getBody("leftWheel");
				rightWheel = getBody("rightWheel");
				carBody.setLinearDamping(ConstValue.CarBodyDamping);
			}
		}
	}

	public static void initMarioScene(RubeScene scene) {
		marioScene = scene;
	}

	/**
	 * Order: the config is refreshed, the id stored and all per-level state cleared (which also
	 * zeroes startTime), then the async scene load is requested and update() starts polling
	 * through isStartLoad.
	 */
	private void loadLevel(int levelId) {
		ConfigTool.refreshConfig();
		setLevelId(levelId);
		clearAll();
		Assets.loadRubeSence(ConstValue.realLevelId[levelId]);
		CrazyWheel.isShowLoading = true;
		isStartLoad = true;
	}

	/**
	 * Runs and removes queued work from newest to oldest; work posted while this runs is appended
	 * past the current index, so it waits for the next call.
	 */
	private void processRunnables() {
		for (int i = runnables.size() - 1; i >= 0; i--) {
			runnables.remove(i).run();
		}
	}

	/**
	 * Splits the bounds into cells and records which fixtures overlap each one, so sleepBodies can
	 * find nearby bodies without querying the world every frame. Example: a span of 100 units
	 * gives w = (int)(100/5.33 + 1) = 19 columns, reaching up to 101.3.
	 */
	private void queryAll() {
		Query query = new Query();

		left = leftBoundBody.getPosition().x;
		right = rightBountBody.getPosition().x;
		bottom = leftBoundBody.getPosition().y;
		top = rightBountBody.getPosition().y;

		w = (int) ((right - left) / widthGrid + 1);
		h = (int) ((top - bottom) / heightGrid + 1);

		queryGrid = new Grid[h][w];
		mDebugRender.render(mWorld, worldCamera.combined);
		for (int m = h - 1; m > -1; m--) {
			for (int n = 0; n < w; n++) {
				// setList gives the collector a fresh list for each cell, so each Grid keeps its
				// own fixtures.
				query.setList();
				mWorld.QueryAABB(query, left + n * widthGrid, bottom + m * heightGrid, left + (n + 1) * widthGrid, bottom + (m + 1) * heightGrid);
				queryGrid[m][n] = new Grid(m, n, query.getList());
			}
		}

		for (Body body : mScene.getBodies()) {
			if (!ConstValue.setAll.contains(getBodyName(body))) {
				body.setActive(false);
			}
		}
	}

	/**
	 * Draws scenery first through AABBDraw, then the rider and car images in ConstValue.DrawOrder
	 * for bodies within reach of the camera centre, then bombs, all in one batch pass after the
	 * scenery.
	 */
	private void renderWorld(float delta) {

		long t1 = System.currentTimeMillis();
		//实现一个窗口大小的可以画东西的事情
		AABBDraw(delta);

		if (isTimeDisplay) {
			CrazyWheel.log("Image draw cost " + (System.currentTimeMillis() - t1));
		}
		long t2 = System.currentTimeMillis();
		mBatch.setProjectionMatrix(worldCamera.combined);
		mBatch.begin();
		for (String name : ConstValue.DrawOrder) {
			Body body = getBody(name);
			if (isCloseToHead(body))
				for (SimpleSpatial simpleSpatial : mSpatials.get(body))
					simpleSpatial.render(mBatch, delta);
		}


		if (isTimeDisplay) {
			CrazyWheel.log("Man draw cost " + (System.currentTimeMillis() - t2));
		}

		// Walks backwards so removing a finished bomb doesn't skip the next one; live bombs are
		// advanced and drawn in the same pass.
		for (int i = bombList.size() - 1; i >= 0; i--) {
			Bomb bomb = bombList.get(i);
			if (bomb.isFinished()) {
				bombList.remove(i);
			} else {
				bomb.act(delta);
				bomb.draw(mBatch, delta);
			}
		}
		mBatch.end();

	}



	/**
	 * Handles contacts where exactly one fixture is a sensor. Returns true when a known sensor
	 * kind is matched, which stops beginContact's later checks. BCHP items, and sensors that match
	 * nothing, return false. One-time sensors store a "used" property on the sensor body.
	 */
	private boolean sensorTriggered(Contact contact, Fixture a, Fixture b, Body bodyA, Body bodyB) {

		if (a.isSensor() && !b.isSensor() || !a.isSensor() && b.isSensor()) {
			Fixture sensor = null;
			Fixture other = !a.isSensor() ? a : b;
			sensor = (a.isSensor()) ? a : b;
			final Body sensorBody = sensor.getBody();
			final Body otherBody = other.getBody();
			String sensorName = Objects.toString(getBodyName(sensorBody), "");
			String otherName = Objects.toString(getBodyName(otherBody), "");

			// The goal sensor counts once, and only for head or body; reaching it after failing
			// doesn't win.
			if (sensorName.endsWith("_End") && (otherName.equals("head") || otherName.equals("body"))) {
				if (mScene.getCustom(sensorBody, "used") != null) {
					return true;
				}
				mScene.getCustomPropertiesForItem(sensorBody, true).put("used", true);
				if (!isFailed) {
					success();
				}
				return true;
			} else if (sensorName.endsWith("BDPlatform5x1_S") || sensorName.endsWith("BDPlatform10x1_S")
					|| sensorName.endsWith("BDPlatform5x1r_S") || sensorName.endsWith("BDPlatform5x1f_S")
					|| sensorName.endsWith("BDTriangle5x5_S") || sensorName.endsWith("BDBall5x5_S")
					|| sensorName.endsWith("BDSquare5x5_S") || sensorName.endsWith("BPDownNail5x3_S")) {
				// A trap's "_S" sensor activates its "_T" body when the rider or a wheel enters,
				// e.g. "A_BDBall5x5_S" gives "A_BDBall5x5_T".
				if (otherName.equals("head") || otherName.equals("body") || otherName.contains("Wheel")) {
					activeBody(sensorName.replace("_S", "_T"));
				}
				if (sensorName.endsWith("BPDownNail5x3_S")) {
					// Down-nail traps also activate "_T_T" and seven thorn bodies, e.g.
					// "A_BPDownNail5x3_S" gives "A_thornDown_0_T" to "A_thornDown_6_T".
					activeBody(sensorName.replace("_S", "_T_T"));
					for (int i = 0; i < 7; i++) {
						activeBody(sensorName.replace("BPDownNail5x3_S", "thornDown_" + i + "_T"));
					}
				}
				return true;
			} else if (sensorName.endsWith("BMMine")) {
				if (mScene.getCustom(sensorBody, "used") == null) {
					mScene.getCustomPropertiesForItem(sensorBody, true).put("used", true);
					// A mine starts one Bomb whoever touches it, and the "used" property keeps it
					// from starting again.
					bombList.add(new Bomb(getBody(sensorName), this));
				}
				return true;
			} else if (sensorName.contains("BMBoost") || sensorName.contains("BMFan")) {
				if (otherName.equals("head") || otherName.equals("body")) {
					// Second and third name fields are the zone vector, e.g. "BMBoost_1_0" gives
					// (1, 0) and a direction of (-1, 0).
					String[] tmp = sensorName.split("_");
					tmpVectorA.set(Float.parseFloat(tmp[1]), Float.parseFloat(tmp[2]));
					transfercount++;
					transferDirection.set(-tmpVectorA.x, tmpVectorA.y);
					if (sensorName.contains("BMFan")) {
						isFanTrans = true;
					} else {
						isFanTrans = false;
					}
					// The loop sound starts only on entering the first overlapping zone, so nested
					// zones don't stack sounds.
					if (transfercount == 1) {
							if (isFanTrans) {
								SoundManager.playLoopSound("fx_fan");
							} else {
								SoundManager.playLoopSound("fx_speedZone");
							}
							CrazyWheel.error("Transfer Begin " + tmpVectorA);
						}
					isOutTrans = false;
				}
				return true;
			} else if (sensorName.endsWith("BMBlade_S")) {
				final Body blade = getBody(sensorName.replace("_S", ""));
				if (mScene.getCustom(sensorBody, "used") != null) {
					return true;
				}
				mScene.getCustomPropertiesForItem(sensorBody, true).put("used", true);
				SoundManager.pendingPlaySound("fx_knife");
				// Deferred because joints can't be destroyed while the world is locked; the blade
				// is freed from its mounts, turned 180 degrees from the direction toward the
				// rider's body, set as a bullet, and launched.
				postRunnable(new Runnable() {
					@Override
					public void run() {
						for (JointEdge j : blade.getJointList()) {
							mWorld.destroyJoint(j.joint);
						}
						tmpVectorA.set(getBody("body").getPosition());
						tmpVectorA.sub(blade.getPosition());
						float rot = tmpVectorA.angle() - 180;
						blade.setTransform(blade.getPosition(), (float) Math.toRadians(rot));
						blade.setBullet(true);
						// When y is not zero the offset is rescaled so that |x| is 1 and the slope
						// is kept, e.g. (-4, 2) becomes (-1, 0.5), then multiplied by BladeSpeed.
						// A purely horizontal offset is used unscaled.
						if (tmpVectorA.y != 0) {
							if (tmpVectorA.x < 0) {
								float div = tmpVectorA.y / tmpVectorA.x;
								tmpVectorA.set(-1, -div);
							} else if (tmpVectorA.x == 0) {
								tmpVectorA.set(0, tmpVectorA.y < 0 ? -1 : 1);
							} else {
								float div = tmpVectorA.y / tmpVectorA.x;
								tmpVectorA.set(1, div);
							}
							tmpVectorA.scl(ConstValue.BladeSpeed);
						}
						blade.setLinearVelocity(tmpVectorA);
					}
				});
				return true;
			} else if (!otherName.equals("hat") && sensorName.endsWith("UpThorn2x3") && ConstValue.setMario.contains(otherName)) {
				if (isFailed) {
					return true;
				}
				SoundManager.pendingPlaySound("fx_blade");
				if (hasItem(2)) {
					item3Remove();
					return true;
				}
				SimpleSpatial spatial = getSimpleSpatial(sensorBody);
				spatial.setRegion("BPUpThorn2x3_" + (char) (MathUtils.random(0, 2) + 'a'));
				CrazyWheel.log("UpThorn2x3  touch head or body --------------failed");
				blooding(otherBody, null);
				if (hasItem(1)) {
					return true;
				}
				failed();
				return true;
			} else if (sensorName.endsWith("BCHP") && ConstValue.setAll.contains(otherName)) {
				if (ignoreBodySet.contains(sensorBody)) {
					return true;
				}
				ignoreBodySet.add(sensorBody);
				clearImagesOfBody(sensorBody);
				CrazyWheel.log("add one life  ");
				SoundManager.playing("fx_heart");
			}
		}
		return false;
	}

	public static void setLevelId(int levelId) {
		Level.levelId = levelId;
	}

	
	/**
	 * Position is set from the camera on every sleepBodies call; the size stays fixed.
	 */
	private Rectangle aabbRect;
	/**
	 * Maps the camera window onto grid cells and rebuilds the active body set only when that cell
	 * range changes. Example: camera x 20 with left 0 gives window x 10.4, l = (int)(10.4/5.33) =
	 * 1 and r = (int)(29.6/5.33) = 5. Casting to int truncates toward zero, so a window edge less
	 * than one cell outside the grid still gives 0.
	 */
	private void sleepBodies() {
		aabbRect.setPosition(worldCamera.position.x - aabbRect.getWidth() / 2f, worldCamera.position.y - aabbRect.getHeight() / 2f);
		int l = (int) ((aabbRect.getX() - left) / widthGrid), //
				b = (int) ((aabbRect.getY() - bottom) / heightGrid), //
				r = (int) ((aabbRect.getX() + aabbRect.getWidth() - left) / widthGrid), //
				t = (int) ((aabbRect.getY() + aabbRect.getHeight() - bottom) / heightGrid);

		if (isDebug) {
			mDebugRender.render(mWorld, worldCamera.combined);
			mShapRender.setProjectionMatrix(worldCamera.combined);
			mShapRender.begin(ShapeType.Line);
			mShapRender.setColor(Color.RED);

			for (int i = b; i <= t; i++) {
				for (int k = l; k <= r; k++) {
					mShapRender.rect(left + k * widthGrid, bottom + i * heightGrid, widthGrid, heightGrid);
				}
			}

			mShapRender.setColor(Color.GREEN);
			mShapRender.rect(aabbRect.getX(), aabbRect.getY(), aabbRect.getWidth(), aabbRect.getHeight());

			mShapRender.end();
		}

		// The sets are rebuilt only when the cell range changes, which keeps the per-frame cost
		// small while the camera stays inside the same cells.
		if (l != lastL || b != lastB || r != lastR || t != lastT) {
			lastB = b;
			lastL = l;
			lastR = r;
			lastT = t;

			// The old current set becomes the last set and the cleared old last set is reused as
			// the new current set, so no set is allocated per rebuild.
			setFixAABB.clear();
			setLastBodyAABB.clear();
			setTmp = setLastBodyAABB;
			setLastBodyAABB = setBodyAABB;
			setBodyAABB = setTmp;

			// Indices are clamped only after being stored in lastL..lastT, so a window partly
			// outside the grid still reads valid cells.
			if (l < 0) {
				l = 0;
			}
			if (b < 0) {
				b = 0;
			}
			if (l > queryGrid[0].length - 1) {
				l = queryGrid[0].length - 1;
			}
			if (b > queryGrid.length - 1) {
				b = queryGrid.length - 1;
			}
			if (r < 0) {
				r = 0;
			}
			if (t < 0) {
				t = 0;
			}
			if (r > queryGrid[0].length - 1) {
				r = queryGrid[0].length - 1;
			}
			if (t > queryGrid.length - 1) {
				t = queryGrid.length - 1;
			}

			for (int i = b; i <= t; i++) {
				for (int k = l; k <= r; k++) {
					if (queryGrid[i][k].getFixList() != null) {
						setFixAABB.addAll(queryGrid[i][k].getFixList());
					}
				}
			}
			// for doodle 将线条所属人物整体激活
			for (Fixture fix : setFixAABB) {
				Body body = fix.getBody();
				setBodyAABB.add(body);
				String bodyName = getBodyName(body);
				if (bodyName != null && bodyName.startsWith("Doodle")) {
					String prefix = bodyName.split("_")[0] + "_";
					for (Entry<String, Body> entry : nameBodyMap.entrySet()) {
						if (entry.getKey().startsWith(prefix)) {
							setBodyAABB.add(entry.getValue());
						}
					}
				}
			}
			// Bodies that left the window are deactivated, except ConstValue.setAll bodies and the
			// four kinds listed, which stay active; AABBDraw's last loop still draws those four.
			for (Body body : setLastBodyAABB) {
				String name = getBodyName(body);
				if (!setBodyAABB.contains(body) && !ConstValue.setAll.contains(name)) {
					if (name == null || !(name.endsWith("BDBall5x5_T") || name.endsWith("BDPlatform5x1_T") || name.endsWith("BDPlatform10x1_T") || name.endsWith("BMBlade"))) {
						body.setActive(false);
					}
				}
			}

			// Newly covered bodies are activated, except "_T" bodies, which wait for their sensor
			// through activeBody.
			for (Body body : setBodyAABB) {
				if (!setLastBodyAABB.contains(body) && (getBodyName(body) == null || !getBodyName(body).endsWith("_T"))) {
					body.setActive(true);
				}
			}
		}

	}

	/**
	 * Win is reported once per load; isWin also blocks a later failure.
	 */
	private void success() {
		if (!isWin) {
			SoundManager.pendingPlaySound("fx_win");
			CrazyWheel.error(" Success ");
			game.ui.win();
			isWin = true;
		}
	}

	/**
	 * Each frame, every rider and car body's velocity moves 1/60 of the way to direction times
	 * speed on each non-zero axis. Example: vx 2 toward -10 gives 2 + (-12)/60 = 1.8. Gravity
	 * stays zero while inside a zone, and endContact restores it.
	 */
	private void transfer() {
		float velocity;
		if (isFanTrans) {
			velocity = ConstValue.FanSpeed;
		} else {
			velocity = ConstValue.TransferSpeed;
		}
		for (final String name : ConstValue.MarioBodyName) {
			Body body = getBody(name);
			tmpVectorA.set(body.getLinearVelocity());
			if (transferDirection.x != 0) {
				tmpVectorA.x += (transferDirection.x * velocity - tmpVectorA.x) / 60;
			}
			if (transferDirection.y != 0) {
				tmpVectorA.y += (transferDirection.y * velocity - tmpVectorA.y) / 60;
			}
			body.setLinearVelocity(tmpVectorA);
		}

		for (final String name : ConstValue.CarBodyName) {
			Body body = getBody(name);
			tmpVectorA.set(body.getLinearVelocity());
			if (transferDirection.x != 0) {
				tmpVectorA.x += (transferDirection.x * velocity - tmpVectorA.x) / 60;
			}
			if (transferDirection.y != 0) {
				tmpVectorA.y += (transferDirection.y * velocity - tmpVectorA.y) / 60;
			}
			body.setLinearVelocity(tmpVectorA);
		}
		mWorld.setGravity(tmpVectorA.set(0, 0));
	}

	/**
	 * Moves the camera by the head's movement times VCamera, then clamps it to WorldCameraOffX/Y
	 * of the head, and finally to 8 units inside the level bounds; the right-bound check runs
	 * last, so it wins when the level is narrower than 16 units. The UI gets the move scaled by
	 * RATIO. In debug mode the camera is left to manual dragging.
	 */
	private float updateCamera() {

		float count = 0;
		if (!isDebug) {
			if (head != null) {
				lastCameraPos.set(worldCamera.position.x, worldCamera.position.y);		
				tmpVectorA.set(head.getPosition());
				tmpVectorA.sub(lastHeadPos);
				lastHeadPos.set(head.getPosition());
				tmpVectorA.scl(ConstValue.VCamera);
				tmpVectorA.add(lastCameraPos);

				//相机跟上人
				if (tmpVectorA.x < lastHeadPos.x - ConstValue.WorldCameraOffX) {
					tmpVectorA.x = lastHeadPos.x - ConstValue.WorldCameraOffX;
				}
				if (tmpVectorA.x > lastHeadPos.x + ConstValue.WorldCameraOffX) {
					tmpVectorA.x = lastHeadPos.x + ConstValue.WorldCameraOffX;
				}
				if (tmpVectorA.y < lastHeadPos.y - ConstValue.WorldCameraOffY) {
					tmpVectorA.y = lastHeadPos.y - ConstValue.WorldCameraOffY;
				}
				if (tmpVectorA.y > lastHeadPos.y + ConstValue.WorldCameraOffY) {
					tmpVectorA.y = lastHeadPos.y + ConstValue.WorldCameraOffY;
				}
				//限制住相机
				if (tmpVectorA.x - 8 < leftBound)
					tmpVectorA.x = leftBound + 8;
				if (tmpVectorA.x + 8 > rightBound) {
					tmpVectorA.x = rightBound - 8;
				}

				worldCamera.position.set(tmpVectorA, 0);
				worldCamera.update();
				game.ui.moveCamera(tmpVectorA.sub(lastCameraPos).scl(ConstValue.RATIO));
			}
			count = tmpVectorA.len();
		}

		return count;
	}

	/**
	 * Frames since the shield started blocking; used to flash the body image.
	 */
	int item3count = 0;
	/**
	 * Consumes frame time in fixed steps; after every step the camera follows and queued world
	 * changes run while the world is unlocked. Example: 0.05 s with a 0.02 s step runs two steps
	 * and carries 0.01 s over. Afterwards it applies the active set, jump force, driving, boost
	 * zones and the failure checks once per frame.
	 */
	private void updatePhysics(float delta) {
		mAccumulator += delta;
		onground = false;

		while (mAccumulator >= ConstValue.mSecondsPerStep) {
			mWorld.step(ConstValue.mSecondsPerStep, mVelocityIter, mPositionIter);
			mAccumulator -= ConstValue.mSecondsPerStep;
			updateCamera();
			processRunnables();
		}

		sleepBodies();

		// Force jumps keep pushing carBody upward each frame until jumpTime runs out.
		if (isJumping && ConstValue.JumpUseForce) {
			jumpTime -= delta;
			if (jumpTime < 0) {
				isJumping = false;
			} else {
				tmpVectorA.set(0, ConstValue.JumpForce);
				carBody.applyForceToCenter(tmpVectorA, true);
			}
		}
		if (!isFailed && carBody != null) {
			if (isLeftPressed || isRightPressed) {
				// Driving only acts while the car touched ground during this frame's steps;
				// pressing in the air only sets the flags.
				if (carBody != null && onground) {
					if (ConstValue.MoveUseForce) {
						tmpVectorA.set(isLeftPressed ? -ConstValue.MoveForce : ConstValue.MoveForce, 0);
						carBody.applyForceToCenter(tmpVectorA, true);
						tmpVectorA.set(carBody.getLinearVelocity());
						// The speed cap is skipped inside boost zones so transfer() can exceed it.
						if (transfercount < 1) {
							float newSpeed = tmpVectorA.x;
							if (tmpVectorA.x > ConstValue.MaxVelocityX || tmpVectorA.x < -ConstValue.MaxVelocityX) {
								if (isOutTrans) {
									// After leaving a zone the excess speed is spread over
									// SlowDown seconds' worth of frames instead of being cut at
									// once.
									slowDownCount = (int) (ConstValue.SlowDown / ConstValue.mSecondsPerStep);
									isOutTrans = false;
								}
								if (slowDownCount > 1) {
									// Each frame removes 1/count of the remaining excess. Example:
									// speed 12, cap 8, count 4 gives 12 + (8-12)/4 = 11. With the
									// count at 1 or less the speed snaps to the cap.
									newSpeed += ((tmpVectorA.x < 0 ? -1 : 1) * ConstValue.MaxVelocityX - tmpVectorA.x) / slowDownCount;
									slowDownCount--;
								} else {
									newSpeed = (tmpVectorA.x < 0 ? -1 : 1) * ConstValue.MaxVelocityX;
								}
							} else {
								slowDownCount = 0;
							}
							tmpVectorA.x = newSpeed;
							carBody.setLinearVelocity(tmpVectorA);
						}
					} else if (ConstValue.MoveUseVelocity) {
						tmpVectorA.set(isLeftPressed ? -ConstValue.MoveVelocity : ConstValue.MoveVelocity, carBody.getLinearVelocity().y);
						carBody.setLinearVelocity(tmpVectorA);
					} else if (ConstValue.MoveUseImpulse) {
						tmpVectorA.set(isLeftPressed ? -ConstValue.MoveImpulse : ConstValue.MoveImpulse, 0);
						tmpVectorB.set(carBody.getLinearVelocity());
						if (tmpVectorB.x > ConstValue.MaxVelocityX || tmpVectorB.x < -ConstValue.MaxVelocityX) {
							tmpVectorB.x = tmpVectorB.x > 0 ? ConstValue.MaxVelocityX : -ConstValue.MaxVelocityX;
							carBody.setLinearVelocity(tmpVectorB);
						}
						carBody.applyLinearImpulse(tmpVectorA, carBody.getPosition(), true);
					}
				}
			} else if (onground) {
				tmpVectorA.set(0, 0);
				// Lerping from zero toward the current velocity by SpeedDown scales it by
				// SpeedDown, e.g. 0.9 keeps 90% of the speed each frame while no key is held.
				tmpVectorA.lerp(carBody.getLinearVelocity(), ConstValue.SpeedDown);
				carBody.setLinearVelocity(tmpVectorA);
			}
		}

		if (transfercount > 0) {
			transfer();
		}

		tmpVectorA.set(head.getPosition());
		tmpVectorB.set(carBody.getPosition());
		tmpVectorB.sub(tmpVectorA);
		// The rider separating too far from the car, e.g. after joints break, fails the level.
		if (!isFailed && tmpVectorB.len() > ConstValue.DeadDistance) {
			CrazyWheel.log("head  car distance too long" + "--------------failed");
			failed();
		}

		if (onground || carBody.getLinearVelocity().len() > 0.1) {
			unOpertime = 0;
		} else {
			unOpertime += delta;
			if (unOpertime > 3) {
				if (!isDebug) {
					failed();
				}
			}
		}
		if (isItem3Remving) {
			item3count += 1;
			// Every 10th frame the body image toggles: multiples of 20 show the normal body and
			// the others the shield image, so it flashes until the shield timer ends.
			if (item3count % 10 == 0) {
				if (item3count % 20 == 0) {
					mSpatials.get(getBody("body")).get(0).setRegion("Gman_body");
				} else {
					mSpatials.get(getBody("body")).get(0).setRegionCenter("W_Gman_body");
				}
			}
		}
	}

	/**
	 * Draw order: UpThorn images first so others cover them, then kinematic bodies, then the other
	 * bodies in the current set, then the special bodies that sleepBodies keeps active outside the
	 * window. Ground fills for fixtures in view are drawn last with the polygon batch. Rider and
	 * car bodies are skipped here because renderWorld draws them.
	 */
	public void AABBDraw(float delta) {
		mBatch.setProjectionMatrix(worldCamera.combined);
		mBatch.setColor(Color.WHITE);
		mBatch.begin();
		for (Body body : setBodyAABB) {
			if (getBodyName(body) != null && getBodyName(body).contains("UpThorn")) {
				for (SimpleSpatial simpleSpatial : mSpatials.get(body)) simpleSpatial.render(mBatch, delta);
			}
		}
		for (Body body : setBodyAABB) {
			if (!ConstValue.setAll.contains(getBodyName(body)) && mSpatials.get(body) != null && body.getType() == BodyType.KinematicBody) {
				for (SimpleSpatial simpleSpatial : mSpatials.get(body)) simpleSpatial.render(mBatch, delta);
			}
		}

		for (Body body : setBodyAABB) {
			String bodyName = getBodyName(body);
			if (!ConstValue.setAll.contains(bodyName) && mSpatials.get(body) != null && body.getType() != BodyType.KinematicBody) {
				if (bodyName != null && bodyName.contains("UpThorn")) {
					continue;
				} else for (SimpleSpatial simpleSpatial : mSpatials.get(body)) simpleSpatial.render(mBatch, delta);
			}
		}

		for (Body body : mScene.getBodies()) {
			String name = getBodyName(body);
			if (name != null && body.isActive()) {
				if (!setBodyAABB.contains(body)) {
					if (name.endsWith("BDBall5x5_T") || name.endsWith("BDPlatform5x1_T") || name.endsWith("BDPlatform10x1_T") || name.endsWith("BMBlade")) {
						for (SimpleSpatial simpleSpatial : mSpatials.get(body)) simpleSpatial.render(mBatch, delta);
					}
				}
			}
		}

		mBatch.end();
		mPolyBatch.setProjectionMatrix(worldCamera.combined);
		mPolyBatch.begin();

		for (Fixture fix : setFixAABB) {
			PolySpatial fill = mFIxPolySpatials.get(fix);
			if (fill != null) {
				fill.render(mPolyBatch);
			}
		}
		mPolyBatch.end();
	}

	/**
	 * Registers a body made at runtime under a name in the scene and in both maps, so getBody and
	 * contact handling can see it.
	 */
	public void addBody(Body body, String name) {
		mScene.getCustomPropertiesForItem(body, true).put("Name", name);
		bodyNameMap.put(body, name);
		nameBodyMap.put(name, body);
	}

	/**
	 * Appends to the body's existing image list, so the body must already have one.
	 */
	public void addSimpleSpatial(SimpleSpatial spatial, Body body) {
		mSpatials.get(body).add(spatial);
	}

	/**
	 * When one body is a ConstValue.setAll part, that part is "other" and the body it touches is
	 * "main". Apart from the wall sound, only the first matching case runs, in this order: ball
	 * hit, checkpoint, sensor, thorn, UpThorn. Contacts between two other bodies only play wood
	 * and metal sounds.
	 */
	@Override
	public void beginContact(Contact contact) {

		Fixture A = contact.getFixtureA();
		Fixture B = contact.getFixtureB();
		final Body bodyA = A.getBody();
		final Body bodyB = B.getBody();
		String nameA = Objects.toString(getBodyName(bodyA), "");
		String nameB = Objects.toString(getBodyName(bodyB), "");

		mario.beginContact(contact);
		if (ConstValue.setAll.contains(nameA) || ConstValue.setAll.contains(nameB)) {
			String nameMain;
			String nameOther;
			Body otherBody;
			Body mainBody;
			if (ConstValue.setAll.contains(nameA)) {
				nameOther = nameA;
				nameMain = nameB;
				mainBody = bodyB;
				otherBody = bodyA;
			} else {
				nameMain = nameA;
				nameOther = nameB;
				otherBody = bodyB;
				mainBody = bodyA;
			}
			if (nameMain.contains("Wall") && nameOther.contains("Wheel")) {
				SoundManager.pendingPlaySound("fx_bikeHit");
			}
			// ball hit others
			if (nameMain.contains("BSBall5x15")) {
				SoundManager.pendingPlaySound("fx_ballHit");
				if (ConstValue.setMario.contains(nameOther) && !nameOther.equals("hat")) {
					CrazyWheel.log("Failed ----------------------------- ball hit");
					if (hasItem(2)) {
						item3Remove();
					} else {
						blooding(otherBody, null);
						failed();
					}
				}
			} else if (!isFailed && nameMain.startsWith("C_") && (nameOther.equals("head") || nameOther.equals("body"))) {
				// Checkpoint names carry their number as the second field, e.g. "C_3_repawnBar"
				// gives 3 and the respawn body "C_3_repawnPoint".
				int level = Integer.parseInt(nameMain.split("_")[1]);
				if (level > lastRepawnIndex) {
					String repawnBarName = nameMain.replace("repawnBar", "repawnPoint");
					Body repaw = getBody(repawnBarName);
					lastRepawnPosition.set(repaw.getPosition());
					lastRepawnIndex = level;
				}
			} else if (sensorTriggered(contact, A, B, bodyA, bodyB)) {

			} else if (checkThorn(nameOther, nameMain, mainBody, contact)) {
			} else if (nameMain.endsWith("UpThorn2x3") && !nameOther.equals("hat") && ConstValue.setMario.contains(nameOther)) {
				// Item 1 only protects limbs: head and body contacts still count, and then the
				// shield or failure applies.
				if (!hasItem(1) || nameOther.equals("head") || nameOther.equals("body")) {
					if (hasItem(2)) {
						item3Remove();
					} else {
						failed();
					}
				}
			}

		} else {
			if (!A.isSensor() && !B.isSensor()) {
				if (nameA.contains("BD") && nameB.contains("BD")) {

					// Each wooden body plays its wood sound once per level through ignoreBodySet;
					// for two wooden bodies only one gets marked per contact.
					if (!ignoreBodySet.contains(bodyA)) {
						SoundManager.pendingPlaySound("fx_woodWood");
						ignoreBodySet.add(bodyA);
					} else if (!ignoreBodySet.contains(bodyB)) {
						SoundManager.pendingPlaySound("fx_woodWood");
						ignoreBodySet.add(bodyB);
					}
				} else if (nameA.contains("BD") || nameB.contains("BD")) {
					if (bodyA.getType() == BodyType.StaticBody) {
						if (!ignoreBodySet.contains(bodyB)) {
							SoundManager.pendingPlaySound("fx_woodGround");
							ignoreBodySet.add(bodyB);
						}
					}
					if (bodyB.getType() == BodyType.StaticBody) {
						if (!ignoreBodySet.contains(bodyA)) {
							SoundManager.pendingPlaySound("fx_woodGround");
							ignoreBodySet.add(bodyA);
						}
					}
				}
			}
			// Nail sounds play only for nails inside the camera window, so off-screen impacts stay
			// silent.
			if (nameA.endsWith("BPDownNail5x3_T_T") && bodyB.getType() == BodyType.StaticBody) {
				if (setBodyAABB.contains(bodyA)) {
					SoundManager.pendingPlaySound("fx_metalHit");
				}
			} else if (nameB.endsWith("BPDownNail5x3_T_T")) {
				if (bodyA.getType() == BodyType.StaticBody) {
					if (setBodyAABB.contains(bodyB)) {
						SoundManager.pendingPlaySound("fx_metalHit");
					}
				}
			}
		}

	}

	/**
	 * Marks the body's first image as bleeding; does nothing for bodies without images.
	 */
	public void blooding(Body body, Vector2 direct) {
		Array<SimpleSpatial> array = mSpatials.get(body);
		if (array == null || array.size <= 0) {
			return;
		}
		array.get(0).blooding(direct);
	}

	/**
	 * Explosion work is deferred until after the step. A head within BombRadius either uses up the
	 * shield, which cancels the whole blast, or fails the level. Then every rider part in range
	 * gets an impulse that grows as the part gets closer, the bomb's images are cleared and the
	 * rider joints are checked.
	 */
	public void boom(final Body bomb) {
		CrazyWheel.error("BOMB _________________" + getBodyName(bomb));
		postRunnable(new Runnable() {
			@Override
			public void run() {
				tmpVectorA.set(head.getPosition());
				tmpVectorA.sub(bomb.getPosition());
				if (tmpVectorA.len() < ConstValue.BombRadius) {
					if (hasItem(2)) {
						item3Remove();
						return;
					} else {
						failed();
					}
				}
				for (String name : ConstValue.MarioBodyName) {
					Body b = getBody(name);
					tmpVectorA.set(b.getPosition());
					tmpVectorA.sub(bomb.getPosition());
					if (tmpVectorA.len() > ConstValue.BombRadius) {
						continue;
					}
					// Each offset component is clamped to a magnitude of 0.1..0.5 with its sign
					// kept (0 counts as negative), so BoomImpulse divided by it lies between 2 and
					// 10 times BoomImpulse. Example: (0.3, -0.05) gives (B/0.3, -10B).
					if (tmpVectorA.x > 0) {
						tmpVectorA.x = Math.max(0.1f, tmpVectorA.x);
						tmpVectorA.x = Math.min(0.5f, tmpVectorA.x);
					} else {
						tmpVectorA.x = Math.min(-0.1f, tmpVectorA.x);
						tmpVectorA.x = Math.max(-0.5f, tmpVectorA.x);
					}
					// vy
					if (tmpVectorA.y > 0) {
						tmpVectorA.y = Math.max(0.1f, tmpVectorA.y);
						tmpVectorA.y = Math.min(0.5f, tmpVectorA.y);
					} else {
						tmpVectorA.y = Math.min(-0.1f, tmpVectorA.y);
						tmpVectorA.y = Math.max(-0.5f, tmpVectorA.y);
					}

					tmpVectorA.x = ConstValue.BoomImpulse / tmpVectorA.x;
					tmpVectorA.y = ConstValue.BoomImpulse / tmpVectorA.y;

					// Parts already marked "Destoryed" by clearImagesOfBody get no push.
					if (mScene.getCustom(b, "Destoryed") == null) {
						b.applyLinearImpulse(tmpVectorA, b.getPosition(), true);
					}
				}
				clearImagesOfBody(bomb);
				mario.checkJoints();
			}
		});

	}

	/**
	 * Resets per-level state before a load. The respawn point, the first-load flag and the items
	 * are kept for the next load to use. isFailed and isPause are reset later, in
	 * afterSceneLoaded.
	 */
	public void clearAll() {
		leftBoundBody = null;
		rightBountBody = null;
		isJumping = false;
		isRightPressed = false;
		isLeftPressed = false;
		isLevelLoaded = false;
		isWin = false;
		isOutTrans = true;
		transfercount = 0;
		startTime = 0;
		jumpTime = 0;
		fillTextureRegion = null;

		if (mScene != null) {
			mScene.clear();
		}
		if (mSpatials != null) {
			mSpatials.clear();
		}
		if (mPolySpatials != null) {
			mPolySpatials.clear();
		}
		if (mFIxPolySpatials != null) {
			mFIxPolySpatials.clear();
		}
		nameBodyMap.clear();
		nameJointMap.clear();
		bodyNameMap.clear();
		runnables.clear();
		bombList.clear();
		ignoreBodySet.clear();
		bombBodyList.clear();
		lastRepawnIndex = 0;
		sequenceAction.reset();
		setLastBodyAABB.clear();
		setBodyAABB.clear();
		stopAllSound();
		lastL = -1;
		lastB = -1;
		isItem3Remving = false;
		item3count = 0;
	}

	/**
	 * Images and fills vanish at once. The body itself is deactivated in a later runnable, and
	 * only if it has no joints. Either way it is marked "Destoryed", which stops bombs from
	 * pushing it.
	 */
	public void clearImagesOfBody(final Body body) {
		if (mSpatials.get(body) != null) {
			mSpatials.get(body).clear();
		}
		if (mPolySpatials.get(body) != null) {
			mPolySpatials.get(body).clear();
		}
		postRunnable(new Runnable() {

			@Override
			public void run() {
				if (body != null) {
					if (mScene.getCustom(body, "Destoryed") == null) {
						if (body.getJointList().size == 0) {
							body.setActive(false);
						}
						mScene.setCustom(body, "Destoryed", true);
					}

				}
			}

		});

	}

	/**
	 * Joint removal is queued because the world may be locked when this is called.
	 */
	public void destoryJoint(final Joint j) {
		postRunnable(new Runnable() {
			@Override
			public void run() {
				mWorld.destroyJoint(j);
			}
		});
	}

	@Override
	public void dispose() {
		if (mScene != null) {
			mScene.clear();
		}
		mPolyBatch.dispose();
		mDebugRender.dispose();
		if (mShapRender != null) {
			mShapRender.dispose();
		}
	}

	/**
	 * Only boost and fan zones need exit handling. When the head or body has left the last
	 * overlapping zone, gravity is set back to (0, -10), the loop sounds stop and isOutTrans arms
	 * the speed slow-down.
	 */
	@Override
	public void endContact(Contact contact) {

		Fixture A = contact.getFixtureA();
		Fixture B = contact.getFixtureB();
		mario.endContact(contact);

		if (A.isSensor() && !B.isSensor() || !A.isSensor() && B.isSensor()) {
			Fixture sensor = null;
			Fixture other = !A.isSensor() ? A : B;
			sensor = (A.isSensor()) ? A : B;
			final Body sensorBody = sensor.getBody();
			final Body otherBody = other.getBody();
			String sensorName = getBodyName(sensorBody);
			String otherName = Objects.toString(getBodyName(otherBody), "");
			if (sensorName != null) {
				if (sensorName.contains("BMBoost") || sensorName.contains("BMFan")) {
					if (otherName.equals("head") || otherName.equals("body")) {
						if (transfercount > 0) {
							transfercount -= 1;
						}
						if (transfercount == 0) {
							isOutTrans = true;
							CrazyWheel.error("End Boost Trans");
							mWorld.setGravity(tmpVectorA.set(0, -10));
							SoundManager.stopLoopSound("fx_fan");
							SoundManager.stopLoopSound("fx_speedZone");
						}
					}

				}
			}
		}

	}

	/**
	 * Failure is reported once and ignored after a win.
	 */
	public void failed() {
		if (!isWin && !isFailed) {
			stopAllSound();
			SoundManager.pendingPlaySound("vx_maleAh4");
			isFailed = true;
			game.ui.failed();
		}
	}

	public Body getBody(String name) {
		return nameBodyMap.get(name);
	}

	public String getBodyName(Body body) {
		return bodyNameMap.get(body);
	}

	/**
	 * Maps 1 to 'a', 2 to 'b', 3 to 'c'.
	 */
	protected char getChar(int i) {
		return (char) (i - 1 + 'a');
	}

	/**
	 * The cast is unchecked, so a wrong expected type fails with ClassCastException where the
	 * caller assigns the result.
	 */
	public <T> T getCustomProperty(Object object, String name) {
		return (T) mScene.getCustom(object, name);
	}

	/**
	 * The class argument only fixes the return type; the joint is not checked against it.
	 */
	public <T> T getJoint(Class<T> value, String name) {
		return (T) nameJointMap.get(name);
	}

	public SimpleSpatial getSimpleSpatial(Body body) {
		return mSpatials.get(body).get(0);
	}

	public World getWorld() {
		return mWorld;
	}

	public void gotoMain() {
		clearAll();
	}

	/**
	 * Does nothing on the last level, ConstValue.levelSum.
	 */
	public void gotoNext() {
		if (getLevelId() != ConstValue.levelSum)
			initLevel(getLevelId() + 1);
	}

	/**
	 * Out-of-range indices count as not held, rather than throwing.
	 */
	public boolean hasItem(int index) {
		if (index >= 0 && index < items.length) {
			return items[index];
		} else {
			return false;
		}
	}

	/**
	 * Fresh start of a level: clearing the respawn point and setting the first-load flag makes
	 * afterSceneLoaded take a new respawn point from the left wheel.
	 */
	public void initLevel(int levelId) {
		lastRepawnPosition.set(0, 0);
		isFirstLoadThisLevel = true;
		loadLevel(levelId);
	}

	/**
	 * Measures the distance from the camera centre, not from the head: within 24 units on small
	 * phones, 32 otherwise.
	 */
	public boolean isCloseToHead(Body body) {
		tmpVectorA.set(worldCamera.position.x, worldCamera.position.y);
		tmpVectorA.sub(body.getPosition());
		if (CrazyWheel.isSmallPhone)
		{
			return tmpVectorA.len() < 24.0f;
		}
		return tmpVectorA.len() < 32.0f;
	}

	public boolean isFailed() {
		return isFailed;
	}

	private boolean isItem3Remving;

	private boolean[] items;

	/**
	 * Uses up the shield (item index 2): flashing starts and, after 1.5 s of sequenceAction time,
	 * the flag, the item and the body image are cleared. A new sequence is built only when the
	 * current one holds no actions, and clearAll's reset empties it. Repeated hits during the
	 * flash do nothing more.
	 */
	public void item3Remove() {
		if (items[2]) {
			if (!isItem3Remving) {
				isItem3Remving = true;
				game.ui.shieldBlock();
				if (sequenceAction.getActions().size == 0) {
					sequenceAction = new SequenceAction();
					sequenceAction.addAction(Actions.delay(1.5f, Actions.run(new Runnable() {
						@Override
						public void run() {
							isItem3Remving = false;
							items[2] = false;
							mSpatials.get(getBody("body")).get(0).setRegion("Gman_body");
						}
					})));
				}
			}
		}
	}

	/**
	 * Only works on the ground. Impulse jumps lose 30% when either wheel has lost its joints, e.g.
	 * JumpImpulse J becomes 0.7J, and give no impulse when both have. Force jumps only start the
	 * timer that updatePhysics uses.
	 */
	public void jump() {
		if (!isFailed) {
			if (!onground) {
				CrazyWheel.error("Cant jump " + "  not on ground");
			} else if (leftWheel != null && rightWheel != null && carBody != null) {
				if (ConstValue.JumpUseVelocity) {
					tmpVectorA.set(carBody.getLinearVelocity().x, ConstValue.JumpVelocity);
					carBody.setLinearVelocity(tmpVectorA);
				} else if (ConstValue.JumpUseImpulse) {
					tmpVectorA.set(0, ConstValue.JumpImpulse);
					if (leftWheel.getJointList().size == 0 || rightWheel.getJointList().size == 0) {
						tmpVectorA.y -= ConstValue.JumpImpulse * 0.3f;
					}
					if (leftWheel.getJointList().size != 0 || rightWheel.getJointList().size != 0) {
						carBody.applyLinearImpulse(tmpVectorA, carBody.getPosition(), true);
					}
				} else if (ConstValue.JumpUseForce) {
					isJumping = true;
					jumpTime = ConstValue.JumpTime;
				}
				SoundManager.pendingPlaySound("fx_bikeUp");
			}

		}
	}

	/**
	 * Keyboard controls and debug keys for non-Android clients. Returning false lets other input
	 * processors see the same keys.
	 */
	@Override
	public boolean keyDown(int keycode) {
		if (CrazyWheel.client.getClientType() == ClientType.Android)
			return false;
		switch (keycode) {
			case Keys.D:
				moveForward();
				break;
			case Keys.A:
				moveBackward();
				break;
			case Keys.W:
				jump();
				break;
			case Keys.P:
				pause();
				break;
			case Keys.O:
				resume();
				break;
			case Keys.Q:
				worldCamera.zoom = 1;
				worldCamera.update();
				break;
			case Keys.NUM_1:
			case Keys.NUM_2:
			case Keys.NUM_3:
			case Keys.NUM_4:
			case Keys.NUM_5:
			case Keys.NUM_6:
			case Keys.NUM_7:
			case Keys.NUM_8:
			case Keys.NUM_9:
			case Keys.NUM_0:
				// Keys.NUM_0..NUM_9 are consecutive codes, so the offset gives levels 0..9.
				setLevelId(keycode - Keys.NUM_0);
				initLevel(getLevelId());
				break;
			case Keys.T:
				isDebug = !isDebug;
				break;
			case Keys.B:
				goToNextRepawnPos();
				break;

			case Keys.ENTER:
				// Cycles through levels 0..levelSum and wraps from levelSum back to 0.
				setLevelId((levelId + 1) % (ConstValue.levelSum + 1));
				initLevel(getLevelId());
				break;
			case Keys.K:
				ConfigTool.isDebug = true;
				break;
			case Keys.C:
				game.ui.pressGameSaveMe();
				break;

		}
		return false;
	}

	@Override
	public boolean keyTyped(char keychar) {
		return false;
	}

	/**
	 * Releasing either A or D clears both directions and stops the car dead.
	 */
	@Override
	public boolean keyUp(int keycode) {
		if (CrazyWheel.client.getClientType() == ClientType.Android)
			return false;
		switch (keycode) {
			case Keys.D:
			case Keys.A:
				stop();
				break;
		}
		return false;
	}

	@Override
	public boolean mouseMoved(int x, int y) {
		return false;
	}

	/**
	 * The flag is set even in the air; updatePhysics only drives while onground.
	 */
	public void moveBackward() {
		isLeftPressed = true;
		if (!onground) {
			CrazyWheel.error("Cant move " + "  not on ground");
		}
	}

	public void moveForward() {
		isRightPressed = true;
		if (!onground) {
			CrazyWheel.error("Cant move " + "  not on ground");
		}
	}

	/**
	 * Stops physics stepping; update() keeps rendering and acting sequenceAction.
	 */
	public void pause() {
		isPause = true;
		stopAllSound();
	}

	public void postRunnable(Runnable runnable) {
		runnables.add(runnable);
	}

	/**
	 * Plays the tyre sound when the right wheel lands hard on the ground: the first normal impulse
	 * must exceed BikeSoundForce.
	 */
	@Override
	public void postSolve(Contact contact, ContactImpulse impulse) {
		if (!isFailed) {
			Fixture A = contact.getFixtureA();
			Fixture B = contact.getFixtureB();
			Body bodyA = A.getBody();
			Body bodyB = B.getBody();
			String nameA = Objects.toString(getBodyName(bodyA), "");
			String nameB = Objects.toString(getBodyName(bodyB), "");
			if (mario != null) {
				mario.postSolve(contact, impulse);
			}
			if (nameA.endsWith("rightWheel") || nameB.endsWith("rightWheel")) {
				if (!A.isSensor() && !B.isSensor()) {
					if (impulse.getNormalImpulses()[0] > ConstValue.BikeSoundForce) {
						if (onground) {
							SoundManager.pendingPlaySound("fx_bikeTire");
						}
					}
				}
			}
		}
	}

	/**
	 * Runs for each touching contact before solving. It marks onground when an attached wheel or
	 * carBody touches a named non-wall body, and slows the car on "BDPlatform5x1f_D" while no key
	 * is held. Spring bodies launch the car even when they are walls. A wheel without joints
	 * returns early, so a detached wheel doesn't count as grounded. Rider contacts with blades go
	 * to checkblade.
	 */
	@Override
	public void preSolve(Contact contact, Manifold oldManifold) {
		if (isFailed) {
			return;
		}
		Fixture A = contact.getFixtureA();
		Fixture B = contact.getFixtureB();
		Body bodyA = A.getBody();
		Body bodyB = B.getBody();
		String nameA = getBodyName(bodyA);
		String nameB = getBodyName(bodyB);
		if (!A.isSensor() && !B.isSensor()) {
			if (nameA != null && (nameA.endsWith("Wheel") || nameA.equals("carBody"))) {
				if (bodyA.getJointList().size == 0) {
					return;
				}
				if (nameB != null && !nameB.endsWith("Wall")) {
					if (nameB.endsWith("BDPlatform5x1f_D"))
						if (!isLeftPressed && !isRightPressed) {
							// slow
							tmpVectorA.set(carBody.getLinearVelocity());
							tmpVectorB.set(0, carBody.getLinearVelocity().y);
							carBody.setLinearVelocity(tmpVectorA.lerp(tmpVectorB, ConstValue.PlatformSpeedDown));
						}
					onground = true;
				}

				if (nameB != null && nameB.contains("Spring")) {
					spring();
				}
				return;
			} else if (nameB != null && (nameB.endsWith("Wheel") || nameB.equals("carBody"))) {
				if (bodyB.getJointList().size == 0) {
					return;
				}
				if (nameA != null && !nameA.endsWith("Wall")) {
					if (nameA.endsWith("BDPlatform5x1f_D"))
						if (!isLeftPressed && !isRightPressed) {
							// slow
							tmpVectorA.set(carBody.getLinearVelocity());
							tmpVectorB.set(0, carBody.getLinearVelocity().y);
							carBody.setLinearVelocity(tmpVectorA.lerp(tmpVectorB, ConstValue.PlatformSpeedDown));
						}
					onground = true;
				}
				if (nameA != null && nameA.contains("Spring")) {
					spring();
				}
				return;
			}
		}

		if (nameA != null && nameB != null) {
			if (ConstValue.setMario.contains(nameA) && nameB.endsWith("BMBlade")) {
				if (nameA.equals("head") || nameA.equals("body") || nameA.contains("Up")) {
					checkblade(contact, bodyA, bodyB);
				}
			} else if (ConstValue.setMario.contains(nameB) && nameA.endsWith("BMBlade")) {
				if (nameB.equals("head") || nameB.equals("body") || nameB.contains("Up")) {
					checkblade(contact, bodyB, bodyA);
				}
			}
		}

	}

	/**
	 * Reloads the current level with the respawn point kept; afterSceneLoaded then places rider
	 * and car there.
	 */
	public void repawn() {
		isFirstLoadThisLevel = false;
		loadLevel(getLevelId());
	}

	/**
	 * Items are cleared after initLevel, which only starts loading, so the reloaded scene never
	 * sees the old items.
	 */
	public void replay() {
		initLevel(getLevelId());
		items[0] = items[1] = items[2] = false;
	}

	public void resume() {
		isPause = false;
	}

	/**
	 * Debug zoom changes by 0.1 per scroll unit and never goes below 0.1.
	 */
	@Override
	public boolean scrolled(float amountX, float amountY) {
		if (isDebug) {
			worldCamera.zoom += amountY * 0.1f;
			if (worldCamera.zoom < 0.1f) {
				worldCamera.zoom = 0.1f;
			}
			worldCamera.update();
		}
		return false;
	}

	public void setCustomProperty(Object object, String name, Object value) {
		mScene.setCustom(object, name, value);
	}

	/**
	 * Sets the three item flags and swaps in "W_" images: item 1 for the rider parts other than
	 * the body, item 2 for the car and wheels, item 3 for the body.
	 */
	public void setItem(boolean item1, boolean item2, boolean item3) {
		items[0] = item1;
		items[1] = item2;
		items[2] = item3;

		if (item1) {
			for (String name : ConstValue.MarioBodyName) {
				if(!name.equals("body")){
				Array<SimpleSpatial> array = mSpatials.get(getBody(name));
				if(array!=null&&array.size>0)
					array.get(0).setRegionCenter("W_Gman_" + name);
			   }
			}
		}
		if (item2) {
			mSpatials.get(carBody).get(0).setRegionCenter("W_carbody");
			mSpatials.get(leftWheel).get(0).setRegionCenter("W_leftWheel");
			mSpatials.get(rightWheel).get(0).setRegionCenter("W_rightWheel");
		}
		if (item3) {
			Array<SimpleSpatial> array = mSpatials.get(getBody("body"));
			if(array!=null &&array.size>0){
				array.get(0).setRegionCenter("W_Gman_body");
			}
		}
	}

	/**
	 * The launch is deferred to a runnable: the car is tilted to 0.15707964 rad (about 9 degrees),
	 * and attached wheels and the car get vertical speed JumpVelocity times Spring. Horizontal
	 * speed is multiplied by SpringXSpeed only while a direction is held. onground is cleared so
	 * driving and jumping wait for the next ground contact.
	 */
	public void spring() {
		if (!isFailed) {
			if (!onground) {
				CrazyWheel.error("Cant jump " + "  not on ground");
			} else if (leftWheel != null && rightWheel != null) {
				postRunnable(new Runnable() {

					@Override
					public void run() {
						carBody.setTransform(carBody.getPosition(), 0.15707964f);
						tmpVectorA.set(carBody.getLinearVelocity().x, ConstValue.JumpVelocity * ConstValue.Spring);
						if (leftWheel.getJointList().size > 0) {
							leftWheel.setLinearVelocity(tmpVectorA);
						}
						if (rightWheel.getJointList().size > 0) {
							rightWheel.setLinearVelocity(tmpVectorA);
						}
						if (isLeftPressed || isRightPressed) {
							tmpVectorA.x *= ConstValue.SpringXSpeed;
						}
						carBody.setLinearVelocity(tmpVectorA.x, tmpVectorA.y);
					}

				});
				SoundManager.pendingPlaySound("fx_spring");

				onground = false;
			}
		}
	}

	public void stop() {
		isRightPressed = false;
		isLeftPressed = false;
		if (getBody("carBody") != null) {
			getBody("carBody").setLinearVelocity(0, 0);
		}
	}

	/**
	 * Stops only the two looping zone sounds; one-shot sounds are left alone.
	 */
	public void stopAllSound() {
		SoundManager.stopLoopSound("fx_fan");
		SoundManager.stopLoopSound("fx_speedZone");
	}

	@Override
	public boolean touchDown(int x, int y, int pointer, int button) {
		if (isDebug) {
			mCamPos.set(x, y, 0);
			worldCamera.unproject(mCamPos);
		}

		return false;
	}

	/**
	 * Pans by the drag offset so the world point under the finger stays there.
	 */
	@Override
	public boolean touchDragged(int x, int y, int pointer) {
		if (isDebug) {
			mCurrentPos.set(x, y, 0);
			worldCamera.unproject(mCurrentPos);
			worldCamera.position.sub(mCurrentPos.sub(mCamPos));
			worldCamera.update();
		}
		return false;
	}

	@Override
	public boolean touchUp(int x, int y, int pointer, int button) {
		return false;
	}

	@Override
	public boolean touchCancelled(int x, int y, int pointer, int button) {
		return false;
	}

	/**
	 * While loading, it waits until all assets are loaded and StartUndeadTime has passed, then
	 * builds the level. Once loaded it steps physics unless paused, renders, and hides the loading
	 * overlay 0.5 s after the gate. sequenceAction acts every call, so the shield timer keeps
	 * running during pause and loading.
	 */
	public void update(float delta) {
		if (isStartLoad) {
			startTime += delta;
			if (Assets.isAllLoaded() && startTime > ConstValue.StartUndeadTime) {
				isLevelLoaded = true;
				isStartLoad = false;
				CrazyWheel.log("Level " + getLevelId() + " load over");
				afterSceneLoaded();
			}
		} else if (isLevelLoaded) {
			if (isTimeDisplay) {
				CrazyWheel.error("____________________________________________________________");
			}

			long t1 = System.currentTimeMillis();
			if (!isPause) {
				updatePhysics(delta);
			}
			if (isTimeDisplay) {
				CrazyWheel.log("Level  Physics  cost " + (System.currentTimeMillis() - t1));
			}
			t1 = System.currentTimeMillis();
			renderWorld(delta);
			if (isTimeDisplay) {
				CrazyWheel.log("Level  draw cost " + (System.currentTimeMillis() - t1));
			}
			if (CrazyWheel.isShowLoading) {
				if (startTime > ConstValue.StartUndeadTime + 0.5f) {
					CrazyWheel.isShowLoading = false;
				} else {
					startTime += delta;
				}
			}
		}
		sequenceAction.act(delta);
	}

}
