/*
 * Builds the rating prompt and forwards its yes and close buttons to UIPress. A gray image
 * spanning x from -40 to 840 and y from -30 to 510 sits behind the layout, past the 800 by 480
 * area.
 */
package com.kx.box.ui;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.kx.box.Assets;
import com.kx.box.ui.group.RateGroup;

public class Rate extends Group {
	private UIPress press;
	public Rate(UIPress press) {
		this.press=press;
		initRateMenu();
	}

	private void initRateMenu() {
		Group group = new RateGroup();
		Addlistener.addlistener((Image) group.findActor("yes"), new TouchEvent() {
				
				@Override
				public void touchDown() {
					pressYes();
				}
				
				@Override
				public void touchUp() {
				     
				}
			});
		Addlistener.addlistener((Image)group.findActor("close"), new TouchEvent() {
				@Override
				public void touchDown() {
					pressClose();
				}
				
				@Override
				public void touchUp() {
				     
				}
			});
		
		Image image=new Image(Assets.findRegion("gray"));
		image.setSize(880, 540);
		image.setPosition(-40, -30);
		group.addActorAt(0, image);
		addActor(group);
	}

	protected void pressClose() {
		press.pressRateClose();
	}

	protected void pressYes() {
		press.pressRateYes();
	}


}
