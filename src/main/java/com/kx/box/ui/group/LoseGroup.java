/*
 * Builds the lose dialog: a dark backdrop, a gem counter, and a result panel with TIME and BEST
 * labels. It also adds buttons named replay, saveMe, levels, shop and vipShop, plus a sale badge.
 * The only behavior attached here is the effect added to the sale badge.
 */
package com.kx.box.ui.group;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.kx.box.Assets;
import com.kx.box.ui.Addlistener;

public class LoseGroup  extends Group{

	public LoseGroup(){
		init();
	}
	
	private void init() {
		
		Image dark = new Image(Assets.findRegion("kuai01"));
		// 880 by 540 at (-40, -30) overhangs an 800 by 480 area by 40 and 30 on each side. Alpha
		// 0.9 dims the game behind it, and index 0 keeps it under everything else.
		dark.setSize(800 + 40 * 2, 480 + 30 * 2);
		dark.setColor(0.01f, 0.01f, 0.01f, 0.9f);
		dark.setPosition(-40, -30);
		addActorAt( 0, dark);
		
		Image coinsBG = CreatTools.getInstance().creatImage("time_bg", "time_bg", 674, 449);
		coinsBG.setScale(0.55f, 0.67f);
		addActor(coinsBG);
		
		addActor(CreatTools.getInstance().creatImage("zuanshi", "zuanshi",608, 451));
		addActor(CreatTools.getInstance().creatLabel("g29", "0", "gems", 633,430, new Color(0.45f, 0.82f, 0.94f, 1)));
		addActor(CreatTools.getInstance().creatImage("jia", "shop",765, 449));
		
		addActor(CreatTools.getInstance().creatNinePatchImage("bg_jianbian_black","BG1",400,278, 381, 171 ));
		
		addActor(CreatTools.getInstance().creatImage("title_grey", "BG2", 400, 359));
		addActor(CreatTools.getInstance().creatImage("blood", "BG3", 400, 342));
		addActor(CreatTools.getInstance().creatImage("youlose", "BG4", 394, 364));
		
		Label label = CreatTools.getInstance().creatLabel("g24", "TIME :", "time",298, 247, Color.WHITE );
		// The origin is re-centered because creatLabel sets it to the position coordinates.
		label.setOrigin(Align.center);
		addActor(label);
		
		Label label2 = CreatTools.getInstance().creatLabel("g24", "BEST :","best", 294, 215, Color.WHITE);
		label2.setOrigin(Align.center);
		addActor(label2);
		
		addActor(CreatTools.getInstance().creatImage("fanhui", "replay", 540, 142));
		addActor(CreatTools.getInstance().creatImage("saveme", "saveMe", 400, 142));
		Label label3 = CreatTools.getInstance().creatLabel("g18", "SAVE ME", "BitmapLabel",358, 140, Color.BLACK );
		// The text over the save me button is made untouchable so taps reach the button beneath.
		label3.setTouchable(Touchable.disabled);
		addActor(label3);
		Label label4 = CreatTools.getInstance().creatLabel("g18", "X1", "gemCost",388, 108, Color.BLACK);
		label4.setOrigin(Align.center);
		label4.setTouchable(Touchable.disabled);
		addActor(label4);
		Image image = CreatTools.getInstance().creatImage("zuanshi_saveme",372, 125);
		// The gem icon over the save me button is made untouchable for the same reason.
		image.setTouchable(Touchable.disabled);
		addActor(image);
		addActor(CreatTools.getInstance().creatImage("caidan", "levels", 263, 142));
		
		addActor(CreatTools.getInstance().creatImage("shop","vipShop", 669, 256));
		Image imm = CreatTools.getInstance().creatImage("sale","sale", 669, 310 );
		// The badge gets its effect before it is added to the group.
		Addlistener.addeffect(imm);
		addActor(imm);
	}
}
