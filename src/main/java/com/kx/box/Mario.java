/*
 * Tracks the rider's named physics joints, breaks them when their reaction force passes a
 * per-joint threshold, and swaps body sprites to show damage. init must run before any contact
 * callback, because it fills the joint maps and sets mScene, which every threshold lookup reads.
 * postSolve filters contact impulses and then runs checkJoints or checkJointsSmall, while
 * beginContact handles saw and thorn hits directly. Every break goes through breakJoint, which
 * records the joint in destroyedJointSet, counts down rails and wheels, and calls level.failed()
 * when a count reaches zero. When level.hasItem(2) holds, several breaks and failures are replaced
 * by level.item3Remove().
 */
package com.kx.box;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.JointEdge;
import com.badlogic.gdx.physics.box2d.joints.PrismaticJointDef;
import com.pelbevex.rube.RubeScene;
import com.kx.box.sound.SoundManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

public class Mario {
	/**
	 * Static scratch vector shared by all instances; it is set from each joint's reaction force
	 * just before it is read, so no value carries over between joints.
	 */
	private static final Vector2 tmpVector = new Vector2();

	/**
	 * Both counters start at 2 and are reset by init; breakJoint decrements them and fails the
	 * level on reaching zero.
	 */
	private int railCount = 2;
	private int wheelCount = 2;
	private int failedCount;
	private Level level;
	/**
	 * Paired with jointNameMap as an inverse lookup; init fills both from the same names, so each
	 * registered joint can be found by name or by object.
	 */
	private HashMap<String, Joint> jointMap;
	/**
	 * Holds joints already destroyed, so breakJoint and the check loops never act twice on the
	 * same joint.
	 */
	private HashSet<Joint> destroyedJointSet;
	/**
	 * Bodies named here still get their BreakLevel raised, but their sprite region is never
	 * swapped.
	 */
	private HashSet<String> ignoreSet;
	private HashMap<Joint, String> jointNameMap;
	private RubeScene mScene;

	/**
	 * The maps stay empty until init is called.
	 */
	public Mario(Level level) {
		this.level = level;
		jointMap = new HashMap<String, Joint>();
		destroyedJointSet = new HashSet<Joint>();
		ignoreSet = new HashSet<String>();
		ignoreSet.add("handA");
		ignoreSet.add("handB");
		ignoreSet.add("hat");
		jointNameMap = new HashMap<Joint, String>();
	}

	/**
	 * Only raises the level: a body without a BreakLevel property, or whose level is already at or
	 * above toLevel, is left alone.
	 */
	private void breakBody(String bodyName, Body body, int toLevel) {
		Integer breakLevel = level.getCustomProperty(body, "BreakLevel");

		if (breakLevel != null && breakLevel < toLevel) {
			level.setCustomProperty(body, "BreakLevel", toLevel);

			if (!ignoreSet.contains(bodyName)) {
				SimpleSpatial ss = level.getSimpleSpatial(body);

				// The region name is a prefix, the body name and a letter from getChar; level 2 on
				// a body named "head" gives "Gman_head_b", or "W_Gman_head_b" when item 2 is held.
				if (level.hasItem(2)) {
					ss.setRegion("W_Gman_" + bodyName + "_" + getChar(toLevel));
				} else
					ss.setRegion("Gman_" + bodyName + "_" + getChar(toLevel));
			}
		}
	}

	// 改变游戏经典对象的状态

	private void changeLevel(Joint joint, int toLevel) {
		// Skips joints where either body has no name, or where either body is the hat; otherwise
		// both ends are raised to toLevel.
		if (level.getBodyName(joint.getBodyA()) != null && level.getBodyName(joint.getBodyB()) != null) {
			if (level.getBodyName(joint.getBodyA()).equals("hat") || level.getBodyName(joint.getBodyB()).equals("hat"))
				return;
			breakBody(level.getBodyName(joint.getBodyA()), joint.getBodyA(), toLevel);
			breakBody(level.getBodyName(joint.getBodyB()), joint.getBodyB(), toLevel);
		}
	}

	// 检测关节是否可以断开
	private void checkJointsSmall(Body A, Body B) {
		// Same test as checkJoints, but limited to joints attached to the two colliding bodies;
		// joints not registered by init, or lacking a threshold, are skipped.
		if (A.getJointList().size > 0)
			for (int i = A.getJointList().size - 1; i >= 0; i--) {
				Joint joint = A.getJointList().get(i).joint;
				String name = jointNameMap.get(joint);
				if (name == null || mScene.getCustom(joint, "threshold") == null || destroyedJointSet.contains(joint)) {
					continue;
				}
				float breakForce = getJointBreakThreshold(joint);
				// getReactionForce takes the inverse time step, so passing 1 / mSecondsPerStep
				// gives the force from the last step.
				tmpVector.set(joint.getReactionForce(1f / ConstValue.mSecondsPerStep));

				if (tmpVector.len() > breakForce) {
					breakJoint(name, joint);
				}
				// Runs even after a break; if breakForce were 100 and DamageLevelOnePercent 0.6, a
				// force of 70 would raise both bodies to level 1 without breaking the joint.
				if (tmpVector.len() > breakForce * ConstValue.DamageLevelOnePercent) {
					changeLevel(joint, 1);
				}
			}
		if (B.getJointList().size > 0)
			for (int i = B.getJointList().size - 1; i >= 0; i--) {
				Joint joint = B.getJointList().get(i).joint;

				String name = jointNameMap.get(joint);
				if (name == null || mScene.getCustom(joint, "threshold") == null || destroyedJointSet.contains(joint)) {
					continue;
				}
				float breakForce = getJointBreakThreshold(joint);
				tmpVector.set(joint.getReactionForce(1f / ConstValue.mSecondsPerStep));

				if (tmpVector.len() > breakForce) {
					breakJoint(name, joint);
				}
				if (tmpVector.len() > breakForce * ConstValue.DamageLevelOnePercent) {
					changeLevel(joint, 1);
				}
			}
	}

	// 获取关节的受力阈值
	private float getJointBreakThreshold(Joint joint) {
		// Reads the threshold init stored in the scene, then scales it up: with a threshold of 100
		// and a boost ratio of 0.5, the result is 150.
		float ret = (Float) mScene.getCustom(joint, "threshold");
		String name = jointNameMap.get(joint);
		if (level.hasItem(0) && ConstValue.setEnforceJoints.contains(name)) {
			ret *= (1 + ConstValue.RiderJointBoostRatio);
		}
		if (level.hasItem(1)) {
			if (name != null && name.contains("Wheel")) {
				ret *= (1 + ConstValue.BikeJointBoostRatio);
			}
		}

		return ret;
	}
	
	// 处理两个physique bodies之间的冲突 
	private void processImpulse(String bodyNameA, String bodyNameB, Body bodyA, Body bodyB, ContactImpulse impulse) {
		// A body with no joints left is set to the highest damage level on a strong enough impact;
		// bodies still jointed are untouched here.
		if (bodyA.getJointList().size == 0) {
			breakBody(bodyNameA, bodyA, 3);
		}
		if (bodyB.getJointList().size == 0) {
			breakBody(bodyNameB, bodyB, 3);
		}
	}

	// 碰撞开始 Box2d propeties
	public void beginContact(Contact contact) {
		// Sensor contacts are ignored, and a body without a name is treated as the empty string,
		// so the contains checks never see null.
		Fixture fixA = contact.getFixtureA();
		Fixture fixB = contact.getFixtureB();

		Body A = fixA.getBody();
		Body B = fixB.getBody();

		String bodyNameA = Objects.toString(level.getBodyName(A), "");
		String bodyNameB = Objects.toString(level.getBodyName(B), "");

		if (fixA.isSensor() || fixB.isSensor())
			return;
		// A saw touching a wheel breaks the first joint on the wheel's body unless item 1 is held.
		if (bodyNameA.contains("Saw") && bodyNameB.contains("Wheel") && B.getJointList().size > 0 && !level.hasItem(1)) {
			JointEdge jointEdge = B.getJointList().get(0);
			breakJoint(jointNameMap.get(jointEdge.joint), jointEdge.joint);

			SoundManager.pendingPlaySound("fx_sawHit");
		}

		
		if (bodyNameB.contains("Saw") && bodyNameA.contains("Wheel") && A.getJointList().size > 0 && !level.hasItem(1)) {
			JointEdge jointEdge = A.getJointList().get(0);
			breakJoint(jointNameMap.get(jointEdge.joint), jointEdge.joint);

			SoundManager.pendingPlaySound("fx_sawHit");
		}
		//将AB pair的前后顺序统一  A M ,  B机关
		Body marioBody;
		String objectBodyName;
		if (!ConstValue.setMario.contains(bodyNameB) && !ConstValue.setMario.contains(bodyNameA))
			return;

		// Normalises the pair: marioBody becomes the body whose name is in setMario, bodyNameA is
		// rewritten to its name, and objectBodyName names the other body.
		if (ConstValue.setMario.contains(bodyNameA)) {
			marioBody = A;
			objectBodyName = bodyNameB;
		} else {
			marioBody = B;
			objectBodyName = bodyNameA;
			bodyNameA = bodyNameB;
		}
		// Applies when the rider part is not the hat, is the head or body or holds at least two
		// joints, and the other body is a saw or thorn.
		if (!bodyNameA.equals("hat") && (bodyNameA.equals("head") || bodyNameA.equals("body") || marioBody.getJointList().size >= 2)

				&& (objectBodyName.contains("Saw") || objectBodyName.contains("thorn"))) {

			if (!level.hasItem(2)) {
				
				// Head or body hits always drop the rails, shoes and seat joints; other parts do
				// so only when item 1 is missing.
				if ((bodyNameA.equals("head") || bodyNameA.equals("body")) || (!level.hasItem(1))) {
					breakJoint("railAJoint", jointMap.get("railAJoint"));
					breakJoint("railBJoint", jointMap.get("railBJoint"));
					breakJoint("shoeAJoint", jointMap.get("shoeAJoint"));
					breakJoint("shoeBJoint", jointMap.get("shoeBJoint"));
					breakJoint("assJoint", jointMap.get("assJoint"));

				}

			}
			
			
			if(level.hasItem(2) && objectBodyName.contains("thorn") &&(bodyNameA.equals("head") || bodyNameA.equals("body"))) {	
				level.item3Remove();
			}			
			
			if (objectBodyName.contains("Saw")) {
				
				if (!level.isFailed())
					SoundManager.pendingPlaySound("fx_sawHit");
			}

			if (bodyNameA.equals("head") || bodyNameA.equals("body")) {
				if (contact.getWorldManifold().getNumberOfContactPoints() > 0) {
					// The manifold point is copied because the runnable runs later; the
					// one-element array lets the inner class read it through a final variable.
					final Vector2[] tmp = { contact.getWorldManifold().getPoints()[0].cpy() };
					Body bodyO;
					final Body bodyM;
					// the body of fixture A is taken as the rider part when its name is in setAll
					if (!ConstValue.setAll.contains(level.getBodyName(A))) {
						bodyO = A;
						bodyM = B;
					} else {
						bodyO = B;
						bodyM = A;
					}

					
					if (level.hasItem(2)) {
						level.item3Remove();
					} else {
						level.blooding(bodyM, null);
						// The "thorned" flag makes sure each body is pinned by only one thorn
						// joint.
						if (objectBodyName.contains("thorn") && mScene.getCustom(bodyM, "thorned") == null) {
							mScene.setCustom(bodyM, "thorned", true);
							// Joint creation is posted rather than done here, since Box2D does not
							// allow changing the world inside a contact callback.
							level.postRunnable(new Runnable() {

								@Override
								public void run() {
									PrismaticJointDef pj = new PrismaticJointDef();
									pj.bodyA = bodyO;
									pj.bodyB = bodyM;
									pj.localAnchorA.set(bodyO.getLocalPoint(tmp[0]));
									pj.localAnchorB.set(bodyM.getLocalPoint(tmp[0]));
									pj.collideConnected = false;
									pj.enableLimit = true;
									// The limits keep the slide between -0.2 and -0.1 along the
									// axis, and the motor with negative speed pushes toward the
									// lower limit, holding the part on the thorn.
									pj.lowerTranslation = -0.2f;
									pj.upperTranslation = -0.1f;
									pj.enableMotor = true;
									pj.maxMotorForce = 10000f;
									
									if(!level.getBodyName(bodyO).contains("Down"))
										pj.localAxisA.set(Vector2.Y);
									else
										pj.localAxisA.set(Vector2.Y).scl(-1);
									
									pj.motorSpeed = -0.1f;

									// Equals bodyM's angle minus bodyO's, which keeps the two
									// bodies at their current relative angle.
									pj.referenceAngle = -(bodyO.getAngle() - bodyM.getAngle());

									level.getWorld().createJoint(pj);
								}
							});
						}

						CrazyWheel.log(objectBodyName + "  " + bodyNameA + "   Failed");
						level.failed();
					}
				}

			}
		}

	}

	/**
	 * Drops only the shoe and seat joints; the rail joints stay attached.
	 */
	public void boom() {
		breakJoint("shoeAJoint", jointMap.get("shoeAJoint"));
		breakJoint("shoeBJoint", jointMap.get("shoeBJoint"));
		breakJoint("assJoint", jointMap.get("assJoint"));
	}

	/**
	 * Returns at once for a joint already destroyed; otherwise the name decides which counters,
	 * sounds and blood effects apply.
	 */
	public void breakJoint(String jointName, Joint joint) {
		if (destroyedJointSet.contains(joint))
			return;
		// With item 2 the neck joint is kept and the item is used up; without it the level fails
		// and the joint is still destroyed below.
		if (jointName.equals("nectJoint")) {
			if (level.hasItem(2)) {
				level.item3Remove();
				return;
			} else {
				CrazyWheel.log("nectjoint break ----------------------failed");
				level.failed();
			}
		}

		// When item 2 is held, the last remaining rail or wheel joint is kept and item3Remove is
		// called instead of the break.
		if (jointName.startsWith("rail") && railCount == 1 && level.hasItem(2)) {
			level.item3Remove();
		} else if (jointName.contains("Wheel") && wheelCount == 1 && level.hasItem(2)) {
			level.item3Remove();
		} else {

			destroyedJointSet.add(joint);
			// The joint must have been registered by init, since its stored name is read here.
			if (jointNameMap.get(joint).contains("Wheel")) {
				SoundManager.pendingPlaySound("fx_bikeSmash");
			}

			String bodyNameA = level.getBodyName(joint.getBodyA());
			String bodyNameB = level.getBodyName(joint.getBodyB());
			// Blood is drawn at the anchors of rider bodies, except for hat, shoe, rail and seat
			// joints.
			if (!jointName.equals("hatJoint") && !jointName.contains("shoe") && !jointName.contains("rail") && !jointName.contains("ass")) {

				if (ConstValue.setMario.contains(bodyNameA)) {
					level.blooding(joint.getBodyA(), joint.getAnchorA());
				}
				if (ConstValue.setMario.contains(bodyNameB)) {
					level.blooding(joint.getBodyB(), joint.getAnchorB());
				}
			}
			level.destoryJoint(joint);

			// The order matters: "legAUpDownJoint" does not contain "legADown", so it falls to the
			// second branch; "legAUpJoint" reaches the third, where && binds before ||.
			if (jointName.contains("rail") || jointName.contains("hand") || jointName.contains("shoe")
					|| jointName.contains("legADown") || jointName.contains("legBDown")) {
				SoundManager.pendingPlaySound("vx_maleAh1");
			} else if (jointName.contains("legAUpDown") || jointName.contains("legBUpDown")) {
				SoundManager.pendingPlaySound("vx_maleAh2");
			} else if (jointName.contains("leg") && jointName.contains("Up") || jointName.contains("arm") && jointName.contains("Up") || jointName.contains("ass")) {
				SoundManager.pendingPlaySound("vx_maleAh3");
			}
			if (jointName.startsWith("rail")) {
				railCount--;
			}

			// Example: the first rail break takes railCount from 2 to 1; a second break without
			// item 2 takes it to 0 and fails the level.
			if (railCount == 0) {
				CrazyWheel.log("rails all break ----------------------failed");
				level.failed();
			}

			if (jointName.contains("Wheel")) {

				wheelCount--;
			}
			if (wheelCount == 0) {
				CrazyWheel.log("no wheels ----------------------failed");
				level.failed();
			}

			CrazyWheel.error("Destroy Joint " + jointName);
			changeLevel(joint, 2);
		}
	}

	// 检测所有关节是否要断开
	public void checkJoints() {
		// Tests every registered joint that has a threshold and is not yet destroyed, breaking it
		// above the threshold and marking damage above the lower fraction.
		Iterator<Map.Entry<String, Joint>> iterator = jointMap.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, Joint> entry = iterator.next();
			Joint joint = entry.getValue();
			if (mScene.getCustom(joint, "threshold") == null || destroyedJointSet.contains(joint)) {
				continue;
			}
			float breakForce = getJointBreakThreshold(joint);
			tmpVector.set(joint.getReactionForce(1f / ConstValue.mSecondsPerStep));

			if (tmpVector.len() > breakForce) {
				breakJoint(entry.getKey(), joint);
			}
			if (tmpVector.len() > breakForce * ConstValue.DamageLevelOnePercent) {
				changeLevel(joint, 1);
			}
		}
	}

	public void endContact(Contact contact) {

		Fixture fixA = contact.getFixtureA();
		Fixture fixB = contact.getFixtureB();
		Body A = fixA.getBody();
		Body B = fixB.getBody();

		String bodyNameA = Objects.toString(level.getBodyName(A), "");
		String bodyNameB = Objects.toString(level.getBodyName(B), "");

		if (!ConstValue.setAll.contains(bodyNameB) && !ConstValue.setAll.contains(bodyNameA))
			return;

		if (bodyNameA.contains("Wheel") || bodyNameB.contains("Wheel"))
			return;
		if (!fixA.isSensor() || fixB.isSensor())
			return;

	}

	protected char getChar(int i) {
		// Maps damage levels to sprite suffix letters: 1 gives 'a', 2 gives 'b', 3 gives 'c'.
		return (char) (i - 1 + 'a');
	}

	/**
	 * Resets the counters and all joint bookkeeping, so a new scene starts with two rails, two
	 * wheels and no destroyed joints.
	 */
	public void init(Level level, RubeScene scene) {
		this.level = level;
		mScene = scene;
		railCount = 2;
		wheelCount = 2;

		jointMap.clear();
		jointNameMap.clear();
		destroyedJointSet.clear();
		for (String name : ConstValue.MarioJointName) {
			Joint itemByName = level.getJoint(Joint.class, name);
			// A missing joint is only logged; its null is still stored under the name.
			if (itemByName == null) {
				CrazyWheel.error("No Joint :" + name);
			}
			jointMap.put(name, itemByName);
			jointNameMap.put(itemByName, name);
		}
		
		// Overwrites each joint's "threshold" custom property with the ConstValue force, so checks
		// and getJointBreakThreshold read these numbers rather than any value from the scene file.
		scene.getCustomPropertiesForItem(jointMap.get("armAUpDownJoint"), true).put("threshold", ConstValue.armUpDownJointForceA);
		scene.getCustomPropertiesForItem(jointMap.get("armBUpDownJoint"), true).put("threshold", ConstValue.armUpDownJointForceB);
		scene.getCustomPropertiesForItem(jointMap.get("armAUpJoint"), true).put("threshold", ConstValue.armUpJointForceA);
		scene.getCustomPropertiesForItem(jointMap.get("armBUpJoint"), true).put("threshold", ConstValue.armUpJointForceB);
		scene.getCustomPropertiesForItem(jointMap.get("assJoint"), true).put("threshold", ConstValue.assJointForce);
		scene.getCustomPropertiesForItem(jointMap.get("handAJoint"), true).put("threshold", ConstValue.handJointForceA);
		scene.getCustomPropertiesForItem(jointMap.get("handBJoint"), true).put("threshold", ConstValue.handJointForceB);
		scene.getCustomPropertiesForItem(jointMap.get("hatJoint"), true).put("threshold", ConstValue.hatJointForce);
		scene.getCustomPropertiesForItem(jointMap.get("leftWheelJoint"), true).put("threshold", ConstValue.leftWheelJointForce);
		scene.getCustomPropertiesForItem(jointMap.get("rightWheelJoint"), true).put("threshold", ConstValue.rightWheelJointForce);
		scene.getCustomPropertiesForItem(jointMap.get("legADownJoint"), true).put("threshold", ConstValue.legDownJointForceA);
		scene.getCustomPropertiesForItem(jointMap.get("legBDownJoint"), true).put("threshold", ConstValue.legDownJointForceB);
		scene.getCustomPropertiesForItem(jointMap.get("legAUpJoint"), true).put("threshold", ConstValue.legUpJointForceA);
		scene.getCustomPropertiesForItem(jointMap.get("legBUpJoint"), true).put("threshold", ConstValue.legUpJointForceB);
		scene.getCustomPropertiesForItem(jointMap.get("legAUpDownJoint"), true).put("threshold", ConstValue.legUpDownJointForceA);
		scene.getCustomPropertiesForItem(jointMap.get("legBUpDownJoint"), true).put("threshold", ConstValue.legUpDownJointForceB);
		scene.getCustomPropertiesForItem(jointMap.get("nectJoint"), true).put("threshold", ConstValue.nectJointForce);
		scene.getCustomPropertiesForItem(jointMap.get("railAJoint"), true).put("threshold", ConstValue.railJointForceA);
		scene.getCustomPropertiesForItem(jointMap.get("railBJoint"), true).put("threshold", ConstValue.railJointForceB);
		scene.getCustomPropertiesForItem(jointMap.get("shoeAJoint"), true).put("threshold", ConstValue.shoeJointForceA);
		scene.getCustomPropertiesForItem(jointMap.get("shoeBJoint"), true).put("threshold", ConstValue.shoeJointForceB);

	}

	public boolean isDead() {
		return false;
	}

	public void postSolve(Contact contact, ContactImpulse impulse) {
		Fixture fixA = contact.getFixtureA();
		Fixture fixB = contact.getFixtureB();

		Body A = fixA.getBody();
		Body B = fixB.getBody();

		String bodyNameA = Objects.toString(level.getBodyName(A), "");
		String bodyNameB = Objects.toString(level.getBodyName(B), "");
		if(fixA.isSensor() || fixB.isSensor())
			return;
		if (!ConstValue.setAll.contains(bodyNameB) && !ConstValue.setAll.contains(bodyNameA))
			return;
		if (bodyNameA.contains("Wheel") || bodyNameB.contains("Wheel")) {
			// Wheel contacts pass only when the first normal impulse is at least 50, which keeps
			// ordinary rolling from triggering joint checks.
			if (impulse.getNormalImpulses()[0]<50) {
				return;
			}
		}
		// Sums the absolute normal impulses of up to two points: with normals 30 and -20 and a
		// count of 2, the amount is 50.
		float impulseAmount = Math.abs(impulse.getNormalImpulses()[0]) + (impulse.getCount() > 1 ? Math.abs(impulse.getNormalImpulses()[1]) : 0);

		if (impulseAmount > ConstValue.ForceFliter) {
			processImpulse(bodyNameA, bodyNameB, A, B, impulse);
		}
		// On small phones only the two touching bodies' joints are checked, and only at the full
		// filter; elsewhere every joint is checked once the impulse passes half the filter.
		if (CrazyWheel.isSmallPhone) {
			if (impulseAmount > ConstValue.ForceFliter) {
				checkJointsSmall(A, B);
			}
		}else if (impulseAmount > ConstValue.ForceFliter * 0.5f) {
			checkJoints();

		}

	}
}
