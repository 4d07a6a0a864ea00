package com.pelbevex.rube.loader;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.pelbevex.rube.RubeScene;

/**
 * AssetManager loader for RUBE JSON scenes. The file is parsed and the Box2D world built
 * on the loader thread (Box2D needs no GL context); loadSync hands the scene over.
 */
public class RubeSceneAsyncLoader extends AsynchronousAssetLoader<RubeScene, RubeSceneAsyncLoader.RubeSceneParameters>
{
	private final RubeSceneLoader loader = new RubeSceneLoader();
	private RubeScene scene;

	public RubeSceneAsyncLoader(FileHandleResolver resolver)
	{
		super(resolver);
	}

	@Override
	public void loadAsync(AssetManager manager, String fileName, FileHandle file, RubeSceneParameters parameter)
	{
		scene = loader.loadScene(file);
	}

	@Override
	public RubeScene loadSync(AssetManager manager, String fileName, FileHandle file, RubeSceneParameters parameter)
	{
		RubeScene ret = scene;
		scene = null;
		return ret;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, RubeSceneParameters parameter)
	{
		return null;
	}

	/**
	 * No options yet.
	 */
	public static class RubeSceneParameters extends AssetLoaderParameters<RubeScene>
	{
	}
}
