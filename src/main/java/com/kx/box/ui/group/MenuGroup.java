/*
 * Builds the main menu as images from the CreatTools singleton, added once by the constructor; add
 * order sets draw order, so each red point image, added after the buttons, draws above them.
 */
package com.kx.box.ui.group;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class MenuGroup extends Group{
	
	public  MenuGroup(){
		init();
	}
	
	private void init(){
		//游戏小音符 
		Image music = CreatTools.getInstance().creatImage("sound", "sound", 748, 436);
		music.setScale(0.8f,0.8f);
		addActor(music);
		
		//游戏主界面大图标
		Image playButton = CreatTools.getInstance().creatImage("play", "playButton",609, 227);
		// The single-float setScale scales both axes, and the same 0.85 is used for all four large
		// buttons.
		playButton.setScale(0.85f);
		addActor(playButton);
		Image moreGamesButton = CreatTools.getInstance().creatImage("moregames2", "moreGamesButton", 610, 154);
		moreGamesButton.setScale(0.85f);
		addActor(moreGamesButton);
		//moreGamesButton
		addActor(CreatTools.getInstance().creatImage("redpoint", "redPoint", 718, 170));
		
		Image dailyBonus = CreatTools.getInstance().creatImage("daily", "DailyBonus",615, 66);
		dailyBonus.setScale(0.85f);
		addActor(dailyBonus);
		Image achievements = CreatTools.getInstance().creatImage("achieve", "Achievements", 709, 66);
	     achievements.setScale(0.85f);
	     addActor(achievements);
		
		// These two red points come last, after both buttons, so they stay on top.
		addActor(CreatTools.getInstance().creatImage("redpoint", "DailyredPoint", 645, 94));
		addActor(CreatTools.getInstance().creatImage("redpoint", "AchredPoint", 737, 94));
	}
}
