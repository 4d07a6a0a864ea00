/*
 * Builds the gem shop panel: a nine-patch background, a "GEMS" title, a close button, a gem
 * counter starting at "0" in light blue, and six purchase buttons. The buttons are laid out as a
 * two-row, three-column grid inside the loop.
 */
package com.kx.box.ui.group;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class ShopGroup extends Group {

	public ShopGroup() {
		init();
	}

	private void init() {
		addActor(CreatTools.getInstance().creatNinePatchImage(
				"shopachievement_bg", "back", 400, 235, 605, 422));
		Label shopLabel = CreatTools.getInstance().creatLabel("g28", "GEMS",
				"shoplLabel", 172, 408, Color.WHITE);
		addActor(shopLabel);
		addActor(CreatTools.getInstance().creatImage("cha", "close", 740, 400));
		Image gemBg = CreatTools.getInstance().creatImage("time_bg", "bg", 722,
				451);
		gemBg.setScale(0.61f, 0.71f);
		addActor(gemBg);
		Image gem = CreatTools.getInstance().creatImage("zuanshi", "gem", 642,
				453);
		addActor(gem);
		Label gemCount = CreatTools.getInstance().creatLabel("g29", "0",
				"gemcount", 665, 431, new Color(0.45f, 0.82f, 0.94f, 1));
		addActor(gemCount);
		// One entry per button; each value also forms the region name, for example 150 gives
		// "150bt".
		int[] arr = { 10, 30, 70, 150, 400, 850 };
		for (int i = 1; i <= arr.length; i++) {
			// 3.0 / i is at least 1 only for i 1 to 3, so the first three buttons go on the top
			// row at y 305 and the rest at y 134.
			double cast = 3.0 / i;
			int y = cast >= 1 ? 305 : 134;
			// Column repeats every three: i 5 gives (4 % 3) * 187 + 213 = 400, the middle column.
			int x = ((i - 1) % 3) * 187 + 213;
			Image button = CreatTools.getInstance().creatImage(arr[i - 1] + "bt",
					"Image" + arr[i - 1], x, y);
			addActor(button);
		}
	}

}
