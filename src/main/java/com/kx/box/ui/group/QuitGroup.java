/*
 * Builds a quit-confirmation panel: a text background, an "EXIT THE GAME" label, and three images
 * from the "yes", "moregames" and "no" regions in a row at y 199.
 */
package com.kx.box.ui.group;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;

public class QuitGroup extends Group {

	public QuitGroup() {
		Init();
	}

	private void Init() {
		addActor(CreatTools.getInstance().creatImage("text_bg", "BG2", 409, 310));
		addActor(CreatTools.getInstance().creatLabel("g25",
				"EXIT THE GAME", "exitLabel", 290, 302, Color.WHITE));
		addActor(CreatTools.getInstance()
				.creatImage("yes", "yes", 196, 199));
		addActor(CreatTools.getInstance().creatImage("moregames", "moregame",
				408, 199));
		addActor(CreatTools.getInstance()
				.creatImage("no", "no", 614, 199));

	}

}
