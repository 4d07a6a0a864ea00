/*
 * Builds the level-complete panel: layered header images, TIME and BEST labels, three buttons, a
 * new-record badge with a "1" gem label, and a dark full-screen backdrop. All actors except the
 * backdrop come from CreatTools.
 */
package com.kx.box.ui.group;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.kx.box.Assets;

public class WinGroup extends Group {
	public WinGroup() {
		init();
	}

	private void init() {
		addActor(CreatTools.getInstance().creatNinePatchImage(
				"bg_jianbian_blue", "BG1", 400, 265, 385, 162));
		// "text_bg" and "text_bg_newrecord" share position 400, 351; the later one is drawn on
		// top.
		addActor(CreatTools.getInstance().creatImage("text_bg", "BG2", 400, 351));
		addActor(CreatTools.getInstance().creatImage("text_bg_newrecord",
				"new_BG2", 400, 351));
		addActor(CreatTools.getInstance().creatImage("youwin_bg", "BG3", 400,
				372));
		addActor(CreatTools.getInstance().creatImage("text_youwin", "BG4", 400,
				359));
		addActor(CreatTools.getInstance().creatLabel("g24", "TIME :", "time",
				312, 253, Color.WHITE));
		addActor(CreatTools.getInstance().creatLabel("g24", "BEST :", "best",
				308, 221, Color.WHITE));
		// Buttons sit in one row at y 133, with x 276 for levels, 400 for replay and 525 for next.
		addActor(CreatTools.getInstance().creatImage("start", "next", 525, 133));
		addActor(CreatTools.getInstance().creatImage("fanhui", "replay", 400,
				133));
		addActor(CreatTools.getInstance().creatImage("caidan", "levels", 276,
				133));
		addActor(CreatTools.getInstance().creatImage("newrecord", "newrecord",
				610, 287));
		addActor(CreatTools.getInstance().creatLabel("g24", "1",
				"addGem", 676, 272, Color.WHITE));
		// Built straight from the "kuai01" region and set to near-black at 70% alpha, an 880 by
		// 540 dimming layer from -40, -30.
		Image bg0 = new Image(Assets.findRegion("kuai01"));
		bg0.setSize(880, 540);
		bg0.setColor(0.01f, 0.01f, 0.01f, 0.7f);
		bg0.setPosition(-40, -30);
		// Index 0 keeps the dimming layer behind every other actor in the group.
		addActorAt(0, bg0);
	}
}
