/*
 * Shows the exit dialog with yes, no and more-games buttons that forward to UIPress. While a
 * full-screen ad is showing, the buttons slide down 140 and the panel and label rise 112. They
 * slide back once the ad is gone. status records which side they are on, so each slide runs once
 * per change.
 */
package com.kx.box.ui;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.kx.box.CrazyWheel;
import com.kx.box.ui.group.QuitGroup;

public class Quit extends Group {
	private Group group;
	private Image yes,no,BG2,moregame;
	private UIPress press;
	enum ScreenStatus{
		out,in;
	}
	ScreenStatus status=ScreenStatus.in;
	private Label exitLabel;
	private Group UI;

	public Quit(UIPress press) {
		this.press=press;
		initQuitMenu();
	}

	private void initQuitMenu() {
		group = new QuitGroup();
		
		
		yes=(Image) group.findActor("yes");
		Addlistener.addlistener(yes, new TouchEvent() {
			@Override
			public void touchDown() {
				pressYes();
			}
			@Override
			public void touchUp() {
			}
		});
	      no=(Image) group.findActor("no");
		  Addlistener.addlistener(no,new TouchEvent() {
			@Override
			public void touchDown() {
			        pressNO();
			}
			@Override
			public void touchUp() {
			     
			}
		});		 
		  BG2=(Image) group.findActor("BG2");
		  exitLabel=(Label) group.findActor("exitLabel");
		 moregame=(Image) group.findActor("moregame");
		Addlistener.addlistener(false
				,moregame, true,
				new TouchEvent() {
					@Override
					public void touchDown() {
						pressMoreGame();
					}
					@Override
					public void touchUp() {
					     
					}
				});
		addActor(group);
		
	}
	/**
	 * moveBy is relative, so each move must be undone by its opposite.
	 */
	public void AddAction(Actor actor,float amountY,float duration){
		actor.addAction(Actions.moveBy(0,amountY,duration));
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// Checks the ad state on every frame; because moveOut and moveIn flip status at once,
		// later frames do not queue the move again.
		if(CrazyWheel.client.isFullScreenShowing()){
			if(status==ScreenStatus.in){
				moveOut();
			}
		}else if(status==ScreenStatus.out){
			moveIn();
		}
		super.draw(batch, parentAlpha);
	}


	/**
	 * Brings the buttons back before hiding the ad, so a later frame does not find them still
	 * moved out.
	 */
	public void hideAD() {
		if(status==ScreenStatus.out){
			moveIn();
			
		}
		CrazyWheel.hideFullScreen();
		
	}
	
	/**
	 * Exact opposite of moveOut, over the same 0.3 seconds.
	 */
	public void moveIn() {
		AddAction(moregame, 140, 0.3f);
		AddAction(no, 140, 0.3f);
		AddAction(yes, 140, 0.3f);
		AddAction(BG2, -112, 0.3f);
		AddAction(exitLabel,-112,0.3f);
	
		status=ScreenStatus.in;
	}


	public void moveOut() {
	
		AddAction(moregame,-140, 0.3f);
		AddAction(no, -140, 0.3f);
		AddAction(yes, -140, 0.3f);
		AddAction(BG2, 112, 0.3f);
		AddAction(exitLabel,112,0.3f);
		status=ScreenStatus.out;
	}

	protected void pressMoreGame() {
		press.pressMoreGame();
		
	}

	protected void pressNO() {
		hideAD();
		press.pressQuitNO();
	}

	protected void pressYes() {
		hideAD();
		press.pressQuitYes();
	}

	@Override
	public void setVisible(boolean visible) {		
		super.setVisible(visible);
	}
	
	/**
	 * Moves out at once only if the ad is ready; otherwise draw moves the buttons later, once the
	 * ad reports it is showing.
	 */
	public void showAD() {
		CrazyWheel.showFullScreen(true);
		if (group != null && CrazyWheel.client.isFullScreenReady()){
			moveOut();
		}
	}
	
}
