/*
 * Builds a rating prompt panel: a stretched translucent backdrop, a titled header, two text lines,
 * a stars image, a scaled confirm button and a smaller close button.
 */
package com.kx.box.ui.group;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class RateGroup extends Group {

	public RateGroup() {
		init();
	}

	private void init() {
		// A nine-patch sized to 476 by 321 lets the backdrop grow without stretching its borders;
		// it is added first so everything else draws over it.
		addActor(CreatTools.getInstance().creatNinePatchImage("bg_touming",
				"BG1", 400, 264, 476, 321));
		addActor(CreatTools.getInstance().creatImage("text_bg", "BG", 400, 391));
		addActor(CreatTools.getInstance().creatLabel("g29", "RATE US", "label1",
				335, 381, Color.WHITE));
		addActor(CreatTools.getInstance().creatLabel("g20",
				"Rate us 5 stars in google play!", "label2", 256, 179,
				Color.WHITE));
		addActor(CreatTools.getInstance().creatLabel("g20", "Like our game?",
				"label3", 324, 208, Color.WHITE));
		addActor(CreatTools.getInstance().creatImage("ratestars", "ad", 400,
				296));
		// Despite its name, this holds the "bt_yes" button, enlarged by 1.18.
		Image rateStars = CreatTools.getInstance().creatImage("bt_yes", "yes",
				400, 141);
	        rateStars.setScale(1.18f);
		addActor(rateStars);
		Image close = CreatTools.getInstance()
				.creatImage("cha", "close", 675, 403);
		close.setScale(0.8f);
		addActor(close);
	}
}
