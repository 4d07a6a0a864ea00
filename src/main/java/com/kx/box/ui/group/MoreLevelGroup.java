/*
 * Builds a fixed notice panel: init, run once by the constructor, adds a nine-patch background, a
 * text backing image, a label and a button image, each drawn over the ones before.
 */
package com.kx.box.ui.group;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;

public class MoreLevelGroup extends Group {
	public MoreLevelGroup(){
		init();
	}
	
	private void init() {
		addActor(CreatTools.getInstance().creatNinePatchImage("morelevels_bg","bg2", 400, 231, 471, 132));
		addActor(CreatTools.getInstance().creatImage("text_bg","bg", 400, 312));
		addActor(CreatTools.getInstance().creatLabel("g20", "MORE LEVELS COMING SOON!", "label", 243, 304, Color.WHITE));
		addActor(CreatTools.getInstance().creatImage("bt_keep waiting","waiting", 400, 225));
	}
	
}
