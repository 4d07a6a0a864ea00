/*
 * Label that counts down a two-day sale window from the stored FirstSaleStart time. When time runs
 * out, it ends the sale and removes itself.
 */
package com.kx.box.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.kx.box.Assets;
import com.kx.box.ui.group.CreatTools;

public class ActorCountDown extends Group{
	/**
	 * Two days in milliseconds (172,800,000). It is static, so every instance shares it.
	 */
	public static Long deadline = 24L * 60 * 60 * 1000 * 2;
	private UIPress press;
	/**
	 * Read once at construction; if no start was stored, counting begins now.
	 */
	private long firstClickTime = Assets.getPrefLong(Assets.PrefKeys.FirstSaleStart.toString(), System.currentTimeMillis());
	public ActorCountDown(String style,Color color) {
		lbLeftTime = CreatTools.getInstance().creatLabel(style,"00 : 00 : 00", "time", 0, 0,color);
		setSize(lbLeftTime.getPrefWidth(), lbLeftTime.getPrefHeight());
		addActor( lbLeftTime );
	}

	private Label lbLeftTime;///时间
	@Override
	public void act(float delta) {
		Long count = System.currentTimeMillis() - firstClickTime;
		// Remaining whole seconds. For example, one hour elapsed gives 169200, shown as 47 : 00 :
		// 00.
		Long time = (deadline - count) / 1000;
		if( time <= 0){
			time = 0L;
			timeOver();
			remove();
		}
		int h = (int) (time / 3600);
		int m = (int) (time / 60 % 60);
		int s = (int) (time % 60);
		String strh = h > 9 ? h + "" : "0" + h ;
		String strm = m > 9 ? m + "" : "0" + m ;
		String strs = s > 9 ? s + "" : "0" + s ;
		lbLeftTime.setText( strh + " : " + strm + " : " + strs  );
		super.act(delta);
	}

	public int getHour(){
		// Elapsed hours rounded down, plus one, so 90 minutes gives 2.
		return (int) ((System.currentTimeMillis() - firstClickTime) / 3600000L) + 1;
	}
	
	public void setPress(UIPress uiPress){
		this.press = uiPress;
	}
	
	public void timeOver(){
		if(press != null){
			press.timeOver();
		}
		// The Sales flag is cleared whether or not a UIPress was set.
		Assets.storePref(Assets.PrefKeys.Sales.toString(), false);
	}
	



}
