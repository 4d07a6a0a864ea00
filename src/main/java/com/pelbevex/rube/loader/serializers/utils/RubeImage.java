package com.pelbevex.rube.loader.serializers.utils;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

/**
 * Image class for RUBE scene hierarchy
 */
public class RubeImage
{
	public float angleInRads;
	public Body body;
	public final Vector2 center;
	public final Color color;
	public String file;
	public String name ; // optional
	public float opacity; // optional, 0-1
	public int renderOrder; // optional, greater numbers render in front
	public float scale; //optional
	public boolean flip; // optional
	public float width,height; // optional
	public int filter; // optional

	public RubeImage()
	{
		this.angleInRads = 0.f;
		this.body = null;
		this.center = new Vector2();
		this.color = new Color();
		this.file = null;
		this.name = null;
		this.opacity = 1.f;
		this.renderOrder = 0;
		this.scale = 1.f;
		this.width=0;
		this.height=0;
		this.flip=false;
	}
}
