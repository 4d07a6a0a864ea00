/*
 * Draws one RUBE image that rides on a Box2D body, with sizes in world units. Each render call
 * advances a private clock, optionally swaps between two flash regions, and places the sprite at
 * the body-relative centre turned by the body. It can add a vertical bob, and then draws any live
 * blood burst. setRegion, setRegionCenter, setAnim and setFudong change how later frames look,
 * while blooding starts a burst that render plays out over ConstValue.BloodingTime. The sprite's
 * flip is kept apart from its region, because changing the region would otherwise lose it.
 */
package com.kx.box;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

/**
 * Represents a graphical entity that will be rendered in the world: a RUBE
 * image, a sprite in metres that follows its body's position and rotation.
 */
public class SimpleSpatial {
	/**
	 * Shared scratch vector reused by every instance each frame to avoid allocation, which assumes
	 * rendering stays on one thread.
	 */
	private static final Vector2 tmpVector = new Vector2();
	/**
	 * Peak height of the bob above or below the resting centre, in world units.
	 */
	private static final float FUDONG_HEIGHT = 0.1f;
	private static final float BLOOD_SIZE = 0.06f;

	private Sprite mSprite;
	private Body mBody;
	/**
	 * Remembered so it can be applied again whenever the region changes.
	 */
	private boolean mFlip;
	/**
	 * Image centre in the body's own frame; mRotation is extra turn in degrees added to the body
	 * angle.
	 */
	private final Vector2 mCenter = new Vector2();
	private float mRotation;
	private float time;

	private TextureRegion animA, animB;
	private boolean isFudong;

	private TextureRegion bloodRegion;
	private float bloodTime;
	private final Vector2 bloodPoint = new Vector2();
	/**
	 * Velocity pairs (x, y) per particle, so its length is twice the particle count.
	 */
	private float[] bloodSpeed;

	public SimpleSpatial(TextureRegion region, boolean flip, Body body, Color color, Vector2 size, Vector2 center, float rotationInDegrees) {
		mSprite = new Sprite(region);
		mFlip = flip;
		mSprite.setFlip(flip, false);
		mSprite.setColor(color);
		mSprite.setSize(size.x, size.y);
		mSprite.setOriginCenter();
		mBody = body;
		mCenter.set(center);
		mRotation = rotationInDegrees;
	}

	public void render(SpriteBatch batch, float delta) {
		time += delta;
		if (animA != null) {
			// Even steps of FLASH_RATE show animA and odd steps animB; with a rate of 0.5, time
			// 1.2 gives step 2, so animA. animB is set together with animA in setAnim.
			showRegion((int) (time / ConstValue.FLASH_RATE) % 2 == 0 ? animA : animB);
		}
		worldCenter(tmpVector);
		if (isFudong) {
			// sin(time·π) repeats every 2 seconds, so the image rises and falls by up to 0.1
			// units.
			tmpVector.y += FUDONG_HEIGHT * MathUtils.sin(time * MathUtils.PI);
		}
		// Sprite positions are bottom-left corners, so half the size is taken off to centre it.
		mSprite.setPosition(tmpVector.x - mSprite.getWidth() / 2, tmpVector.y - mSprite.getHeight() / 2);
		// Body angle is in radians and the sprite wants degrees, plus the image's own rotation.
		mSprite.setRotation(mBody.getAngle() * MathUtils.radiansToDegrees + mRotation);
		mSprite.draw(batch);
		if (bloodTime > 0) {
			bloodTime -= delta;
			// bloodTime counts down from BloodingTime, so t is the time since the burst, starting
			// at one frame's delta.
			float t = ConstValue.BloodingTime - bloodTime;
			for (int i = 0; i < bloodSpeed.length; i += 2) {
				float x = bloodPoint.x + bloodSpeed[i] * t;
				// A simple throw with downward acceleration 10 (the 5·t² term); for example, vy 2
				// at t 0.2 gives 0.4 − 0.2, which is 0.2 above the start.
				float y = bloodPoint.y + bloodSpeed[i + 1] * t - 5f * t * t;
				batch.draw(bloodRegion, x, y, BLOOD_SIZE, BLOOD_SIZE);
			}
		}
	}

	public void setRegion(String regionName) {
		showRegion(Assets.findRegion(regionName));
	}

	public void setRegionCenter(String regionName) {
		TextureRegion region = Assets.findRegion(regionName);
		showRegion(region);
		// Pixel size divided by RATIO gives the world size; the origin is reset so rotation stays
		// about the new centre.
		mSprite.setSize(region.getRegionWidth() / ConstValue.RATIO, region.getRegionHeight() / ConstValue.RATIO);
		mSprite.setOriginCenter();
	}

	public void setAnim(String a, String b) {
		animA = Assets.findRegion(a);
		animB = Assets.findRegion(b);
	}

	public void setFudong() {
		isFudong = true;
	}

	public void blooding(Vector2 point) {
		if (point != null) {
			bloodPoint.set(point);
		} else {
			// With no point given, the burst starts at the image's world centre.
			worldCenter(bloodPoint);
		}
		bloodRegion = Assets.findRegion("blood");
		bloodTime = ConstValue.BloodingTime;
		// Between ParticleMin and ParticleMax particles, each with sideways speed −1.5 to 1.5 and
		// upward speed 0 to 3.
		bloodSpeed = new float[2 * MathUtils.random(ConstValue.ParticleMin, ConstValue.ParticleMax)];
		for (int i = 0; i < bloodSpeed.length; i += 2) {
			bloodSpeed[i] = MathUtils.random(-1.5f, 1.5f);
			bloodSpeed[i + 1] = MathUtils.random(0f, 3f);
		}
	}

	/** The image's centre in the world: its centre in the body's frame, turned and moved with the body. */
	private Vector2 worldCenter(Vector2 out) {
		// The offset is turned about the body origin before being shifted by its position; doing
		// it the other way round would turn about the world origin.
		return out.set(mCenter).rotateRad(mBody.getAngle()).add(mBody.getPosition());
	}

	private void showRegion(TextureRegion region) {
		mSprite.setRegion(region);
		// Setting a region rewrites the texture coordinates that carry the flip, so the flip is
		// put back each time.
		mSprite.setFlip(mFlip, false);
	}
}
