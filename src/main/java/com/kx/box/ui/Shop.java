/*
 * Builds the gem shop screen from a ShopGroup layout, adding a close button, six gem buttons and a
 * gem-count label. A purchase resets the shared ConstValue.buying flag and sets ifbuying before
 * handing off to UIPress. act() then polls ConstValue.buying and refreshes the label once it turns
 * true.
 */
package com.kx.box.ui;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.kx.box.Assets;
import com.kx.box.ConstValue;
import com.kx.box.CrazyWheel;
import com.kx.box.sound.SoundManager;
import com.kx.box.ui.group.ShopGroup;

public class Shop   extends Group {
	private Group shopUI;
	private Label gemcount;
	private UIPress press;
	public Shop  (UIPress press)  {
		this.press=press;
		initShopMenu();
	}
	
	private void initShopMenu()  {
		CrazyWheel.closeFeatrueView();//关闭漂浮按钮
		ConstValue.buying=false;
		shopUI = new ShopGroup();
		
		// The shop closes on touch-down, not on release.
		Addlistener.addlistener((Image) shopUI.findActor("close"), new TouchEvent() {
			@Override
			public void touchDown() {
				pressShopClose();
			}
			@Override
			public void touchUp() {
			     
			}
		});
		
		// Each amount selects its button by name, so the layout must hold actors Image10 through
		// Image850; the index sent with a purchase is the position in this array.
		final int[]amounts={10,30,70,150,400,850};
		for (int i = 0; i < amounts.length; i++) {
			
			final int amount=amounts[i];
			final Actor ac=shopUI.findActor("Image"+amounts[i]);
			final int index=i;
			ac.addListener(new ClickListener(){
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					// The press feedback tints the button and grows it by 0.1, and touchUp undoes
					// both.
					ac.setColor(0.8f, 0.8f, 1f, 1f);
					ac.addAction(Actions.scaleBy(0.1f,0.1f,0.1f,Interpolation.sine) );
					return super.touchDown(event, x, y, pointer, button);
				}

				@Override
				public void clicked(InputEvent event, float x, float y) {
				    // The count is refreshed at once here and again when act() sees the purchase
				    // complete.
				    pressGemBuy(amount,index);
				    refresh();
					SoundManager.pendingPlaySound("fx_button");
				}
				
				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					ac.setColor(1, 1, 1, 1);
					ac.addAction(Actions.scaleBy(-0.1f,-0.1f,0.1f,Interpolation.sine));
					super.touchUp(event, x, y, pointer, button);
				}
			});		
		}
		gemcount=(Label) shopUI.findActor("gemcount");
		gemcount.setText(""+Assets.getGem());
		// Inserted at index 0 so the grey backdrop draws behind every shop actor.
		Image image=new Image(Assets.findRegion("gray"));
		image.setSize(880, 540);
		image.setPosition(-40, -30);
		shopUI.addActorAt(0, image);
		addActor(shopUI);
		
	}

	private boolean ifbuying=false;
			@Override
		public void act(float delta) {	
		if(ifbuying ){
			if( ConstValue.buying){
				refresh();
				ifbuying=false;
			}
		}
		super.act(delta);
	}
	
	public void clearGroup(){
		clear();
	}
	/**
	 * Clearing the flag before the call means act() refreshes only on a true value set after this
	 * purchase began.
	 */
	protected void pressGemBuy(int amount,int index )  {
		ifbuying=true;
		ConstValue.buying=false;
		press.pressGemBuy(amount,index);
		refresh();
	}


	protected void pressShopClose() {
		press.pressShopClose();
	}
	protected void refresh(){
		gemcount.setText(""+Assets.getGem());
	}

}
