/*
 * Builds one achievement row as a scene2d group. The constructor reads the name, description and
 * gem reward from the achievement's JSON, lays out a line, icon, labels, gem image, claim button
 * and completed badge, then chooses which are visible from state 1, 2 or 3. ToClaim switches a
 * state-1 row to the claimable look. A touch on the claim image runs completeAch, which shows the
 * completed badge, credits the gems and passes the id to the UIPress.
 */
package com.kx.box.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.kx.box.Assets;
import com.kx.box.CrazyWheel;
import com.kx.box.ui.group.CreatTools;

import org.json.JSONException;
import org.json.JSONObject;

public class AchElement extends Group{

	private Image money;
	private Label reward;
	private Image claim;
	private Image completed;
	private Label name;
	private Label description;
	private Actor icon;

	private UIPress press;
	private int nReward;
	/**
	 * Vertical offset of 15 added to the gem image and reward label in the claimable layout, both
	 * in state 2 and in ToClaim.
	 */
	private int dy = 15;
	private String namesString;
	private String descriptionString;
	public AchElement(final int id,UIPress press,JSONObject json,int state) {
		this.press = press;

		namesString = "null";
		descriptionString = "null";
		// If one key is missing, the keys after it are skipped. A missing Name leaves both texts
		// as "null" and nReward at 0, so the row shows "+0".
		try {
			namesString = json.getString("Name");
			descriptionString = json.getString("Description");
			nReward = json.getInt("nReward");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Image line = CreatTools.getInstance().creatImage("line", "line", 335, 77);
		addActor(line);

		money = CreatTools.getInstance().creatImage("zuanshi_saveme","money", 581, 38);
		addActor(money);

		reward = CreatTools.getInstance().creatLabel2("g20","+"+nReward, "reward", 611, 27, CreatTools.getColor(116,213,253,255));
		addActor(reward);

		claim = CreatTools.getInstance().creatImage("claim", "claim", 598, 20);
		// The listener goes on before claim is added to the group; a touch hands the constructor's
		// id to completeAch.
		Addlistener.addlistener(claim, new TouchEvent() {
			void touchDown() {
				System.out.println(id);
				completeAch(id);
			}
		});

		completed = CreatTools.getInstance().creatImage("completed", "completed", 599, 39);
		addActor(completed);
		
		// State 1 gets the achievementicon_b icon and grey text; every other state gets
		// achievementicon_a with blue tones.
		if(state == 1){
			icon = CreatTools.getInstance().creatImage("achievementicon_b", "icon", 63, 39);
			addActor(icon);
			name = CreatTools.getInstance().creatLabel2("g20",namesString, "name", 123,43, CreatTools.getColor(211,211,211,200));
			addActor(name);
			description = CreatTools.getInstance().creatLabel2("g20", descriptionString, "description", 123, 15, CreatTools.getColor(211,211,211,200));
			addActor(description);
		}else{
			icon = CreatTools.getInstance().creatImage("achievementicon_a", "icon", 63, 39);
			addActor(icon);
			name = CreatTools.getInstance().creatLabel2("g20",namesString, "name", 123,43, CreatTools.getColor(116,213,253,200));
			addActor(name);
			description = CreatTools.getInstance().creatLabel2("g20", descriptionString, "description", 123, 15, CreatTools.getColor(11,183,187,200));
			addActor(description);
		}

		// Added after the icon and labels so the claim image is drawn above them and is hit first
		// by touches.
		addActor(claim);

		// A state outside 1 to 3 leaves every piece visible, including both claim and completed.
		if(state == 1){
			completed.setVisible(false);
			claim.setVisible(false);
		}else if(state == 2){
			money.setY(money.getY()+dy);
			reward.setY(reward.getY()+dy);
			completed.setVisible(false);
		}else if(state == 3){
			money.setVisible(false);
			reward.setVisible(false);
			claim.setVisible(false);
		}

		// The height is fixed at 78 while the width follows the divider image.
		setSize(line.getWidth(), 78);
	}
	

	/**
	 * Replaces the icon and both labels with new claimable-style ones rather than recoloring the
	 * old ones. The new labels ignore touches. Each call raises money and reward by another dy.
	 */
	public void ToClaim(int id){

		money.setY(money.getY()+dy);
		reward.setY(reward.getY()+dy);
		
		completed.setVisible(false);
		claim.setVisible(true);
		if(icon != null){
			icon.remove();
		}
		icon = CreatTools.getInstance().creatImage("achievementicon_a", "icon", 63, 39);
		addActor(icon);
		if(name != null){
			name.remove();
		}
		name = CreatTools.getInstance().creatLabel2("g20",namesString, "name", 123,43, CreatTools.getColor(116,213,253,200));
		name.setTouchable(Touchable.disabled);
		addActor(name);
		
		if(description != null){
			description.remove();
		}
		description = CreatTools.getInstance().creatLabel2("g20", descriptionString, "description", 123, 15, CreatTools.getColor(11,183,187,200));
		description.setTouchable(Touchable.disabled);
		addActor(description);

		name.setColor(Color.WHITE);
		description.setColor(Color.WHITE);

	}

	/**
	 * Hides the reward and claim and shows the badge. It then logs the gems going out with the
	 * reward count, adds nReward gems, and finally hands the id to press.
	 */
	protected void completeAch(final int id) {
		money.setVisible(false);
		reward.setVisible(false);
		claim.setVisible(false);
		
		completed.setVisible(true);
		
		CrazyWheel.getGame().logEvent(CrazyWheel.FlurryEventId.Coins_Out,
				CrazyWheel.FlurryKey.type, "Achievements", CrazyWheel.FlurryKey.coins, "" + nReward);
		Assets.addGem(nReward);
		press.completeAch(id);
		
	}
	
}
