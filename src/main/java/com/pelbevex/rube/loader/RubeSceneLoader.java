/*
 * Turns a RUBE JSON document into a RubeScene holding a live Box2D world. parse applies the root
 * world settings, then reads bodies (each with its fixtures and an optional mass override), joints
 * and images in that order. Joints and images find bodies by their index in the scene's body list.
 * Each item gets its name and custom properties recorded on the scene. Small static readers turn
 * numbers or hex bit strings into floats, and read vectors, vertex lists and colours, falling back
 * to defaults when a key is missing. Any runtime failure clears the partly built scene, disposing
 * its world, before rethrowing.
 */
package com.pelbevex.rube.loader;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.Box2D;
import com.badlogic.gdx.physics.box2d.ChainShape;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.JointDef;
import com.badlogic.gdx.physics.box2d.MassData;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.DistanceJointDef;
import com.badlogic.gdx.physics.box2d.joints.FrictionJointDef;
import com.badlogic.gdx.physics.box2d.joints.MotorJointDef;
import com.badlogic.gdx.physics.box2d.joints.PrismaticJointDef;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.badlogic.gdx.physics.box2d.joints.RopeJointDef;
import com.badlogic.gdx.physics.box2d.joints.WeldJointDef;
import com.badlogic.gdx.physics.box2d.joints.WheelJointDef;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.pelbevex.rube.RubeScene;
import com.pelbevex.rube.loader.serializers.utils.RubeImage;
import com.pelbevex.rube.loader.serializers.utils.RubeVertexArray;

/**
 * Loads a scene exported by the RUBE editor as JSON and builds its Box2D world.
 * Missing keys take Box2D's defaults. Also used by {@link RubeSceneAsyncLoader}.
 */
public class RubeSceneLoader
{
	/**
	 * Indexed by RUBE's body type 0, 1 and 2; readBody maps any other value to static.
	 */
	private static final BodyType[] BODY_TYPES = { BodyType.StaticBody, BodyType.KinematicBody, BodyType.DynamicBody };

	public RubeSceneLoader()
	{
		Box2D.init(); // loads the Box2D natives; repeated calls are harmless
	}

	public RubeScene loadScene(FileHandle file)
	{
		// A JSON parse failure propagates from here before any world is created.
		return parse(new JsonReader().parse(file));
	}

	/**
	 * Builds a scene from the root of a RUBE JSON document.
	 */
	public RubeScene parse(JsonValue json)
	{
		RubeScene scene = new RubeScene();
		// A missing gravity leaves the zero vector, so the world has no gravity.
		World world = new World(vec(json, "gravity", new Vector2()), json.getBoolean("allowSleep", true));
		scene.setWorld(world);
		// The try starts only once the world exists, so a failure below can dispose it through
		// scene.clear.
		try
		{
			world.setAutoClearForces(json.getBoolean("autoClearForces", true));
			world.setWarmStarting(json.getBoolean("warmStarting", true));
			world.setContinuousPhysics(json.getBoolean("continuousPhysics", true));
			// "subStepping": libGDX's World has no setter; Box2D's default (false) stays
			scene.velocityIterations = json.getInt("velocityIterations", 8);
			scene.positionIterations = json.getInt("positionIterations", 3);
			readCustom(scene, json, world);
			// Bodies are appended in file order, so a body's list index equals its index in the
			// file, which joints and images rely on.
			for(JsonValue b = child(json, "body"); b!=null; b = b.next)
				scene.getBodies().add(readBody(scene, world, b));
			// Joints are read after every body so both ends can be looked up; skipped joints leave
			// the joint list shorter than the file's.
			for(JsonValue j = child(json, "joint"); j!=null; j = j.next)
				readJoint(scene, world, j);
			for(JsonValue i = child(json, "image"); i!=null; i = i.next)
				readImage(scene, i);
		}
		catch(RuntimeException e)
		{
			// Drops everything recorded so far and disposes the world, which frees the native
			// bodies and joints with it.
			scene.clear();
			throw e;
		}
		return scene;
	}

	private Body readBody(RubeScene scene, World world, JsonValue b)
	{
		BodyDef def = new BodyDef();
		int type = b.getInt("type", 0);
		// For example, type 2 gives a dynamic body, and type 5 or −1 falls back to static.
		def.type = BODY_TYPES[type>=0 && type<3 ? type : 0];
		vec(b, "position", def.position);
		def.angle = f(b, "angle", 0);
		vec(b, "linearVelocity", def.linearVelocity);
		def.angularVelocity = f(b, "angularVelocity", 0);
		def.linearDamping = f(b, "linearDamping", 0);
		def.angularDamping = f(b, "angularDamping", 0);
		def.fixedRotation = b.getBoolean("fixedRotation", false);
		def.bullet = b.getBoolean("bullet", false);
		def.awake = b.getBoolean("awake", true);
		def.active = b.getBoolean("active", true);
		def.allowSleep = b.getBoolean("allowSleep", true);
		def.gravityScale = f(b, "gravityScale", 1);
		Body body = world.createBody(def);
		for(JsonValue fx = child(b, "fixture"); fx!=null; fx = fx.next)
			readFixture(scene, body, fx);
		// The mass override is applied after the fixtures because Box2D recomputes mass when a
		// fixture with density is added, which would overwrite it.
		if( b.has("massData-mass") )
		{
			MassData md = new MassData();
			md.mass = f(b, "massData-mass", 0);
			vec(b, "massData-center", md.center);
			md.I = f(b, "massData-I", 0);
			body.setMassData(md);
		}
		scene.setName(body, b.getString("name", null));
		readCustom(scene, b, body);
		return body;
	}

	private void readFixture(RubeScene scene, Body body, JsonValue fx)
	{
		Shape shape = readShape(fx);
		// A missing shape, or a polygon or chain with too few vertices, creates no fixture and no
		// name or properties.
		if( shape==null )
			return;
		FixtureDef def = new FixtureDef();
		def.shape = shape;
		def.density = f(fx, "density", 0);
		def.friction = f(fx, "friction", 0.2f);
		def.restitution = f(fx, "restitution", 0);
		def.isSensor = fx.getBoolean("sensor", false);
		// Filter ints are cast to short, keeping the low 16 bits; for example, 65535 becomes −1
		// with the same bits, matching the 0xFFFF default that collides with all categories.
		def.filter.categoryBits = (short)fx.getInt("filter-categoryBits", 1);
		def.filter.maskBits = (short)fx.getInt("filter-maskBits", 0xFFFF);
		def.filter.groupIndex = (short)fx.getInt("filter-groupIndex", 0);
		Fixture fixture = body.createFixture(def);
		// Box2D copies the shape into the fixture, so the native shape can be freed right away.
		shape.dispose();
		scene.setName(fixture, fx.getString("name", null));
		readCustom(scene, fx, fixture);
	}

	/**
	 * Shapes: "circle" {center, radius}, "polygon" {vertices}, "chain" {vertices, hasPrevVertex, prevVertex,
	 * hasNextVertex, nextVertex} (2 vertices: an edge; closed when both flags are set and the last vertex
	 * repeats the first), "edge" {vertex1, vertex2, hasVertex0, vertex0, hasVertex3, vertex3}.
	 */
	private Shape readShape(JsonValue fx)
	{
		JsonValue s;
		// The keys are tried as circle, polygon, edge, chain; the first one present decides the
		// shape.
		if( (s = fx.get("circle"))!=null )
		{
			CircleShape circle = new CircleShape();
			circle.setPosition(vec(s, "center", new Vector2()));
			circle.setRadius(f(s, "radius", 0));
			return circle;
		}
		if( (s = fx.get("polygon"))!=null )
		{
			Vector2[] v = vertices(s);
			if( v==null || v.length<3 )
				return null;
			PolygonShape polygon = new PolygonShape();
			polygon.set(v);
			return polygon;
		}
		if( (s = fx.get("edge"))!=null )
			return edge(vec(s, "vertex1", new Vector2()), vec(s, "vertex2", new Vector2()),
					s.getBoolean("hasVertex0", false), vec(s, "vertex0", new Vector2()),
					s.getBoolean("hasVertex3", false), vec(s, "vertex3", new Vector2()));
		if( (s = fx.get("chain"))==null )
			return null;
		Vector2[] v = vertices(s);
		if( v==null || v.length<2 )
			return null;
		boolean hasPrev = s.getBoolean("hasPrevVertex", false), hasNext = s.getBoolean("hasNextVertex", false);
		Vector2 prev = vec(s, "prevVertex", new Vector2()), next = vec(s, "nextVertex", new Vector2());
		// A two-point chain is built as a single edge, with prev and next as its ghost vertices.
		if( v.length==2 )
			return edge(v[0], v[1], hasPrev, prev, hasNext, next);
		ChainShape chain = new ChainShape();
		// A closed outline has its repeated last point dropped; for example, 5 points with the
		// last equal to the first within 1e-6 give a 4-point loop. Needing more than 3 leaves at
		// least 3 distinct points.
		if( hasPrev && hasNext && v.length>3 && v[0].epsilonEquals(v[v.length-1], 1e-6f) )
		{
			Vector2[] loop = new Vector2[v.length-1];
			System.arraycopy(v, 0, loop, 0, loop.length);
			chain.createLoop(loop);
			return chain;
		}
		// Otherwise an open chain; ghost vertices are added only when their flag is set.
		chain.createChain(v);
		if( hasPrev )
			chain.setPrevVertex(prev);
		if( hasNext )
			chain.setNextVertex(next);
		return chain;
	}

	private static EdgeShape edge(Vector2 v1, Vector2 v2, boolean has0, Vector2 v0, boolean has3, Vector2 v3)
	{
		EdgeShape edge = new EdgeShape();
		edge.set(v1, v2);
		edge.setHasVertex0(has0);
		// The ghost vertices are stored even when their flag is false; only the flags decide
		// whether Box2D uses them.
		edge.setVertex0(v0);
		edge.setHasVertex3(has3);
		edge.setVertex3(v3);
		return edge;
	}

	/**
	 * Joints: revolute, prismatic, distance, wheel, weld, rope, motor, friction; bodyA/bodyB are body indices.
	 */
	private void readJoint(RubeScene scene, World world, JsonValue j)
	{
		Array<Body> bodies = scene.getBodies();
		int a = j.getInt("bodyA", -1), b = j.getInt("bodyB", -1);
		// A joint with a missing or out-of-range body index is dropped, along with its name and
		// properties.
		if( a<0 || a>=bodies.size || b<0 || b>=bodies.size )
			return;
		String type = j.getString("type", "");
		JointDef jd;
		if( type.equals("revolute") )
		{
			RevoluteJointDef d = new RevoluteJointDef();
			anchors(j, d.localAnchorA, d.localAnchorB);
			d.referenceAngle = f(j, "refAngle", 0);
			d.enableLimit = j.getBoolean("enableLimit", false);
			d.lowerAngle = f(j, "lowerLimit", 0);
			d.upperAngle = f(j, "upperLimit", 0);
			d.enableMotor = j.getBoolean("enableMotor", false);
			d.motorSpeed = f(j, "motorSpeed", 0);
			d.maxMotorTorque = f(j, "maxMotorTorque", 0);
			jd = d;
		}
		else if( type.equals("prismatic") )
		{
			PrismaticJointDef d = new PrismaticJointDef();
			anchors(j, d.localAnchorA, d.localAnchorB);
			axis(j, d.localAxisA);
			d.referenceAngle = f(j, "refAngle", 0);
			d.enableLimit = j.getBoolean("enableLimit", false);
			d.lowerTranslation = f(j, "lowerLimit", 0);
			d.upperTranslation = f(j, "upperLimit", 0);
			d.enableMotor = j.getBoolean("enableMotor", false);
			d.motorSpeed = f(j, "motorSpeed", 0);
			d.maxMotorForce = f(j, "maxMotorForce", 0);
			jd = d;
		}
		else if( type.equals("distance") )
		{
			DistanceJointDef d = new DistanceJointDef();
			anchors(j, d.localAnchorA, d.localAnchorB);
			// Keeps the def's own length when the key is missing.
			d.length = f(j, "length", d.length);
			d.frequencyHz = f(j, "frequency", 0);
			d.dampingRatio = f(j, "dampingRatio", 0);
			jd = d;
		}
		else if( type.equals("wheel") )
		{
			WheelJointDef d = new WheelJointDef();
			anchors(j, d.localAnchorA, d.localAnchorB);
			axis(j, d.localAxisA);
			d.enableMotor = j.getBoolean("enableMotor", false);
			d.motorSpeed = f(j, "motorSpeed", 0);
			d.maxMotorTorque = f(j, "maxMotorTorque", 0);
			// The spring values fall back to WheelJointDef's defaults rather than 0.
			d.frequencyHz = f(j, "springFrequency", d.frequencyHz);
			d.dampingRatio = f(j, "springDampingRatio", d.dampingRatio);
			jd = d;
		}
		else if( type.equals("weld") )
		{
			WeldJointDef d = new WeldJointDef();
			anchors(j, d.localAnchorA, d.localAnchorB);
			d.referenceAngle = f(j, "refAngle", 0);
			d.frequencyHz = f(j, "frequency", 0);
			d.dampingRatio = f(j, "dampingRatio", 0);
			jd = d;
		}
		else if( type.equals("rope") )
		{
			RopeJointDef d = new RopeJointDef();
			anchors(j, d.localAnchorA, d.localAnchorB);
			d.maxLength = f(j, "maxLength", 0);
			jd = d;
		}
		else if( type.equals("motor") )
		{
			MotorJointDef d = new MotorJointDef();
			vec(j, "linearOffset", d.linearOffset);
			// The motor's angular offset is read from the refAngle key.
			d.angularOffset = f(j, "refAngle", 0);
			d.maxForce = f(j, "maxForce", d.maxForce);
			d.maxTorque = f(j, "maxTorque", d.maxTorque);
			d.correctionFactor = f(j, "correctionFactor", d.correctionFactor);
			jd = d;
		}
		else if( type.equals("friction") )
		{
			FrictionJointDef d = new FrictionJointDef();
			anchors(j, d.localAnchorA, d.localAnchorB);
			d.maxForce = f(j, "maxForce", 0);
			d.maxTorque = f(j, "maxTorque", 0);
			jd = d;
		}
		else
			return;
		jd.bodyA = bodies.get(a);
		jd.bodyB = bodies.get(b);
		jd.collideConnected = j.getBoolean("collideConnected", false);
		Joint joint = world.createJoint(jd);
		scene.getJoints().add(joint);
		scene.setName(joint, j.getString("name", null));
		readCustom(scene, j, joint);
	}

	private void readImage(RubeScene scene, JsonValue i)
	{
		RubeImage image = new RubeImage();
		image.name = i.getString("name", null);
		image.file = i.getString("file", null);
		int body = i.getInt("body", -1);
		// An out-of-range or missing body index leaves the image unattached (null body).
		image.body = body>=0 && body<scene.getBodies().size ? scene.getBodies().get(body) : null;
		vec(i, "center", image.center);
		image.angleInRads = f(i, "angle", 0);
		image.scale = f(i, "scale", 1);
		// Height is the scale and width is the scale times the aspect; for example, scale 2 and
		// aspectScale 1.5 give 3 wide by 2 high.
		image.height = image.scale;
		image.width = image.scale*f(i, "aspectScale", 1);
		image.flip = i.getBoolean("flip", false);
		image.opacity = f(i, "opacity", 1);
		image.renderOrder = i.getInt("renderOrder", 0);
		image.filter = i.getInt("filter", 0);
		// A missing tint gives opaque white.
		color(i.get("colorTint"), image.color);
		scene.getImages().add(image);
		scene.setName(image, image.name);
		readCustom(scene, i, image);
	}

	/**
	 * Custom properties: [{"name":N, "int"|"float"|"string"|"bool"|"vec2"|"color": value}]
	 * become Integer, Float, String, Boolean, Vector2 or Color.
	 */
	private void readCustom(RubeScene scene, JsonValue json, Object item)
	{
		for(JsonValue p = child(json, "customProperties"); p!=null; p = p.next)
		{
			String name = p.getString("name", null);
			if( name==null )
				continue;
			// Every key of a property entry is tried; "name" matches no type and is skipped
			// because its value stays null.
			for(JsonValue v = p.child; v!=null; v = v.next)
			{
				Object value = null;
				if( "int".equals(v.name) )
					value = v.asInt();
				else if( "float".equals(v.name) )
					value = toFloat(v);
				else if( "string".equals(v.name) )
					value = v.asString();
				else if( "bool".equals(v.name) )
					value = v.asBoolean();
				else if( "vec2".equals(v.name) )
					value = vec(p, "vec2", new Vector2());
				else if( "color".equals(v.name) )
					value = color(v, new Color());
				// A later key in the same entry overwrites an earlier one under the same property
				// name.
				if( value!=null )
					scene.setCustom(item, name, value);
			}
		}
	}

	private static JsonValue child(JsonValue json, String key)
	{
		JsonValue v = json.get(key);
		// Returns the first element of the array; callers walk the rest through next.
		return v==null ? null : v.child;
	}

	private static void anchors(JsonValue j, Vector2 a, Vector2 b)
	{
		vec(j, "anchorA", a);
		vec(j, "anchorB", b);
	}

	private static void axis(JsonValue j, Vector2 axis)
	{
		// (1, 0) is set before reading, so a missing key gives the x axis; a zero axis, which RUBE
		// writes as 0, is reset too before normalising, so for example (0, 2) becomes (0, 1).
		vec(j, "localAxisA", axis.set(1, 0));
		if( axis.isZero() )
			axis.set(1, 0);
		axis.nor();
	}

	/**
	 * Floats are numbers, or hex strings of their IEEE bits when RUBE writes non-human-readable floats.
	 */
	private static float toFloat(JsonValue v)
	{
		// The hex is parsed as a long and then cast, so bit patterns with the sign bit set, above
		// 7FFFFFFF, still parse where Integer.parseInt would reject them.
		return v.isString() ? Float.intBitsToFloat((int)Long.parseLong(v.asString(), 16)) : v.asFloat();
	}

	private static float f(JsonValue json, String key, float def)
	{
		JsonValue v = json.get(key);
		// A JSON null is treated like a missing key.
		return v==null || v.isNull() ? def : toFloat(v);
	}

	/**
	 * Reads {x,y} into out; RUBE writes a zero vector as the number 0. A missing key leaves out unchanged.
	 */
	private static Vector2 vec(JsonValue json, String key, Vector2 out)
	{
		JsonValue v = json.get(key);
		if( v==null )
			return out;
		// Anything that is present but not an object, such as RUBE's 0 for a zero vector, gives
		// (0, 0).
		if( v.isObject() )
			return out.set(f(v, "x", 0), f(v, "y", 0));
		return out.set(0, 0);
	}

	private static Vector2[] vertices(JsonValue shape)
	{
		JsonValue v = shape.get("vertices");
		if( v==null )
			return null;
		RubeVertexArray array = new RubeVertexArray();
		array.x = floats(v.get("x"));
		array.y = floats(v.get("y"));
		return array.toVector2();
	}

	private static float[] floats(JsonValue list)
	{
		if( list==null )
			return null;
		// The array is sized to the child count, and each element is converted with toFloat.
		float[] ret = new float[list.size];
		int n = 0;
		for(JsonValue v = list.child; v!=null; v = v.next)
			ret[n++] = toFloat(v);
		return ret;
	}

	/**
	 * Reads an RGBA list of 0-255 ints into out; a missing list gives opaque white.
	 */
	private static Color color(JsonValue rgba, Color out)
	{
		float[] c = floats(rgba);
		if( c==null || c.length<3 )
			return out.set(Color.WHITE);
		// Alpha is optional; for example, [255, 128, 0] gives (1, about 0.502, 0, 1).
		return out.set(c[0]/255f, c[1]/255f, c[2]/255f, c.length>3 ? c[3]/255f : 1f);
	}
}
