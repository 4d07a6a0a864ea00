/*
 * Builds the in-game HUD as one scene2d group: a timer panel with clock and a "00:00.00" label, a
 * pause button, three on-screen controls and a row of power-up icons. Every actor comes from the
 * CreatTools singleton, and each is placed by the coordinates passed to it. Each control is a
 * pair: a 70% opaque hint image that ignores touches, plus a fully transparent "gray" image with
 * an explicit size over the same spot.
 */
package com.kx.box.ui.group;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class PlayingGroup extends Group {

	public PlayingGroup() {
		init();
	}

	private void init() {
		Image bigtimebg = CreatTools.getInstance().creatImage("time_bg",
				"timebg", 129, 457);
		addActor(bigtimebg);
		Image clock = CreatTools.getInstance().creatImage("clock", "clock", 27,
				456);
		addActor(clock);
		Label bigtimelabel = CreatTools.getInstance().creatLabel("g28",
				"00:00.00", "time", 61, 438, Color.WHITE);
		addActor(bigtimelabel);

		Image pause = CreatTools.getInstance()
				.creatImage("pause", "pause", 767, 446);
		addActor(pause);

		Image jumpXianshi = CreatTools.getInstance().creatImage("tiao", "jump",
				704, 60);
		// The hint is only visual, so touches on it pass through to the invisible area added next.
		jumpXianshi.setTouchable(Touchable.disabled);
		jumpXianshi.setColor(new Color(1, 1, 1, 0.7f));
		addActor(jumpXianshi);
		// The alpha-0 image with explicit size 264 by 225 is added after its hint, so it is drawn
		// on top and is hit first; it gives a larger touch area than the hint shows.
		Image jump = CreatTools.getInstance().creatImage("gray", "jumpBig", 668,
				113, 264, 225);
		jump.setColor(new Color(1, 1, 1, 0));
		addActor(jump);

		Image rightXianshi = CreatTools.getInstance().creatImage("youhua",
				"right", 223, 60);
		rightXianshi.setTouchable(Touchable.disabled);
		rightXianshi.setColor(new Color(1, 1, 1, 0.7f));
		addActor(rightXianshi);
		Image right = CreatTools.getInstance().creatImage("gray", "rightBig",
				235, 84, 156, 168);
		right.setColor(new Color(1, 1, 1, 0));
		addActor(right);

		Image leftXianshi = CreatTools.getInstance().creatImage("zuohua",
				"left", 87, 60);
		leftXianshi.setTouchable(Touchable.disabled);
		leftXianshi.setColor(new Color(1, 1, 1, 0.7f));
		addActor(leftXianshi);
		Image left = CreatTools.getInstance().creatImage("gray", "leftBig", 76,
				84, 153, 168);
		left.setColor(new Color(1, 1, 1, 0));
		addActor(left);

		// Power-up icons start hidden and scaled to 0.65, 73 units apart on x (53, 126, 199).
		Image workOutIcon = CreatTools.getInstance().creatImage("daoju_aicon",
				"workOutIcon", 53, 398);
		workOutIcon.setVisible(false);
		workOutIcon.setScale(0.65f);
		addActor(workOutIcon);
		Image tuneupIcon = CreatTools.getInstance().creatImage("daoju_bicon",
				"tuneupIcon", 126, 398);
		tuneupIcon.setVisible(false);
		tuneupIcon.setScale(0.65f);
		addActor(tuneupIcon);
		Image shieldIcon = CreatTools.getInstance().creatImage("daoju_cicon",
				"shieldIcon", 199, 398);
		shieldIcon.setVisible(false);
		shieldIcon.setScale(0.65f);
		addActor(shieldIcon);
		// Shares the 199, 398 slot with shieldIcon, so at most one of the two should be visible at
		// a time.
		Image shieldBlockIcon = CreatTools.getInstance().creatImage(
				"daoju_eicon", "shieldBlockIcon", 199, 398);
		shieldBlockIcon.setVisible(false);
		shieldBlockIcon.setScale(0.65f);
		addActor(shieldBlockIcon);
	}

}
