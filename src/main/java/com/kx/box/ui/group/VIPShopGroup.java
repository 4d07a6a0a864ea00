/*
 * Builds the VIP shop panel: a close image, the same gem header as the start panel, a background,
 * a banner and a "SHOP" title. A loop then adds three offer cards. Each card reads its name,
 * description, discount image, icon and two prices from parallel arrays at the same index. The
 * first price gets a half-height, semi-transparent line drawn across it.
 */
package com.kx.box.ui.group;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.kx.box.ConstValue;

public class VIPShopGroup extends Group {

	public VIPShopGroup() {
		init();
	}

	private void init() {
		// Added first, so every later actor draws over it.
		addActor(CreatTools.getInstance().creatImage("cha", "close", 756, 372));
		Image bigtimebg = CreatTools.getInstance().creatImage("time_bg",
				"time_bg", 674, 449);
		bigtimebg.setScale(0.55f, 0.67f);
		addActor(bigtimebg);
		Image zuanshi = CreatTools.getInstance().creatImage("zuanshi", "zuanshi", 608, 451);
		addActor(zuanshi);
		Label mLabel = CreatTools.getInstance().creatLabel("g29",
				"0", "gems", 633, 430, new Color(0.45f, 0.82f, 0.94f, 1));
		addActor(mLabel);
		Image jia = CreatTools.getInstance().creatImage("jia", "shop", 765, 449);
		addActor(jia);
		addActor(CreatTools.getInstance().creatNinePatchImage(
				"shopachievement_bg", "BG1", 374, 229, 688, 369));
		addActor(CreatTools.getInstance().creatNinePatchImage("lantiao","lantiao", 372, 315,668,75));
		Label shopLabel = CreatTools.getInstance().creatLabel("g28",
				"SHOP", "shoplLabel", 91, 376, Color.WHITE);
		addActor(shopLabel);
		Image img = CreatTools.getInstance().creatImage("saleendbg","sale", 581, 316);
		addActor(img);
		Image mImage = CreatTools.getInstance().creatImage("timeman","man", 325, 365);
		addActor(mImage);
		String[] txt = { "WORKOUT", "TUNE-UP", "SHIELD" };
		String[] txt2 = { "You can use Workout", "You can use Tune-up",
				"You can use Shield" };
		String[] txt3 = { "40%off", "70%off", "50%off" };
		String[] ima = { "jirouiconvip", "bikeiconvip", "duniconvip" };
		// Both price arrays are indexed by i up to txt.length - 1, so each needs at least three
		// entries.
		int[] price2 = ConstValue.VIPPrice;
		int[] price3 = ConstValue.VIPSalesPrice;
		// Card x positions are about 214 units apart, and every card sits at y = 72.
		float[] x = { 57, 271, 486 };
		for (int i = 0; i < txt.length; i++) {
			Group g = new Group();
			g.setName(txt[i]);
			Image bg = CreatTools.getInstance().creatImage(
					"timeoffer_orangebg", "bg", 101, 98);
			g.addActor(bg);
			Image bg1 = CreatTools.getInstance().creatImage("timeoffer_bluebg",
					"bg1", 101, 98);
			g.addActor(bg1);
			 Image	icon = CreatTools.getInstance().creatImage(ima[i],
					"bg2", 94, 123);
			g.addActor(icon);
			Label nameLabel = CreatTools.getInstance().creatLabel2("g17",
					txt[i] + " VIP", "nameLabel", 32, 167,
					new Color(0.45f, 0.82f, 0.94f, 1));
			CreatTools.getInstance().aligningX(icon, nameLabel);
			g.addActor(nameLabel);
		 Image bg3 = CreatTools.getInstance().creatImage(txt3[i],
					"bg3", 157, 117);
			g.addActor(bg3);
			g.addActor(CreatTools.getInstance().creatLabel2("g17",
					txt2[i], "descript1", 10, 62, new Color(0, 0.08f,
							0.13f, 1)));
			
			g.addActor(CreatTools.getInstance().creatLabel2("g17",
					"for free permanently.", "descript1", 13, 42, new Color(0, 0.08f,
							0.13f, 1)));
			Label nowLabel = CreatTools.getInstance().creatLabel2("g21",
					price2[i] + "", "priceLabel", 48, 7, Color.WHITE);
			g.addActor(nowLabel);
			Image line = CreatTools.getInstance().creatImage("redgang",
					"redline", 94, 17);
			// The line starts at the price label's x and sits 4 units above its own created y. Its
			// width is set to the label's preferred text width, so it spans exactly the digits
			// shown.
			line.setPosition(nowLabel.getX(), line.getY()+4);
			line.setWidth(nowLabel.getPrefWidth());
			// Halving the height thins the line, and the colour's 0.7 alpha lets the price show
			// through.
			line.setHeight(line.getHeight()/2);
      line.setColor(
      new Color(1, 1, 1, 0.7f));
			g.addActor(line);
			Label nextLabel = CreatTools.getInstance().creatLabel2("g26",
					price3[i] + "", "salespriceLabel", 126, 7,
					Color.WHITE);
			g.addActor(nextLabel);
	
	
			// The card takes the orange background's size so Align.center sets the origin at its
			// middle.
			g.setSize(bg.getWidth(), bg.getHeight());
			g.setPosition(x[i], 72);
			g.setOrigin(Align.center);
			addActor(g);

		}

	}

}
