package com.pelbevex.rube;

import java.util.HashMap;
import java.util.Map;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.pelbevex.rube.loader.serializers.utils.RubeImage;

/**
 * A scene loaded from a RUBE JSON file: the Box2D world, its bodies, joints and images,
 * the RUBE item names and the custom properties of every item.
 */
public class RubeScene
{
	public int velocityIterations = 8;
	public int positionIterations = 3;

	private World world;
	private final Array<Body> bodies = new Array<Body>();
	private final Array<Joint> joints = new Array<Joint>();
	private final Array<RubeImage> images = new Array<RubeImage>();
	private final Map<String, Array<Object>> named = new HashMap<String, Array<Object>>();
	private final Map<Object, Map<String, Object>> customProperties = new HashMap<Object, Map<String, Object>>();

	public World getWorld()
	{
		return world;
	}

	public void setWorld(World world)
	{
		this.world = world;
	}

	public Array<Body> getBodies()
	{
		return bodies;
	}

	public Array<Joint> getJoints()
	{
		return joints;
	}

	public Array<RubeImage> getImages()
	{
		return images;
	}

	/**
	 * Records the RUBE item name of a body, fixture, joint or image.
	 */
	public void setName(Object item, String name)
	{
		if( item==null || name==null )
			return;
		Array<Object> items = named.get(name);
		if( items==null )
		{
			items = new Array<Object>();
			named.put(name, items);
		}
		items.add(item);
	}

	/**
	 * Returns the items of the given type that have the given RUBE name, in file order, or null if there are none.
	 */
	public <T> Array<T> getNamed(Class<T> type, String name)
	{
		Array<Object> items = named.get(name);
		if( items==null )
			return null;
		Array<T> ret = new Array<T>();
		for(int i=0; i<items.size; i++)
		{
			if( type.isInstance(items.get(i)) )
				ret.add(type.cast(items.get(i)));
		}
		return ret.size==0 ? null : ret;
	}

	/**
	 * Returns the mutable custom property map of an item; when it has none, creates it if createIfMissing, else returns null.
	 */
	public Map<String, Object> getCustomPropertiesForItem(Object item, boolean createIfMissing)
	{
		Map<String, Object> props = customProperties.get(item);
		if( props==null && createIfMissing )
		{
			props = new HashMap<String, Object>();
			customProperties.put(item, props);
		}
		return props;
	}

	public Object getCustom(Object item, String key)
	{
		Map<String, Object> props = customProperties.get(item);
		return props==null ? null : props.get(key);
	}

	public void setCustom(Object item, String key, Object value)
	{
		getCustomPropertiesForItem(item, true).put(key, value);
	}

	/**
	 * Drops all items and properties and disposes the world. Safe to call more than once.
	 */
	public void clear()
	{
		bodies.clear();
		joints.clear();
		images.clear();
		named.clear();
		customProperties.clear();
		if( world!=null )
		{
			world.dispose();
			world = null;
		}
	}
}
