/*
 * Builds the start-of-level panel from images and labels made through CreatTools, adding each
 * actor to this group in turn so later ones draw over earlier ones. A header with the gem count
 * and shop icon comes first, then a panel with the level number and best time. A loop then makes
 * three item cards from parallel arrays, each with a matching description group at the same spot.
 * The start image comes last.
 */
package com.kx.box.ui.group;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.kx.box.ConstValue;
import com.kx.box.ui.Addlistener;

public class TapToStartGroup extends Group {

	public TapToStartGroup() {
		init();
	}

	private void init() {
		Image bigtimebg = CreatTools.getInstance().creatImage("time_bg",
				"time_bg", 674, 449);
		// The non-uniform scale shrinks this background by 0.55 horizontally and 0.67 vertically.
		bigtimebg.setScale(0.55f, 0.67f);
		addActor(bigtimebg);
		Image zuanshi = CreatTools.getInstance().creatImage("zuanshi", "zuanshi", 608, 451);
		addActor(zuanshi);
		Label mLabel = CreatTools.getInstance().creatLabel("g29",
				"0", "gems", 633, 430, new Color(0.45f, 0.82f, 0.94f, 1));
		addActor(mLabel);
		Image jia = CreatTools.getInstance().creatImage("jia", "shop", 765, 449);
		addActor(jia);
		Image bg = CreatTools.getInstance().creatNinePatchImage(
				"taptostart_bg", "BG1", 400, 291, 482, 279);
		addActor(bg);
		Image biaoti = CreatTools.getInstance().creatImage("tap to start_bg",
				"bg", 400, 393, 584, 74);
		addActor(biaoti);
		Image mImage = CreatTools.getInstance().creatImage("level", "level",379, 404);
		addActor(mImage);
		Label levelidLabel = CreatTools.getInstance().creatLabel("g28",
				"1", "levelid", 427, 385, new Color(1f, 0.95f, 0.65f, 1));
		addActor(levelidLabel);
		Label besttime = CreatTools.getInstance().creatLabel("g20",
				"BEST TIME : 00:00", "besttime", 284, 356, Color.WHITE);
		addActor(besttime);
		String[] daoju = { "Workout", "Tuneup", "Shield" };
		String[] daojuName = { "workout", "tuneup", "shield" };
		String[][] descriptions = { { "Make the", "rider", "stronger." },
				{ "Strengthen", "the bike", "and make", "it immune", "to spikes." },
				{ "Defense the", "rider from", "death for 1", "chance." } };
		int[] x = { 254, 400, 547 };
		int[] cast = {ConstValue.workOutCast,ConstValue.tuneCast,ConstValue.shieldCast};
		// Each index reads daoju, daojuName, descriptions, x and cast together, so every array
		// needs at least daoju.length entries or the loop throws.
		for (int i = 0; i < daoju.length; i++) {
			Group dao = new Group();
			// Names such as "WorkoutG" for i = 0 let Group.findActor locate the card.
			dao.setName(daoju[i]+"G");
			// (char)('A' + i) yields 'A', 'B', 'C', giving region names like "daoju_A_a".
			Image daoju_a = CreatTools.getInstance().creatImage(
					"daoju_" + (char) ('A' + i) + "_a",
					daoju[i] + "a", 60, 89);
			dao.addActor(daoju_a);
			Image daoju_b = CreatTools.getInstance().creatImage(
					"daoju_" + (char) ('A' + i) + "_b",
					daoju[i] + "b", 60, 89);
			dao.addActor(daoju_b);
			Image info = CreatTools.getInstance().creatImage("info", "info"+(i+1), 100, 155);
			dao.addActor(info);
			Label bancast = CreatTools.getInstance().creatLabel("g21",
					cast[i]+"", daojuName[i]+"Cast", 54, 1, Color.WHITE);
			// A disabled overlay is skipped by hit detection, so touches reach the actors beneath
			// it.
			bancast.setTouchable(Touchable.disabled);
			dao.addActor(bancast);
			Image duihao = CreatTools.getInstance().creatImage("duihao", "hook"+(i+1), 20, 157);
			duihao.setTouchable(Touchable.disabled);
			dao.addActor(duihao);
			Image freeblue = CreatTools.getInstance().creatImage("free_blue",
					"free_blue", 61, 20);
			freeblue.setTouchable(Touchable.disabled);
			dao.addActor(freeblue);
			Image freeornage = CreatTools.getInstance().creatImage(
					"free_orange", "free_orange", 61, 20);
			freeornage.setTouchable(Touchable.disabled);
			dao.addActor(freeornage);
			// A new Group has zero size, so the card takes daoju_a's bounds before the centre
			// origin and centring below use them.
			dao.setSize(daoju_a.getWidth(), daoju_a.getHeight());
			dao.setOrigin(Align.center);
			// The -20 and +20 cancel, so y is 256 - h/2; with x = 254 and width w the card is
			// centred on (254, 256).
			dao.setPosition(x[i] - dao.getWidth() / 2f, 256 - 20-dao.getHeight()/2f+20);
			addActor(dao);
			Image daoju_xq_b = CreatTools.getInstance().creatImage("back_bg", daoju[i],
					60, 89);
			// The description group is centred on the same point as the card and added after it,
			// so it draws on top.
			Group xq = new Group();
			xq.setName(daojuName[i]+"Info");
			xq.addActor(daoju_xq_b);
			String[] dd = descriptions[i];
			for (int k = 0; k < dd.length; k++) {
				// Lines step down 28 units from y = 126, so the five-line tuneup text ends at 126
				// - 28*4 = 14.
				Label des = CreatTools.getInstance().creatLabel("g17",
						dd[k], k+"", 11, 126 - 28*k, Color.BLACK);
				xq.addActor(des);
			}
			xq.setSize(daoju_xq_b.getWidth(), daoju_xq_b.getHeight());
			xq.setOrigin(Align.center);
			xq.setPosition(x[i] - xq.getWidth() / 2f, 256 - 20-xq.getHeight()/2f+20);
			addActor(xq);
			
			// (i + 'a') gives lowercase letters here, "S_daoju_a" to "S_daoju_c", placed at the
			// card centre (x[i], 256).
			Image zhuangbeiIcon = CreatTools.getInstance().creatImage("S_daoju_"+(char) (i + 'a'),
					"s"+daoju[i], x[i], 256);
			addActor(zhuangbeiIcon);
		}
		Image start = CreatTools.getInstance().creatImage("tapStart", "start",
				400, 94);
		Addlistener.addeffect(start);
		addActor(start);
	}
}
