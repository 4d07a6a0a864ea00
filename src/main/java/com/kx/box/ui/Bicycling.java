/*
 * Shows a looping eight-frame loading animation taken from a texture atlas, using a smaller atlas
 * on small phones. act accumulates elapsed time, and draw picks the frame for that time.
 */
package com.kx.box.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.kx.box.CrazyWheel;

public class Bicycling extends Actor{
	float rotate=0;
	int distancePeo=300;
	int distanceSaw=340;
	private String atlasname="pics/loading.atlas";
	float stateTime=0;//帧时间记录，用来确定显示哪一帧
	private TextureAtlas loadingAtlas;
	private TextureRegion atlas;
	private Label levelCount;
    Animation<TextureRegion> animation;
	private TextureRegion saw;
	public Bicycling()
	{
		if(CrazyWheel.isSmallPhone){
			atlasname="pics/loading_low.atlas";
		}
		loadingAtlas = new TextureAtlas(Gdx.files.internal(atlasname));
		TextureRegion[] l=new TextureRegion[8];
		for(int k=0;k<8;k++)
		{
			atlas = new TextureRegion(loadingAtlas.findRegion("loading"+k));
			l[k]=atlas;
		}
		// The bounds take the size of the last frame loaded, not of the drawn scaled image.
		setBounds(0, 0, atlas.getRegionWidth(), atlas.getRegionHeight());
		// Each frame lasts 1/9 s, and LOOP wraps the index: at stateTime 0.5 the raw index is 4.5,
		// giving frame 4.
		animation = new Animation(1 / 9f, l);
		animation.setPlayMode(Animation.PlayMode.LOOP);
	}
	@Override
	public void act(float delta) {
		stateTime += delta;
		super.act(delta);
	}
	public void dispose()
	{
		if (loadingAtlas != null) {
			loadingAtlas.dispose();
		}
		loadingAtlas = null;
	}
	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
			TextureRegion region = animation.getKeyFrame(stateTime);
			// The frame is drawn at a fixed position (100, 65), scaled by 1.3 about its corner,
			// and ignores the actor's own position.
			batch.draw(region, 100,
					65, 0, 0, region.getRegionWidth(),
					region.getRegionHeight(), 1.3f, 1.3f, 0);
	}
}
