/*
 * Builds the tap-to-start overlay: a dimmed background strip, a title image, and a best-time
 * label. A full-screen transparent button is placed beneath them to catch the tap.
 */
package com.kx.box.ui.group;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.kx.box.ui.Addlistener;

public class StartGroup extends Group {

	public StartGroup() {
		init();
	}

	private void init() {
		Image bg = CreatTools.getInstance().creatImage("tap to start_bg", "bg",
				400, 316);
		// Visible parts ignore touches so a tap anywhere reaches the button at index 0.
		bg.setTouchable(Touchable.disabled);
		bg.setScale(1, 2.25f);
		bg.setColor(1, 1, 1, 0.7f);
		addActor(bg);
		Image start = CreatTools.getInstance().creatImage("tap to start_title",
				"start", 400, 332);
		start.setTouchable(Touchable.disabled);
		Addlistener.addeffect(start);
		addActor(start);
		Label besttime = CreatTools.getInstance().creatLabel("g29",
				"BEST TIME : 00:00", "besttime", 228, 267, Color.WHITE);
		besttime.setTouchable(Touchable.disabled);
		addActor(besttime);

		// Sized 880 by 540 from -40, -30 so it covers the whole screen; inserted at index 0 so it
		// draws behind the other actors.
		Image bt = CreatTools.getInstance()
				.creatImage("gray", "Button", -40, -30);
		bt.setSize(880, 540);
		bt.setColor(1, 1, 1, 0);
		this.addActorAt(0, bt);
	}

}
