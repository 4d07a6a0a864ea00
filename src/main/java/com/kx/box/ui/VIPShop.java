/*
 * Builds the VIP prop shop panel on a VIPShopGroup layout and handles one-time gem purchases of
 * three props. init wires the close and shop buttons. For each prop it either shows the owned look
 * or attaches a click listener that calls pressPropVIP with index 0, 1 or 2. That index must line
 * up across the layout actor names, the WorkOut, TuneUp and Shield preference keys, and the
 * ConstValue price arrays. After a buy, cheageToBuy switches the prop to its owned look and
 * refreshes the gem label, and checkAllBuy ends the limited offer once all three props are owned.
 */
package com.kx.box.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.kx.box.Assets;
import com.kx.box.ConstValue;
import com.kx.box.CrazyWheel;
import com.kx.box.Level;
import com.kx.box.sound.SoundManager;
import com.kx.box.ui.group.VIPShopGroup;

import java.util.Date;

public class VIPShop extends Group{
	/**
	 * Receives shop-level actions: opening the gem shop, closing this panel, reporting an
	 * achievement and the all-bought switch.
	 */
	private UIPress press;
	
	/**
	 * The layout's label named gems; refresh rewrites it from Assets.getGem.
	 */
	private Label gemcount;
	private VIPShopGroup VIPShopUI; 
	
	public VIPShop(UIPress press){
		this.press = press;
		init();
	}
	
	/**
	 * index must be 0 to 2, matching nameBG1 in init. bg1 is shown explicitly because init hid it
	 * for unowned props, so a prop bought now ends up looking like one owned when the panel
	 * opened.
	 */
	private void cheageToBuy(int index){//改变可购买属性
		String[] nameBG1 = {"WORKOUT","TUNE-UP","SHIELD"};		
			
		Group g = (Group) VIPShopUI.findActor(nameBG1[index]);
		
		g.findActor("bg").setVisible(false);
		g.findActor("redline").setVisible(false);
		g.findActor("salespriceLabel").setVisible(false);
		g.findActor("priceLabel").setVisible(false);
		g.findActor("bg3").setVisible(false);
		g.findActor("bg1").setVisible(true);
		
		refresh();
	}
	
	/**
	 * The AllBuy flag stored at the end makes every later call skip, so the switch happens at most
	 * once. The timer exists only if the sale was running when init ran, hence the null check.
	 */
	private void checkAllBuy(){//三个道具购买完成后切换折扣
		String[] nameBG2 = {"WorkOut","TuneUp","Shield"};
		if(!Assets.getPrefBoolean(Assets.PrefKeys.AllBuy.toString(), false)){
			if(Assets.getPrefBoolean(nameBG2[0], false)
					&& Assets.getPrefBoolean(nameBG2[1], false)
					&& Assets.getPrefBoolean(nameBG2[2], false)){
				
				press.AllBuy();
				VIPShopUI.findActor("sale").setVisible(false);
				ActorCountDown timer = (ActorCountDown) VIPShopUI.findActor("timer");
				if (timer != null) {
					timer.remove();
				}
				Assets.storePref(Assets.PrefKeys.AllBuy.toString(),true);
				
			}
		}
		
		
	}
	
	private void init(){
		CrazyWheel.closeFeatrueView();
		
		ConstValue.buying = false;
		
		VIPShopUI = new VIPShopGroup();		
			
		// Close reacts on touch down rather than on release.
		Addlistener.addlistener((Image)VIPShopUI.findActor("close"), new TouchEvent() {
			
			@Override
			public void touchDown() {
				
				pressVIPShopClose();
			}
			
			@Override
			public void touchUp() {
				
			}
		});
		
		// Opens the gem shop through pressPropVIPShop(0), the same call pressPropVIP makes when
		// gems run short.
		Addlistener.addlistener((Image)VIPShopUI.findActor("shop"), new TouchEvent() {
			
			@Override
			public void touchDown() {
				
				press.pressPropVIPShop(0);
			}
			
			@Override
			public void touchUp() {
				
			}
		});
		
		// The two arrays are index-aligned: layout actor names, and the preference keys that mark
		// each prop as owned.
		String[] nameBG1 = {"WORKOUT","TUNE-UP","SHIELD"};
		String[] nameBG2 = {"WorkOut","TuneUp","Shield"};
		for (int  i = 0 ; i < nameBG1.length; i++) {
			Group g = (Group) VIPShopUI.findActor(nameBG1[i]);
			
			// Owned props get no click listener, so they cannot be bought from this panel
			// instance.
			if(Assets.getPrefBoolean(nameBG2[i], false)){
				
				g.findActor("bg").setVisible(false);
				g.findActor("redline").setVisible(false);
				g.findActor("salespriceLabel").setVisible(false);
				g.findActor("priceLabel").setVisible(false);
				g.findActor("bg3").setVisible(false);
			}
			else{
				
				// Sales defaults to true, so discount visuals show until the flag is stored false;
				// after that only the regular price stays.
				if(!Assets.getPrefBoolean(Assets.PrefKeys.Sales.toString(),true)) {
					g.findActor("redline").setVisible(false);
					g.findActor("salespriceLabel").setVisible(false);
					g.findActor("bg3").setVisible(false);
				}
				
				g.findActor("bg1").setVisible(false);
				
				// Copy of the loop index, so each listener passes its own prop.
				final int id = i;
					g.addListener(new ClickListener() {
						
						@Override
						public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
							// Press feedback: tints bluish and scales up 10% over 0.1s; touchUp
							// restores both.
							g.setColor(0.8f, 0.8f, 1, 1);
							g.addAction(Actions.scaleTo(1.1f, 1.1f, 0.1f, Interpolation.sine));
							SoundManager.pendingPlaySound("fx_button");
							return super.touchDown(event, x, y, pointer, button);
						}
						
						@Override
						public void clicked(InputEvent event, float x, float y) {
							
							pressPropVIP(id);
							System.out.println(id);
							super.clicked(event, x, y);
						}
						
						@Override
						public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
							g.setColor(1, 1, 1, 1);
							g.addAction(Actions.scaleTo(1f, 1f, 0.1f, Interpolation.sine));
							super.touchUp(event, x, y, pointer, button);
						}
					});
			}	

		}
		
		gemcount = (Label) VIPShopUI.findActor("gems");
		gemcount.setText("" + Assets.getGem());
		
		
		// The backdrop is 880 by 540 at (-40, -30), so it overhangs an 800 by 480 area by 40 and
		// 30 on each side; index 0 draws it behind every layout actor.
		Image back = new Image(Assets.findRegion("gray"));
		back.setSize(800 + 40 * 2, 480 + 30 * 2);
		back.setPosition(-40, -30);
		VIPShopUI.addActorAt( 0, back);
		
		// The limited offer shows only while Sales is on and not all three props are owned.
		boolean hasSales = Assets.getPrefBoolean(Assets.PrefKeys.Sales.toString(),true) && !Assets.getPrefBoolean(Assets.PrefKeys.AllBuy.toString(),false);
		
		Image saleBg = (Image) VIPShopUI.findActor("sale");
		
		if(!hasSales) {
			VIPShopUI.findActor("sale").setVisible(false);
		}else{
			// Centered horizontally over the sale badge with a 5 unit nudge at fixed y 285, and
			// named timer so checkAllBuy and pressPropVIP can find it.
			ActorCountDown counter = new ActorCountDown("g18",new Color(0.86f, 0.56f, 0.13f, 1));
			float x = saleBg.getX();
			counter.setPosition((saleBg.getWidth() / 2 - counter.getWidth() / 2) + x + 5, 285);
			counter.setName("timer");
			VIPShopUI.addActor(counter);
			CrazyWheel.getGame().logEvent(CrazyWheel.FlurryEventId.LimitedOffer_Open, CrazyWheel.FlurryKey.hourleft, counter.getHour()+"",CrazyWheel.FlurryKey.type,UIS.VIPwho.toString());
		}

		addActor(VIPShopUI);
	}
	protected void pressBuy(int id ){
		Assets.storePref(Assets.PrefKeys.VIPProp + "" + id, true);
		
	}
	
	protected void pressPropVIP(int id) {
		
		//点击道具的购买事件  每个道具只能购买一次，所以需要判断是否已经购买过//购买完成后切换为不可购买状态，并且对所有道具已经购买三个道具的情况要做一个切换
		
		int price = 0;
		// Only the Sales preference decides between the regular and the sale price.
		price = ConstValue.VIPPrice[id];
		if(Assets.getPrefBoolean(Assets.PrefKeys.Sales.toString(),true)){
			price = ConstValue.VIPSalesPrice[id];
		}
		// A price greater than the balance opens the gem shop instead; a balance exactly equal to
		// the price is enough.
		if(price > Assets.getGem()){
			press.pressPropVIPShop(id);
		}else{
			String SaveType[] = {"WorkOut","TuneUp","Shield"};
			String flurryTypes[] = {"WorkOutVIP","TuneUpVIP","ShieldVIP"};
			// The click listener stays attached after a buy, so this check is what stops a second
			// charge.
			boolean hasBuy = Assets.getPrefBoolean(SaveType[id], false);//提供的道具记录是否已经购买		
		
			if(!hasBuy){//如果还没购买
				Assets.storePref(SaveType[id], true);//记录为已购买
				Assets.costGemForProp(price);//钻石消耗
				
			long firsttime = Assets.getPrefLong(Assets.PrefKeys.FirstTimeIn.toString(), 0l);
			Date date = new Date();
			long time = date.getTime();
			// Days since the first launch, counted from 1: a gap of 36 hours gives 36/24 = 1 by
			// integer division, plus 1, which is day 2.
			int day = (int) ((time - firsttime) / (1000 * 60 * 60 * 24)) + 1;
			CrazyWheel.getGame().logEvent(CrazyWheel.FlurryEventId.Coins_Consume, CrazyWheel.FlurryKey.day,day+"",CrazyWheel.FlurryKey.type,flurryTypes[id],CrazyWheel.FlurryKey.level,ConstValue.realLevelId[Level.getLevelId()]+"",CrazyWheel.FlurryKey.coins,price+"");
			// FirstCast defaults to true, so this event fires on the first gem spend and the flag
			// is then cleared.
			if(Assets.getPrefBoolean(Assets.PrefKeys.FirstCast.toString(),true)){
				CrazyWheel.getGame().logEvent(CrazyWheel.FlurryEventId.First_Coins_Consume, CrazyWheel.FlurryKey.day,day+"",CrazyWheel.FlurryKey.type,flurryTypes[id],CrazyWheel.FlurryKey.level,ConstValue.realLevelId[Level.getLevelId()]+"",CrazyWheel.FlurryKey.coins,price+"");
				Assets.storePref(Assets.PrefKeys.FirstCast.toString(), false);
			}
			if(Assets.getPrefBoolean(Assets.PrefKeys.Sales.toString(),true) && !Assets.getPrefBoolean(Assets.PrefKeys.AllBuy.toString(),false)) {
				ActorCountDown counter = (ActorCountDown) VIPShopUI.findActor("timer");
				// 48 is the hours-left value reported when no timer actor is found.
				int time_hour = 48;
				if(counter != null) {
					time_hour =  counter.getHour();
				}
				CrazyWheel.getGame().logEvent(CrazyWheel.FlurryEventId.LimitedOffer_Purchase, CrazyWheel.FlurryKey.hourleft,time_hour+"",CrazyWheel.FlurryKey.type,UIS.VIPwho.toString());
			}
			// cheageToBuy refreshes the gem label, so it must follow costGemForProp. checkAllBuy
			// runs last so that the owned flag just stored is counted.
			cheageToBuy(id);//购买成功后则修改该道具为不可购买状态
			press.checkAch(18); //达成achievement
			SoundManager.playing("fx_purchased");
			checkAllBuy(); //如果购买了三个道具，则修改折扣			
			}
		}
		
	}
	protected void pressVIPShopClose() {
		press.VIPShopClose();		
		
	}
	
	/**
	 * Reads the balance fresh on each call, so it reflects any gem change made before it.
	 */
	public void refresh(){
		gemcount.setText("" + Assets.getGem());
	}
	
	/**
	 * Hides only the discount parts; bg and priceLabel stay, so unowned props keep showing their
	 * regular price. The Sales preference is not changed.
	 */
	public void timeOver() {
		
		String[] nameBG1 = {"WORKOUT","TUNE-UP","SHIELD"};
		//倒计时结束，隐藏所有道具的折扣显示
		for (int  i = 0 ; i < nameBG1.length; i++) {
			Group g = (Group) VIPShopUI.findActor(nameBG1[i]);
			g.findActor("redline").setVisible(false);
			g.findActor("salespriceLabel").setVisible(false);
			g.findActor("bg3").setVisible(false);
		}
		VIPShopUI.findActor("sale").setVisible(false);
	}

}
