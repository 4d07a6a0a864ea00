/*
 * Holds the game's shared tuning values and body, joint and part-name tables as statics, most of
 * them mutable. The static block fills setMario, setThorn and setAll from the name arrays when the
 * class loads. init() then scales the movement values for small phones, rebuilds realLevelId from
 * LevelJsonOrder, and builds setEnforceJoints from RiderJointsForBoost. setEnforceJoints stays
 * null until init() runs, and each extra call to init() scales the movement values again.
 */
package com.kx.box;

import java.util.HashSet;

public class ConstValue {

	public final static float FLASH_RATE = 0.25f;
	public final static String DefaultTextureMask = "kuai0";
	public static final float WorldViewWidth = 16.0f;
	public static final float WorldViewHeight = 9.6f;
	public final static int StageViewWidth = 800;
	public final static int StageViewHeight = 480;
	/**
	 * Stage pixels per world unit: 800 / 16.0 = 50 and 480 / 9.6 = 50, so both axes use the same
	 * scale.
	 */
	public final static float RATIO = 50.0f;
	public final static float MAX_DELTA_TIME = 0.1f;
	/**
	 * Not final, so the physics step length can be changed at run time; the default is one
	 * sixtieth of a second.
	 */
	public static float mSecondsPerStep = 1.0f / 60.0f;

	public final static int FAKELOADINGTIME = 5;

	// ----------------------------------------------------------------
	// maps a level position to the level's data id; replaced in init()
	public static int[] realLevelId = { 0, 1, 2, 3, 4, 8, 5, 7, 6, 12, 13, 9, 10, 11, 15, 20, 18, 19, 17, 16, 14 };

	/**
	 * Eighteen entries holding the numbers 1 to 18 once each, with 3 placed last.
	 */
	public static int[] achievements = { 1, 2, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 3 };

	// economic constants
	public static float coefficient = 1.0f;

	public static float decrement = 0.9f;
	public static float gemCast = 1.0f;
	public static int initGem = 10;
	public static int pressDelay = 2;
	public static float ADdelay = 0.5f;
	public static int newRecordGem = 1;
	public static int[] VIPPrice = { 38, 96, 144 };
	public static int[] VIPSalesPrice = { 22, 28, 72 };

	// boost
	public static int workOutCast = 2;
	public static int tuneCast = 5;
	public static int shieldCast = 10;

	public static boolean buying = false;

	/**
	 * Fifteen rider part names; with the three CarBodyName entries they make up the eighteen names
	 * in DrawOrder and setAll.
	 */
	public static final String[] MarioBodyName = { "head", "hat", "body", "shoeB", "shoeA", "legB_up", "legA_up", "legB_down", "handB", "handA", "armA_up",
			"armA_down", "armB_up", "armB_down", "legA_down" };
	public static final String[] CarBodyName = { "leftWheel", "rightWheel", "carBody" };
	public static final String[] thornBody = { "head", "body", "legB_up", "legA_up", "armA_up", "armB_up" };
	public static final String[] MarioJointName = { "armAUpDownJoint", "armAUpJoint", "armBUpDownJoint", "armBUpJoint", "assJoint", "handAJoint", "handBJoint",
			"hatJoint", "leftWheelJoint", "rightWheelJoint", "legADownJoint", "legAUpDownJoint", "legAUpJoint", "legBUpDownJoint", "legBUpJoint",
			"legBDownJoint", "nectJoint", "railAJoint", "railBJoint", "shoeAJoint", "shoeBJoint" };
	public static final String LEFTWHEEL_BODY_NAME = "leftWheel";
	public static final String RIGHTWHEEL_BODY_NAME = "rightWheel";
	public static final String CARBODY_BODY_NAME = "carBody";
	public static final String HEAD_BODY_NAME = "head";
	public static final String MANBODY_BODY_NAME = "body";
	public static final String LEFTWHEEL_JOINT_NAME = "leftWheelJoint";
	public static final String RIGHTWHEEL_JOINT_NAME = "rightWheelJoint";

	/**
	 * Lists each of the eighteen rider and car part names exactly once.
	 */
	public final static String[] DrawOrder = { "handB", "armB_down", "armB_up", "legB_down", "legB_up", "body", "head", "hat", "shoeB", "carBody", "leftWheel",
			"rightWheel", "legA_up", "legA_down", "shoeA", "handA", "armA_down", "armA_up" };

	public final static HashSet<String> setAll = new HashSet<String>();
	public final static HashSet<String> setMario = new HashSet<String>();
	public static HashSet<String> setEnforceJoints;
	public final static HashSet<String> setThorn = new HashSet<String>();
	static {
		// Rider parts go into both setMario and setAll, and the car parts only into setAll. Names
		// that appear twice, such as "head" in both the rider and thorn lists, are stored once in
		// each set.
		for (String part : MarioBodyName) {
			setMario.add(part);
			setAll.add(part);
		}
		for (String part : thornBody) {
			setThorn.add(part);
		}
		for (String part : CarBodyName) {
			setAll.add(part);
		}
	}

	public static int levelSum = 8;

	// ************************LEVEL SETTING***************************
	// RIDER
	public static float MoveSpeed = 20;
	/**
	 * Worked out once when the class loads (20 * 1000 = 20000). The small-phone scaling in init()
	 * does not change it.
	 */
	public static float MoveTorque = MoveSpeed * 1000;
	public static float MarioMassRatio = 0.1f;
	public static float SuccessDelay = 1;
	public static float Spring = 1.5f;
	public static float BoomImpulse = 10f;
	public static float TransferSpeed = 25;
	public static float FanSpeed = 25;
	public static float BladeSpeed = 10;

	// BIKE
	public static boolean MoveUseForce = false;
	public static boolean MoveUseVelocity = false;
	public static boolean MoveUseImpulse = true;
	public static float MoveForce = 1000f;
	public static float MoveVelocity = 5f;
	public static float MoveImpulse = 5f;

	public static boolean JumpUseForce = false;
	public static boolean JumpUseVelocity = true;
	public static boolean JumpUseImpulse = false;
	public static float JumpForce = 100000f;
	public static float JumpVelocity = 50000f;
	public static float JumpImpulse = 500f;
	public static float JumpTime = 2f;
	public static float CarBodyDamping = 1f;

	// DYNAMITE
	public static float BombDelay = 1f;
	public static float BombRadius = 2f;

	// Camera
	public static float WorldCameraOffX = 2.5f;
	public static float WorldCameraOffY = 1f;
	public static float MaxVelocityX = 100;

	// Level
	public static float StartUndeadTime = 3f;
	public static float FailedDelayTime = 2f;
	public static float SlowDown = 1f;

	public static float ForceFliter = 1f;

	public static float armUpDownJointForceB = 1000;
	public static float armUpDownJointForceA = 1000;
	public static float armUpJointForceB = 1000f;
	public static float armUpJointForceA = 1000f;
	public static float assJointForce = 1000;

	public static float handJointForceB = 1000;
	public static float handJointForceA = 1000;
	public static float hatJointForce = 500;
	public static float leftWheelJointForce = 20000f;
	public static float rightWheelJointForce = 40000;

	public static float legDownJointForceB = 1000;
	public static float legDownJointForceA = 1000f;
	public static float legUpJointForceA = 1000f;
	public static float legUpJointForceB = 1000f;
	public static float legUpDownJointForceA = 1000;
	public static float legUpDownJointForceB = 1000;

	public static float nectJointForce = 3000;
	public static float railJointForceB = 1000f;
	public static float railJointForceA = 1000f;
	public static float shoeJointForceA = 3000;
	public static float shoeJointForceB = 3000;

	public static float DamageLevelOnePercent = 0.75f;
	public static float SoundDistance = 15f;
	public static float BikeSoundForce = 100f;
	public static float SpeedDown = 0.9f;
	public static float PlatformSpeedDown = 0.5f;
	public static float BloodingTime = 3f;
	public static int ParticleMin = 50;
	public static int ParticleMax = 150;
	public static int LifeCount = 3;
	public static float VCamera = 2f;
	public static float InitCameraX = 0f;
	public static float InitCameraY = 0f;
	public static float SmallPhoneFast = 1.5f;

	public static float SpringXSpeed = 3;
	public static float DeadDistance = 3;

	public static String LevelJsonOrder = "0,1,2,3,4,5,6,7,8,9,1,2,3,4,5,6,7,8,1,2,3,4,5,6";

	public static String RiderJointsForBoost = "";

	public static float RiderJointBoostRatio = 0.25f;
	public static float BikeJointBoostRatio = 0.25f;

	public static void init() {
		// Each of the three values is multiplied by 1.5, for example MoveSpeed 20 -> 30,
		// MoveImpulse 5 -> 7.5 and MoveForce 1000 -> 1500.
		if (CrazyWheel.isSmallPhone) {
			MoveForce *= SmallPhoneFast;
			MoveSpeed *= SmallPhoneFast;
			MoveImpulse *= SmallPhoneFast;
		}
		// The default order string has 24 entries, which is more than the 21 in realLevelId, so a
		// new array is allocated. A shorter string leaves the trailing old ids in place. An entry
		// that is not a number makes parseInt throw NumberFormatException.
		String[] order = LevelJsonOrder.split(",");
		if(order.length > realLevelId.length)
			realLevelId = new int[order.length];
		for (int i = 0; i < order.length; i++) {
			realLevelId[i] = Integer.parseInt(order[i]) ;
		}

		// A new set is created on each call, so joint names from an earlier call are dropped
		// rather than merged.
		setEnforceJoints = new HashSet<String>();
		String[] jointNames = RiderJointsForBoost.split(",");
		for (String jointName : jointNames) {
			setEnforceJoints.add(jointName);
		}
	}
	// ----------------------------------------------------------------
}
