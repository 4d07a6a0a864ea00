/*
 * Builds a pause panel: the constructor runs init once, adding a backing image and then its title
 * label so the text draws on top, then four more images from the CreatTools singleton.
 */
package com.kx.box.ui.group;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;

public class PauseGroup extends Group{
	public PauseGroup(){
		init();
	}
	
	private void init(){
		addActor(CreatTools.getInstance().creatImage("text_bg","bg", 400, 387));
		addActor(CreatTools.getInstance().creatLabel("g29", "PAUSED", "Paused",	344, 376, Color.WHITE));
		
		addActor(CreatTools.getInstance().creatImage("kaishi", "resume", 400, 280));
		addActor(CreatTools.getInstance().creatImage("sound", "sound", 511, 153));
		addActor(CreatTools.getInstance().creatImage("fanhui", "replay", 400, 153));
		addActor(CreatTools.getInstance().creatImage("caidan", "levels", 287, 153));
	}
}
