/*
 * Shows a loading screen that runs from construction until disposal, with two layouts chosen by
 * CrazyWheel.isSmallPhone. On small phones it draws only a centred label over a grey backdrop.
 * Otherwise it draws a sprite animation that runs across the screen and a spinning saw that moves
 * with it, both paced by elapsed time. act() cycles the trailing dots on the label, and
 * afterLoading() switches draw() to a static frame. dispose() frees the textures and skin this
 * class creates, so it should run once the screen is no longer drawn.
 */
package com.kx.box.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.kx.box.CrazyWheel;

public class Loading extends Group {

	private Skin skin;
	private Label loadingLabel;
	private TextureAtlas loadingAtlas;
	private TextureRegion atlas;
	private float time;
	Animation<TextureRegion> animation;
	private TextureRegion saw ; 
	private Image name,image,gray;//人物跳，主角名
	private Image heart;//心，里面有锯子
	private Image bg;
	float rotate=0;
	private float percent;
	int distancePeo=700,distanceSaw=790;
	private boolean ifShow=true;//显示字的
	private Texture texture,graytexTexture;

	float stateTime=0;
	int count=0;
	private boolean ifShowSimple=false;
	/**
	 * The atlas regions, animation, images and background texture are only created on the full
	 * layout, so draw() must not touch them when isSmallPhone is set; the grey backdrop is created
	 * in both layouts.
	 */
	public Loading() {
		skin = new Skin(Gdx.files.internal("ui/JSONS/g17.json"));
		loadingLabel = new Label("LOADING "   , skin);
		
		if(!CrazyWheel.isSmallPhone){
			loadingAtlas =new TextureAtlas(Gdx.files.internal("pics/loading.atlas"));
					TextureRegion[] lod=new TextureRegion[8];
			// The eight regions loading0 to loading7 become the frames, and the last one also sets
			// this group's bounds.
			for (int i = 0; i < 8; i++) {
				atlas = new TextureRegion(loadingAtlas.findRegion("loading"+i));
				lod[i]=atlas;
			}
			setBounds(0, 0,atlas.getRegionWidth(), atlas.getRegionHeight());
			// At 1/9 s per frame the eight-frame loop repeats about every 0.89 s.
			animation = new Animation( 1 / 9f, lod);
			animation.setPlayMode(Animation.PlayMode.LOOP); 
			
			saw=new TextureRegion(loadingAtlas.findRegion("lunzi"));
			bg=new Image(loadingAtlas.findRegion("loading_bg"));
			heart=new Image(loadingAtlas.findRegion("loading_heart"));
			heart.setPosition(800-heart.getWidth(),80);
			name=new Image(loadingAtlas.findRegion("game_name"));
			name.setPosition(150, 50);
			
			loadingLabel.setPosition(480, 70);
			

			if(!CrazyWheel.isSmallPhone){
				texture = new Texture(Gdx.files.internal("pics/loading_bg.jpg"));
			}else{
				texture = new Texture(Gdx.files.internal("pics/loading_bg_low.jpg"));
			}
			// This full-screen background is drawn first in the full layout, under both the
			// animated and the static frame.
			image = new Image(texture);
			image.setSize(800, 480);
		}else{
			loadingLabel.setPosition(400- loadingLabel.getWidth()/2, 240- loadingLabel.getHeight()/2);
		}
	    	graytexTexture = new Texture(Gdx.files.internal("pics/kuai05.png"));
			gray = new Image(graytexTexture);
			gray.setSize(880, 540);
			gray.setPosition(-40,-30);
			gray.setColor(Color.GRAY);
	}
	private void showSimple(Batch batch, float parentAlpha){
		image.draw(batch, parentAlpha);
		bg.draw(batch, parentAlpha);
		loadingLabel.draw(batch, parentAlpha);
		name.draw(batch, parentAlpha);
	}
	/**
	 * The label text advances about every tenth of a second, but only while ifShow is set, which
	 * dispose() clears.
	 */
	@Override
	public void act(float delta) {
		stateTime+=delta;
		super.act(delta);	
		time+=delta;
		if(time>0.1&&ifShow){
			String str="LOADING ";
			// Appends count dots, so count 2 gives "LOADING .."; count then goes to 3, and from 3
			// it wraps to 0.
			for (int i = count; i >0; i--) str+=".";
			loadingLabel.setText(str);
			count++;
			count%=4;
			time=0;
		}
	}
	/**
	 * Switches draw() to the static frame. Animation is nulled, so only the ifShowSimple path may
	 * run afterwards.
	 */
	public void afterLoading(){
		ifShowSimple=true;
		if(animation!=null)
			animation=null;
	}
	/**
	 * Nulls each field after freeing it, so a second call skips the atlas, texture and backdrop
	 * texture.
	 */
	public void dispose() {
		if(loadingAtlas!=null){
			loadingAtlas.dispose();
			loadingAtlas=null;
		}
		if(skin!=null)skin.dispose();
		 skin = null;
		 ifShow=false;
		 if(texture!=null)
		 texture.dispose();
		 texture = null;
		 if(graytexTexture!=null)
		 graytexTexture.dispose();
		 graytexTexture = null;
		clear();
	}
	@Override
	public void draw(Batch batch, float parentAlpha) {
		gray.draw(batch, parentAlpha);
		if(CrazyWheel.isSmallPhone){
			loadingLabel.draw(batch, parentAlpha);
		}else{
			image.draw(batch, parentAlpha);
			// On the animated path, the saw is drawn before bg so that bg covers it, while the
			// label, runner and name are drawn on top.
			if(ifShowSimple){
				showSimple(batch,parentAlpha);
			}else{
				if(heart!=null){
				heart.draw(batch, parentAlpha);
				// Rotation changes by a fixed 50 degrees on each draw, so the spin speed follows
				// the frame rate and not delta.
				rotate+=-50;
				// Progress grows with time and is never clamped. At 2.5 s, percent is 0.5, which
				// puts the saw at 790*0.5-200=195 and the runner at 700*0.5=350.
				percent=stateTime/5;
				batch.draw(saw,  distanceSaw*percent -200,60,saw.getRegionWidth()/2,saw.getRegionHeight()/2,saw.getRegionWidth(),saw.getRegionHeight(),1,1,rotate);
				bg.draw(batch, parentAlpha);
				loadingLabel.draw(batch, parentAlpha);
				TextureRegion keyFrame = animation.getKeyFrame(stateTime);
				// The frame is scaled to 0.7 about its lower-left corner and drawn at a fixed
				// height of 135.
				batch.draw(keyFrame,percent*distancePeo,135,0, 0, keyFrame.getRegionWidth(), keyFrame.getRegionHeight(),0.7f,0.7f,0);
				
				name.draw(batch, parentAlpha);
				}}	
		}
	}
}
