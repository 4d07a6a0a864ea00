/*
 * Draws one level-select tile as a scene2d Group: a background that is bright when unlocked and
 * dark when locked, the level number centred on it, and a flag image when the level is complete.
 * It is built either from a saved JSON record, from explicit lock and complete flags (encoded into
 * a fresh record), or, when the record is null, as a question-mark tile. Clicking an unlocked tile
 * asks UIPress to open its level and queues a button sound. LevelData calls completeLevel and
 * unLockLevel, which remove the child actors, flip one flag and rebuild them through refresh.
 */
package com.kx.box.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.kx.box.Assets;
import com.kx.box.sound.SoundManager;

import org.json.JSONException;
import org.json.JSONObject;

public class LevelBtn extends Group{

	private int levelnumber;
	private UIPress press;
	private Image image;
	private Image imagelock;
	private Image imagecomplete;
	private boolean iflock, ifcomplete;
	private Label.LabelStyle labelStyle;
	/*
	 * level {"iflock":1,"ifcomplete":1,"best":0}
	 */
	private JSONObject level;
	private Label levelCount;
	public int bestTime;
	
	/**
	 * A missing key stops the reads at that point, since the exception is only printed, so later
	 * values keep their defaults of false, false and 0.
	 */
	public LevelBtn(UIPress press,int levelnumber, JSONObject jsonObject){
		labelStyle = new Label.LabelStyle(Assets.getBitmapFont(), Color.WHITE);
		if (jsonObject == null) {
			moreGameInit(press, levelnumber);
		}else{

			level=jsonObject;
			boolean iflock = false, ifcomplete = false;
			try {
				// a value of 2 means unlocked
				iflock = level.getInt(LevelSelect.JsonKey.iflock.toString()) != 2;
				// Complete is stored as 2 and incomplete as 1, mirroring the lock encoding above.
				ifcomplete = level.getInt(LevelSelect.JsonKey.ifcomplete.toString())==2;
				bestTime=level.getInt(LevelSelect.JsonKey.best.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Init(press, levelnumber, iflock, ifcomplete);
			
		}
	
	}
	
	/**
	 * Writes the flags into a new record using the same 1/2 encoding the JSON constructor reads,
	 * with best time 0, so level is never null on this path.
	 */
	public LevelBtn(UIPress press,int levelnumber, boolean iflock, boolean ifcomplete){
		level=new JSONObject();
		try {
			if (iflock) {
				level.put(LevelSelect.JsonKey.iflock.toString(),1);
			}else{
				level.put(LevelSelect.JsonKey.iflock.toString(),2);

			}
			
			if (ifcomplete) {
				level.put(LevelSelect.JsonKey.ifcomplete.toString(),2);
			}else{
				level.put(LevelSelect.JsonKey.ifcomplete.toString(),1);

			}
			level.put(LevelSelect.JsonKey.best.toString(), 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Init(press, levelnumber, iflock, ifcomplete);
	}
	
	private void Init(UIPress press,int levelnumber, boolean iflock, boolean ifcomplete){
		this.levelnumber=levelnumber;
		this.iflock=iflock;
		this.ifcomplete=ifcomplete;
		this.press=press;
		if (!iflock) {
			image=new Image(Assets.findRegion("bt_xuanguan"));
		}else{
			image=new Image(Assets.findRegion("bt_xuanguan_dark"));
		}
		addActor(image);
		if (iflock) {
			levelCount = new Label(levelnumber+"", labelStyle);
			// Centres the number on the background: with a 100-wide image and a 20-wide label, x =
			// 0 + (50 - 10) = 40.
			levelCount.setPosition(image.getX()+(image.getWidth()/2-levelCount.getPrefWidth()/2), image.getY()+(image.getHeight()/2-levelCount.getPrefHeight()/2));
			addActor(levelCount);
		}else{
			levelCount = new Label(levelnumber+"", labelStyle);
			levelCount.setPosition(image.getX()+(image.getWidth()/2-levelCount.getPrefWidth()/2),image.getY()+(image.getHeight()/2-levelCount.getPrefHeight()/2));
			addActor(levelCount);

		}
		if (ifcomplete) {
			imagecomplete=new Image(Assets.findRegion("qizi"));
			// The flag starts at x 0, so adding half the image width places its left edge at the
			// tile's horizontal middle.
			imagecomplete.setPosition(imagecomplete.getX()+image.getWidth()/2, imagecomplete.getY());
			addActor(imagecomplete);
		}
		// A Group has no size of its own, so the background's size becomes the tile's bounds for
		// hit testing and for the centred origin.
		setSize(image.getWidth(), image.getHeight());
		addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Locked tiles ignore the click apart from the sound.
				if(level!=null&&!LevelBtn.this.iflock){
					LevelBtn.this.press.goToLevel(LevelBtn.this.levelnumber);
				}
				SoundManager.pendingPlaySound("fx_button");
				super.clicked(event, x, y);
			}
			
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// The press feedback is a bluish tint plus a 0.1 growth over 0.1 seconds, which
				// touchUp reverses with the same amounts.
				LevelBtn.this.setColor(0.8f,0.8f,1f,1f);
				LevelBtn.this.addAction(Actions.scaleBy(0.1f, 0.1f,0.1f,Interpolation.sine));
				
				// Returning the parent's result lets ClickListener keep tracking the touch, so
				// touchUp and clicked are delivered.
				return super.touchDown(event, x, y, pointer, button);
			}
			
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				LevelBtn.this.setColor(1f,1f,1f,1f);
				LevelBtn.this.addAction(Actions.scaleBy(-0.1f, -0.1f,0.1f,Interpolation.sine));
				super.touchUp(event, x, y, pointer, button);
			}
		});
		// Must follow setSize, because the centre is computed from the current width and height,
		// so scaling grows the tile around its middle.
		setOrigin(Align.center);
	}
	
	/**
	 * Question-mark tile: the background is a local variable, so the image field, level and the
	 * flags stay unset, and clicks always go to levelnumber.
	 */
	private void moreGameInit(UIPress press,int levelnumber){
		this.press=press;
		this.levelnumber=levelnumber;
		Image image=null;
			image=new Image(Assets.findRegion("bt_xuanguan_dark_b"));
		addActor(image);
		Image Count = new Image(Assets.findRegion("wenhao"));
		Count.setPosition(image.getX()+(image.getWidth()/2-Count.getWidth()/2), image.getY()+(image.getHeight()/2-Count.getHeight()/2));
		addActor(Count);
		setSize(image.getWidth(), image.getHeight());
		addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				LevelBtn.this.press.goToLevel(LevelBtn.this.levelnumber);
				SoundManager.pendingPlaySound("fx_button");
			}
		});
	}

	/**
	 * Removes every child actor first so that refresh, which creates a new label and flag, does
	 * not stack duplicates on top of the old ones.
	 */
	public void completeLevel(){
		if (image!=null) {
			image.remove();
		}
		if (imagelock!=null) {
			imagelock.remove();
		}
		if (imagecomplete!=null) {
			imagecomplete.remove();
		}
		if (levelCount!=null) {
			levelCount.remove();
		}
		ifcomplete=true;
		refresh();
	}
	
	public void unLockLevel(){
		if (image!=null) {
			image.remove();
		}
		if (imagelock!=null) {
			imagelock.remove();
		}
		if (imagecomplete!=null) {
			imagecomplete.remove();
		}
		if (levelCount!=null) {
			levelCount.remove();
		}
		iflock=false;
		refresh();
		
	}
	
	/**
	 * Rebuilds the children from the current iflock and ifcomplete values, reusing the existing
	 * background actor, so it needs a tile built through Init.
	 */
	private void refresh(){
		if (!iflock) {
			// Only the drawable is swapped, so the background keeps its position and any
			// listeners.
			image.setDrawable(new TextureRegionDrawable(new TextureRegion(Assets.findRegion("bt_xuanguan"))));
		}else{
			
			image.setDrawable(new TextureRegionDrawable(new TextureRegion(Assets.findRegion("bt_xuanguan_dark"))));
		}
		addActor(image);
		if (iflock) {
			levelCount = new Label(levelnumber+"", labelStyle);
			levelCount.setPosition(image.getX()+(image.getWidth()/2-levelCount.getPrefWidth()/2), image.getY()+(image.getHeight()/2-levelCount.getPrefHeight()/2));
			addActor(levelCount);
		}else{
			levelCount = new Label(levelnumber+"", labelStyle);
			levelCount.setPosition(image.getX()+(image.getWidth()/2-levelCount.getWidth()/2), image.getY()+(image.getHeight()/2-levelCount.getHeight()/2));
			addActor(levelCount);

		}
		if (ifcomplete) {
			imagecomplete=new Image(Assets.findRegion("qizi"));
			imagecomplete.setPosition(imagecomplete.getX()+image.getWidth()/2, imagecomplete.getY());
			addActor(imagecomplete);
		}
		setSize(image.getWidth(), image.getHeight());
	}

}
