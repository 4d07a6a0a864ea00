/*
 * Builds the small banner shown when an achievement completes. It also logs the completion as an
 * analytics event with the achievement's name and the player's day number.
 */
package com.kx.box.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.kx.box.Assets;
import com.kx.box.CrazyWheel;
import com.kx.box.ui.group.CreatTools;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class AchievementMini extends Group {
	public AchievementMini(JSONObject json) {
		
		String name = "null";
		
		int day = 0;
		try {
			name = json.getString("Name");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		long firstTime = Assets.getPrefLong(Assets.PrefKeys.FirstTimeIn.toString(), 0);
		// The day is whole days since FirstTimeIn plus one, so 30 hours after first launch gives
		// 1+1 = 2.
		day = (int) ((new Date().getTime()-firstTime)/24/3600/1000)+1;
		CrazyWheel.getGame().logEvent(CrazyWheel.FlurryEventId.Achievement_Complete,CrazyWheel.FlurryKey.day,""+day,CrazyWheel.FlurryKey.name,name);
		
		Image bg = CreatTools.getInstance().creatImage("justloveit_bg", "bg",  158, 32);
		addActor(bg);


		Label name2 = CreatTools.getInstance().creatLabel2("g21", name, "name",  86, 23,Color.WHITE);		
		// Centers the name on x=180 within the banner.
		name2.setX(180-name2.getPrefWidth()/2);
		addActor(name2);

		Image icon = CreatTools.getInstance().creatImage("achievementicon_a", "icon", 41, 35);
		icon.setScale(0.9f);
		addActor(icon);
		
		
		// The banner is centered horizontally on x=400 and placed at y=480.
		setBounds(400-bg.getWidth()/2, 480, bg.getWidth(), bg.getHeight());
		
	}
}
