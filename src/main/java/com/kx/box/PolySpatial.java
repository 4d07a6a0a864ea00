package com.kx.box;

import com.badlogic.gdx.graphics.g2d.PolygonRegion;
import com.badlogic.gdx.graphics.g2d.PolygonSprite;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

/**
 * Represents a graphical entity that will be rendered in the world: a polygon
 * sprite that can be placed at a body's position and rotation.
 */
public class PolySpatial {
	/**
	 * A 100 x 50 px region becomes a 2 x 1 m sprite.
	 */
	public static final float PIXELS_PER_METER = 50f;

	private PolygonSprite mSprite;

	public PolySpatial(PolygonRegion polygonRegion) {
		mSprite = new PolygonSprite(polygonRegion);
		mSprite.setSize(polygonRegion.getRegion().getRegionWidth() / PIXELS_PER_METER, polygonRegion.getRegion().getRegionHeight() / PIXELS_PER_METER);
		// The origin is the lower-left corner, so that corner sits at the body position and the
		// sprite rotates about it.
		mSprite.setOrigin(0, 0);
	}

	public PolySpatial(PolygonRegion polygonRegion, Body body) {
		this(polygonRegion);
		Vector2 boxLoc = body.getPosition();
		mSprite.setRotation(body.getAngle() * MathUtils.radiansToDegrees);
		mSprite.setPosition(boxLoc.x, boxLoc.y);
	}

	/**
	 * Draws at the pose set when constructed; nothing here follows the body afterward.
	 */
	public void render(PolygonSpriteBatch batch) {

		mSprite.draw(batch);
	}
}
