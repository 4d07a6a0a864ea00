/*
 * Draws a scrolling parallax background behind the game. On small phones it shows one fixed
 * 800x480 image. Otherwise it builds five mountain images and seven cloud images at random
 * positions, each wrapped in a SceneForBackgroud, plus one wide static image. Each call to
 * frame(position) shifts every wrapped image against the given offset and rescatters them all
 * whenever Level.getLevelId() changes.
 */
package com.kx.box.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.kx.box.Assets;
import com.kx.box.ConstValue;
import com.kx.box.CrazyWheel;
import com.kx.box.Level;

import java.util.ArrayList;

public class Backgroud extends Group{
	private static int	shancount=5;
	private static int	yuncount=7;
	private Texture texture;
	private Image image;
	private Group bg1,bg2,bg4;
	private Image imagebg3;
	private int levelid=0;
	private ArrayList<SceneForBackgroud> scenes;
	
	public Backgroud(Level level) {
		if(CrazyWheel.isSmallPhone){
			texture = new Texture(Gdx.files.internal("pics/loading_bg.jpg"));
			image=new Image(texture);
			image.setSize(800, 480);
			addActor(image);
		}else{
			scenes=new ArrayList<Backgroud.SceneForBackgroud>();
			bg1= new Group();
			float coefficient=ConstValue.coefficient;
			for(int i=shancount;i>0;i--){
				// The name suffix is the letter with code 96+i, so i=1 gives "shan_a"; the loop
				// counts down, so shan_e is added first and shan_a is drawn on top.
				Image image=new Image(Assets.findRegion("shan_"+(char)(96+i)));
				// The y offset is a random amount between 0 and the image height below zero, so
				// the mountain base sits at or under the screen bottom.
				image.setPosition(MathUtils.random(-800, 1600), -MathUtils.random((int)image.getHeight()));
				image.setScale(2);
				float ratio=(float) (coefficient*Math.pow(ConstValue.decrement, i-1));
				scenes.add(new SceneForBackgroud(i,ratio, image, TYPE.mountain));
				bg1.addActor(image);
			}
			float yunRatio=ConstValue.coefficient;
			bg2= new Group();
			for(int i=1;i<=yuncount;i++){
				Image image=new Image(Assets.findRegion("cloud_"+(char)(96+i)));
				image.setPosition(MathUtils.random(800), MathUtils.random(240)+240);
				image.setScale(2);
				float ratio=(float) (coefficient*Math.pow(ConstValue.decrement, i+10));
				scenes.add(new SceneForBackgroud(i,ratio, image, TYPE.cloud));
				bg2.addActor(image);
			}
			
			bg4=new Group();
			imagebg3=new Image(Assets.findRegion("bg"));
			imagebg3.setSize(1615, 540);
			imagebg3.setPosition(-40, -30);
			bg4.addActor(imagebg3);

			// The order of these calls sets draw order: the static image at the back, then clouds,
			// then mountains in front.
			addActor(bg4);
			addActor(bg2);
			addActor(bg1);
		}
	}
	private void resetPsotion()
	{
		for(int i=0;i<scenes.size();i++){
			scenes.get(i).resetPostion();
		}
	}
	/**
	 * Releases only the small-phone texture; on other phones texture stays null.
	 */
	public void dispose()
	{
		if (texture != null) {
			texture.dispose();
		}
		texture = null;
	}
	public void frame(Vector2 position)
	{
		if(!CrazyWheel.isSmallPhone){
			// levelid starts at 0, so a nonzero level id on the first call also triggers a reset.
			if(levelid!=Level.getLevelId()){
				levelid=Level.getLevelId();resetPsotion();
			}
			for(int i=0;i<scenes.size();i++){
				scenes.get(i).cheangPostion(position.x, position.y);
			}
		}
	}
	class SceneForBackgroud{
		private int id;
		private Image image;
		private int count=0;
		private float Ratio;
		private float YRatio=0.5f;
		private TYPE type;
		public SceneForBackgroud(int id, float ratio2, Image image,TYPE type) {
			super();
			this.id = id;
			this.image = image;
			Ratio = ratio2;
			this.type=type;
		}
		/**
		 * Respawns an image that has drifted off screen: right edge left of -400 moves it to x
		 * 800..1200, and left edge past 1200 moves it 2 to 3 widths left of zero (width 100 gives
		 * -300..-200).
		 */
		private void CheckIfInScreen2(){
			if(image.getX()+image.getWidth()<-400){
				randomRe(800, 1200);
			}else if(image.getX()>1200){
				randomRe(-image.getWidth()*3, -image.getWidth()*2);
			}
		}
		private void randomRe(float minx,float maxx){
			float y=(type==TYPE.mountain)?-MathUtils.random((int)image.getHeight()):(240+MathUtils.random(240));
			float x=MathUtils.random(minx, maxx);
			image.setPosition(x, y);
		}
		
		public void cheangPostion(float delta,float deltay) {
			// The stored ratio is recomputed from id on every call, so it replaces the value
			// passed to the constructor.
			Ratio=(float) (ConstValue.coefficient*Math.pow(ConstValue.decrement, id+3));
			if (image != null) {
				float y;
				if(type==TYPE.cloud){
					// Clouds move vertically by a quarter of Ratio*deltay (YRatio squared) and are
					// clamped between 1.5 times their height and 720.
					y = image.getY() - Ratio * deltay*YRatio*YRatio ;
					if(y>720){
						y=720;
					}else if(y<1.5f*image.getHeight()){
						y=1.5f*image.getHeight();
					}
				}else{
					// Mountains move vertically by half of Ratio*deltay and are clamped between
					// -1.5 times their height and 0, so their tops never rise above their resting
					// range.
					y = image.getY() - Ratio * deltay*YRatio ;
					if(y>0){
					y=0;
					}else if(y<-1.5f*image.getHeight()){
						y=-1.5f*image.getHeight();
					}
				}
				image.setPosition(image.getX() - Ratio * delta, y);
				count++;
				// The off-screen check runs only on every 20th call.
				if(count==20){
					CheckIfInScreen2();
					count = 0;
				}
			}
		}
		public void resetPostion() {
			if(type==TYPE.cloud){
				float x = MathUtils.random(800);
				float y = MathUtils.random(240) + 240;
				image.setPosition(x, y);
			}else{
				float x = MathUtils.random(-400f, 1200f);
				float y = -MathUtils.random((int)image.getHeight());
				image.setPosition(x, y);
			}
		}
	}
	static public enum TYPE{
		cloud,mountain
	}
}
