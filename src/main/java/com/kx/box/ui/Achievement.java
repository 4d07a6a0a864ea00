/*
 * Builds the scrollable achievement panel from an AchievementGroup layout: one AchElement per id
 * in ConstValue.achievements, each filled from AchievementData's JSON and that id's stored state,
 * all inside a ScrollPane. AchMap keeps the elements by id string so ToClaim can reach them.
 * Closing goes through UIPress, and the gem label refreshes each time the panel is shown.
 */
package com.kx.box.ui;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.kx.box.Assets;
import com.kx.box.ConstValue;
import com.kx.box.ui.group.AchievementGroup;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Achievement extends Group{

	private AchievementGroup AchievementUI;
	private HashMap<String,AchElement> AchMap = new HashMap<String, AchElement>();

	private Label gemcount;

	private UIPress press;
	private AchievementData data;
	public Achievement(UIPress press,AchievementData data) {
		this.press = press;
		this.data = data;
		init();
	}
	private void init(){
		AchievementUI = new AchievementGroup();

		
		Image close = (Image)AchievementUI.findActor("close");
		Addlistener.addlistener(close, new TouchEvent() {
			public void touchDown() {
				pressAchievementClose();
			}

			public void touchUp() {
			}
		});

		int[] achievements = ConstValue.achievements;
		Group g = new Group();
		for(int i=0;i<achievements.length;i++){
			JSONObject json = null;
			try {
				json = data.getJson(achievements[i]);
			} catch (JSONException e) {
				// If the data gives no valid entry for an id, a placeholder with Name "null", ID 0
				// and no reward still gives that row an element.
				try {
					json = new JSONObject("{\"Name\":\"null\",\"Description\":\"null\",\"ID\":0,\"nReward\":0}");
				} catch (JSONException e1) {
				} 
			}
			// The last argument is the saved state for this id, read from the Achelement key plus
			// the id, or 1 when nothing was stored.
			AchElement element = new AchElement(achievements[i], press,json,Assets.getPrefInt(Assets.PrefKeys.Achelement.toString()+achievements[i], 1));
			AchMap.put(achievements[i]+"", element);
			// Rows stack downward from the top: i=0 sits at 17 row heights and i=17 at y=0.
			element.setPosition(0, element.getHeight()* (17-i)+0*(17-i));
			g.addActor(element);
		}

		// Id 1 must be in the list. Its size fixes the content height (row height times count) and
		// the viewport, which shows four rows less 4 pixels.
		AchElement element = AchMap.get("1");
		float height = element.getHeight()*achievements.length+(achievements.length-1)*0;
		g.setBounds(0, 0, element.getWidth(), height);
		ScrollPane scrollPane = new ScrollPane(g);
		scrollPane.setSmoothScrolling(true);
		scrollPane.setOverscroll(false, true);
		scrollPane.setPosition(150, 150);
		scrollPane.setBounds(38, 60, element.getWidth(), element.getHeight()*4-4);
		AchievementUI.addActor(scrollPane);


		gemcount = (Label)AchievementUI.findActor("gems");
		gemcount.setText(""+Assets.getGem());

		Image bg = new Image(Assets.findRegion("gray"));
		bg.setSize(880, 540);
		bg.setPosition(-40, -30);
		// Inserted at index 0 so the gray backdrop draws beneath the whole layout.
		AchievementUI.addActorAt(0,bg);

		addActor(AchievementUI);
	}
	public void ToClaim(int id){
		AchElement ach = AchMap.get(""+id);
		if(ach != null){
			ach.ToClaim(id);
		}
	}
	public void ToComplete(int id){
	}
	protected void pressAchievementClose() {
		press.pressAchievementClose();
	}
	public void refreshGems() {
		gemcount.setText(""+Assets.getGem());
	}
	
	@Override
	public void setVisible(boolean visible) {
		if(visible){
			refreshGems();
		}
		super.setVisible(visible);
	}
	
}
