/*
 * Builds a static achievements panel: the constructor runs init once, which fetches images, a
 * nine-patch image and labels from the CreatTools singleton and adds them in order, so later
 * children draw above earlier ones.
 */
package com.kx.box.ui.group;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class AchievementGroup extends Group{

	public AchievementGroup(){
		init();
	}
	
	private void init(){
		
		Image back = CreatTools.getInstance().creatImage("cha", "close", 756, 372);
		addActor(back);
		
		Image time = CreatTools.getInstance().creatImage("time_bg", "bg", 722, 451);
		// Scales height more than width, so this image is stretched vertically.
		time.setScale(0.61f, 0.71f);
		addActor(time);
		
		addActor(CreatTools.getInstance().creatImage("zuanshi", "gem", 642, 453));
		
		addActor(CreatTools.getInstance().creatLabel("g29", "0", "gems", 665, 431, new Color(0.45f, 0.82f, 0.94f, 1)));
		
		Image bg = CreatTools.getInstance().creatNinePatchImage("shopachievement_bg", "BG1", 374, 229, 688, 369);
		addActor(bg);
		
		addActor(CreatTools.getInstance().creatLabel2("g21", "ACHIEVEMENTS", "shoplLabel", 61, 388, Color.WHITE));
		
	}
	
}
