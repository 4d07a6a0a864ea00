/*
 * Lays out the level select screen's static chrome: a nine-patch panel, a title bar, a gem counter
 * with a plus button, the VIP shop and sale icons, and a back button. Each actor is named so it
 * can be looked up. No listeners are added here.
 */
package com.kx.box.ui.group;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class LevelSelectGroup extends Group{

	public LevelSelectGroup(){
		init();
	}
	
	private void init() {
		
		addActor(CreatTools.getInstance().creatNinePatchImage("xuanguan_ng", "BG1", 500, 265, 429, 215));
		
		addActor(CreatTools.getInstance().creatImage("title", "title_bg", 400, 449 , 820 , 64));
		addActor(CreatTools.getInstance().creatImage("title_selectlevel", "title_selectlevel", 347, 449));
		
		Image coinsBG = CreatTools.getInstance().creatImage("time_bg", "time_bg", 681, 449);
		// The scale applies around the center origin set by creatImage, so the shrunk badge stays
		// centered at 681, 449.
		coinsBG.setScale(0.55f, 0.67f);
		addActor(coinsBG);
		
		addActor(CreatTools.getInstance().creatImage("zuanshi", "zuanshi", 611, 452));
		addActor(CreatTools.getInstance().creatImage("jia", "shop", 763, 449));
		
		addActor(CreatTools.getInstance().creatImage("shop","vipShop", 67, 329));
		addActor(CreatTools.getInstance().creatImage("sale","sale", 68, 378  ));
		addActor(CreatTools.getInstance().creatImage("back", 39, 449));
		
		addActor(CreatTools.getInstance().creatLabel("g29","0","gems" ,636, 429,new Color(0.45f, 0.82f, 0.94f, 1) ));
	}

}
