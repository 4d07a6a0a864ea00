/*
 * A lazily created singleton that builds scene2d Images and Labels from Assets regions and the
 * shared bitmap font for the layout groups. The image builders treat x and y as the center of the
 * image, while the label builders treat them as the bottom-left corner. Font keys such as g29 map
 * to scale factors applied to one bitmap font. Dispose only clears the static reference, so the
 * next getInstance call rebuilds the table.
 */
package com.kx.box.ui.group;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.kx.box.Assets;

import java.util.HashMap;

public class CreatTools {
	
	private static CreatTools instance;
	
	/**
	 * Only these ten keys are valid. For any other key, get returns null and the floatValue call
	 * in the label builders throws.
	 */
	private HashMap<String,Float> FontSize;
	
	private CreatTools(){
		FontSize = new HashMap<String, Float>();
		FontSize.put("g29", 0.73f);
		FontSize.put("g28", 0.7f);
		FontSize.put("g26", 0.65f);
		FontSize.put("g25", 0.63f);
		FontSize.put("g24", 0.61f);
		FontSize.put("g21", 0.530f);
		FontSize.put("g20", 0.50f);
		FontSize.put("g18", 0.45f);
		FontSize.put("g17", 0.42f);
		FontSize.put("g13", 0.33f);
	}
	
	/**
	 * Converts 0 to 255 channel values into the 0 to 1 floats Color takes: 255 gives 1.0 and 128
	 * gives about 0.502.
	 */
	public static Color getColor(int r , int g , int b , int a){
		return new Color(r/255f, g/255f, b/255f, a/255f);
	}
	
	public static CreatTools getInstance(){
		if(instance == null){
			instance = new CreatTools();
		}
		return instance;
	}
	
	public void Dispose(){
		instance = null;
	}
	
	/**
	 * For a Label it centers by getPrefWidth, the laid-out text width, rather than the actor
	 * width. Example: base at x 100 with width 200 and a label pref width of 50 gives x 175.
	 */
	public void aligningX(Actor base , Actor Target){//中心对称
		
		if(Label.class.isInstance(Target)){
			
			Label l = (Label) Target;
			float x = base.getX();
			Target.setX(base.getWidth()/2 - l.getPrefWidth()/2 + x); 
		}
		else{
			Target.setX(base.getX() + (base.getWidth()/2 - Target.getWidth()/2));
		}
	}

	public Image creatImage(String path , int x , int y){//简单创建
		return creatImage(path, path, x, y);
	}
	
	public Image creatImage(String path , String name , int x , int y){//简单创建
		return creatImage(path, name, x, y , 0 , 0);
	}
	
	/**
	 * Both width and high must be nonzero to resize; otherwise the region's own size stays. Sizing
	 * comes before positioning so the centering uses the final size: 820 wide at x 400 puts the
	 * left edge at -10.
	 */
	public Image creatImage(String path ,String name , int x , int y , int width , int high){
		if(path == null)return null;
		Image image = new Image(Assets.findRegion(path));
		image.setOrigin(Align.center);
		if(width != 0 && high != 0){
			image.setSize(width, high);
		}
		image.setPosition(x - image.getWidth()/2, y - image.getHeight()/2);
		image.setName(name);
		
		return image;
	}
		
	/**
	 * The font scale is set after setPosition and does not move the label, so x and y stay the
	 * bottom-left corner. A null color becomes white.
	 */
	public Label creatLabel(String FontSize, String string , String name ,int x, int y, Color color){
		
		if(FontSize == null)return null;
		float Size = this.FontSize.get(FontSize).floatValue(); 
		Color c = color;
		if(color == null)c = Color.WHITE;
		Label.LabelStyle style = new Label.LabelStyle(Assets.getBitmapFont(), c);
		Label label = new Label(string, style);
		label.setPosition(x , y);
		label.setName(name);
		label.setFontScale(Size,Size);
		label.setOrigin(x, y);
		return label;
	}
	
	public Label creatLabel2(String FontSize, String string , String name ,int x, int y, Color color){
		
		if(FontSize == null)return null;
		float Size = this.FontSize.get(FontSize).floatValue(); 
		Color c = color;
		if(color == null)c = Color.WHITE;
		Label.LabelStyle style = new Label.LabelStyle(Assets.getBitmapFont(), c);
		Label label = new Label(string, style);
		// Lowers y by half the unscaled height times (1 - Size), because getPrefHeight is read
		// before setFontScale. With a pref height of 40 and Size 0.5, y drops by 40 * 0.25 = 10.
		label.setPosition(x , (float) (y - (label.getPrefHeight() * (0.5 - 0.5 * Size))));
		label.setName(name);
		label.setFontScale(Size,Size);
		label.setOrigin(x, y);
		return label;
	}
	
	/**
	 * Stretches the nine-patch to sizeX by sizeY and centers it on x, y in the same way as
	 * creatImage.
	 */
	public Image creatNinePatchImage(String path ,String name, int x, int y, int sizeX, int sizeY) {
		
		if(path == null)return null;
		
		NinePatch ninpatch = Assets.findPath(path);
		Image image = new Image(new NinePatchDrawable(ninpatch));
		image.setSize(sizeX, sizeY);
		image.setName(name);
		image.setPosition(x - image.getWidth() / 2 , y - image.getHeight() / 2);
		return image;		
	}
	
	public void setScale( Image image , float scalex , float scaley){

	}
}
