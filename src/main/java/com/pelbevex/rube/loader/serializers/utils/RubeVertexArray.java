package com.pelbevex.rube.loader.serializers.utils;

import com.badlogic.gdx.math.Vector2;

/**
 * Vertex arrays when using JSON are stored as two CSV lists, one for x and one for y
 */
public class RubeVertexArray
{
	public float[] x,y;
	
	/**
	 * Returns the x,y data arrays combined in a Vector[], or null if no data was loaded
	 */
	public Vector2[] toVector2()
	{
		if( x==null || y==null || x.length != y.length || x.length==0 )
			return null;
		Vector2[] ret = new Vector2[x.length];
		for(int i=0; i<x.length; i++)
		{
			ret[i] = new Vector2(x[i],y[i]);
		}
		return ret;
	}
}
