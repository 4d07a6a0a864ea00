/*
 * Shows a modal daily-bonus panel of seven reward tiles over a dimmed backdrop, plus a close
 * button and the player's current gem total. initshow reads the stored count of claimed days and
 * the login-streak value from CrazyWheel.client, then marks each tile as got, disabled or enabled.
 * Only an enabled tile takes a click; the click grants gems or, on the seventh tile, a one-time
 * free item, then stores the new claimed count and refreshes the gem label. Every BGImage tile
 * background shares the panel's single shader for its flashing effect, and dispose releases it.
 */
package com.kx.box.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.kx.box.Assets;
import com.kx.box.Assets.PrefKeys;
import com.kx.box.CrazyWheel;
import com.kx.box.sound.SoundManager;
import com.kx.box.ui.group.CreatTools;

import java.util.Calendar;
import java.util.Date;

public class DailyGroup extends Group{
	/**
	 * Indexed by tile index, so tiles 0 to 6 read entries 0 to 6.
	 */
	static int[] DiamArray={1,2,3,4,5,6,10,10};//每天奖励钻石数
	private Image imBlack;
	private Image imBg;
	private Image imTitle;
	private Image imClose;
	DailyBonus[] items;
	private Label lbText;
	/**
	 * Tiles 0-3 form the top row at y=264 and x=124, 264, 404, 544; tiles 4-6 form the bottom row
	 * at y=124 and x=124, 264, 404.
	 */
	static int left=124,bottom=124,itemHeight=140,itemWidth=140;
	private Label gemcount;
	/**
	 * One shader shared by every BGImage in this panel; BGImage.draw creates it on demand if the
	 * constructor did not.
	 */
	private ShaderProgram shineShader;
	
	public DailyGroup(final UIPress press){
		
		imBlack=new Image(Assets.getFillTexture(1));
		imBlack.setSize(800, 480);
		imBlack.setColor(0,0,0,0.7f);
		addActor(imBlack);
		
		imBg=new BGImage(Assets.findPath("shopachievement_bg"));
		imBg.setSize(600, 395);
		imBg.setPosition(93, 48);
		addActor(imBg);
		
		imTitle=new Image(Assets.findRegion("dailybonus"));
		imTitle.setPosition(93, 406);
		addActor(imTitle);

		imClose=new Image(Assets.findRegion("cha"));
		imClose.setPosition(705, 366);
		addActor(imClose);
		
		items=new DailyBonus[7];
		
		for(int i=0;i<7;i++){
			items[i]=new DailyBonus(i,press);
			if(i<4) items[i].setPosition(left+itemWidth*i,bottom+itemHeight);
			else items[i].setPosition(left+itemWidth*(i-4), bottom);
			addActor(items[i]);
		}
		
		Label.LabelStyle labelStyle = new Label.LabelStyle(Assets.getBitmapFont(),Color.WHITE);
		lbText = new Label("Get Workout VIP for free \n" +
				"by playing the game for 7 consec. days!", labelStyle);
		lbText.setPosition(0,60);
		lbText.setFontScale(0.5f);
		lbText.setAlignment(Align.center);
		addActor(lbText);
		

		imClose.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event,float x,float y){
				press.DailyClose();
			}
		});

		
		// gem
		Image timeBg = CreatTools.getInstance().creatImage("time_bg", "bg", 722, 451);
		timeBg.setScale(0.61f, 0.71f);
		addActor(timeBg);
		addActor(CreatTools.getInstance().creatImage("zuanshi", "gem", 642, 453));
		gemcount = CreatTools.getInstance().creatLabel("g29", "0", "gemcount", 665, 431, new Color(0.45f, 0.82f, 0.94f, 1f));
		addActor(gemcount);
		updateGem();
		
		// Created here only when a GL20 context exists.
		if(Gdx.graphics.getGL20()!=null)
			shineShader=new ShaderProgram(Gdx.files.internal("shader/fflash.vert"), Gdx.files.internal("shader/fflash.frag"));
	}
	
	public void dispose(){
		if(shineShader!=null)
			shineShader.dispose();
	}
	
	private void updateGem(){
		gemcount.setText(Assets.getGem() + "");
	}
	/**
	 * Image that can animate the shared shader through its "time" uniform while flashing is on.
	 */
	class BGImage extends Image{
		private boolean isFlashable;
		private float startT=4f,duration=3,time=4f;
		public BGImage(NinePatch patch) {
			super(patch);
		}
		public BGImage(TextureRegion region) {
			super(region);
		}
		public BGImage(Texture texture) {
			super(texture);
		}
		@Override
		public void act(float delta){
			if(isFlashable){
				time+=1.3f*delta;
				if(time>startT+duration)
					time=startT;
			}
			super.act(delta);
		}
		public void disableFlash(){isFlashable=false;}
		@Override
		public void draw(Batch batch, float parentAlpha){
			if(isFlashable){
				if(shineShader==null)
					shineShader=new ShaderProgram(Gdx.files.internal("shader/fflash.vert"), Gdx.files.internal("shader/fflash.frag"));
				batch.setShader(shineShader);
				shineShader.setUniformf("time", time);
			}
			super.draw(batch, parentAlpha);
			// Runs on every draw, flashing or not, so the batch goes back to its default shader
			// for the actors drawn after this one.
			batch.setShader(null);
		}
		/**
		 * Flashing turns on only when GL20 exists, but the timing values are reset either way;
		 * flash(true) gives a 3-unit cycle and flash(false) a 2-unit one.
		 */
		public void flash(boolean fast){
			if(Gdx.graphics.getGL20()!=null)
				isFlashable=true;
			if(fast){
				startT=5f;duration=3f;time=startT;
			}else{
				startT=5f;duration=2f;time=startT;
			}
		}
	}
	/**
	 * One reward tile; index 0-5 are plain day tiles and index 6 is the wide seven-day tile.
	 */
	class DailyBonus extends Group{
		private Image imGot;
		private BGImage imBg;
		private Label.LabelStyle labelStyle;
		private Label lbDay;
		private Label lbCount;
		private int index;
		private UIPress press;
		
		public DailyBonus(int index,UIPress press){
			this.press=press;
			labelStyle = new Label.LabelStyle(Assets.getBitmapFont(), Color.WHITE);
			
			this.index=index;
			int count;
			count=DiamArray[index];
			imGot=new Image(Assets.findRegion("duihao"));
			if(index<6){
				imBg=new BGImage(Assets.findRegion("beixuan_bg"));
				addActor(imBg);
				lbDay=new Label("DAY "+(index+1), labelStyle);
				lbCount=new Label(count+"X", labelStyle);
				lbCount.setFontScale(.58f);
				lbCount.setPosition(25,30);
				lbDay.setFontScale(.5f);
				lbDay.setPosition(28, 80);
				addActor(lbDay);
				addActor(lbCount);
				imGot.setPosition(43,35);
			}else{
				// The seventh tile shows a gem count only once the free item has been claimed;
				// before that its background alone is shown.
				if(Assets.getPrefBoolean(PrefKeys.FreeItemGot.toString())){
					imBg=new BGImage(Assets.findRegion("7days_blue_b"));
					lbCount=new Label(count+"X", labelStyle);
					lbCount.setPosition(10,30);
					lbCount.setFontScale(.58f);
				}
				else{
					imBg=new BGImage(Assets.findRegion("7days_blue"));
				}
				addActor(imBg);
				imGot.setPosition(110,36);
			}
			if(lbCount!=null)
				lbCount.setColor(new Color(0x032233FF));
			if(lbDay!=null)
				lbDay.setColor(new Color(0x032233FF));
			// Tiles start without flashing; only setEnable turns it on.
			imBg.disableFlash();
		}
		/**
		 * Shows a tile that is not yet reachable: plain background, no tick and no click handling.
		 */
		public void setDisable(){
			imBg.setColor(Color.WHITE);
			if(index<6)
				imBg.setDrawable(new TextureRegionDrawable(Assets.findRegion("beixuan_bg")));
			else {
				if(Assets.getPrefBoolean(PrefKeys.FreeItemGot.toString())){
					// Children are cleared and the background and label re-added, so the label is
					// drawn after the background.
					this.clearChildren();
					if(Assets.getPrefBoolean(PrefKeys.FreeItemGot.toString())||Assets.getPrefBoolean("WorkOut")){
						imBg.setDrawable(new TextureRegionDrawable(Assets.findRegion("7days_blue_b")));
						lbCount=new Label(DiamArray[index]+"X", labelStyle);
						lbCount.setPosition(35,30);
						lbCount.setFontScale(.58f);
						addActor(imBg);
						addActor(lbCount);
					}else{
						imBg.setDrawable(new TextureRegionDrawable(Assets.findRegion("7days_blue")));
						addActor(imBg);
					}
				}
			}
			// Removes the tick in case setGot added it earlier.
			imGot.remove();
			clearListeners();
			if(lbCount!=null)
				lbCount.setColor(new Color(0x032233FF));
			if(lbDay!=null)
				lbDay.setColor(new Color(0x032233FF));

		}
		/**
		 * Makes this the tile the player can claim today: highlighted background, click listener
		 * and flashing.
		 */
		public void setEnable(){
			imBg.setColor(Color.WHITE);
			if(index<6)
				imBg.setDrawable(new TextureRegionDrawable(Assets.findRegion("xuanxuan_bg")));
			else {
				this.clearChildren();
				if(Assets.getPrefBoolean(PrefKeys.FreeItemGot.toString())||Assets.getPrefBoolean("WorkOut")){
					imBg.setDrawable(new TextureRegionDrawable(Assets.findRegion("7days_orange_b")));
					lbCount=new Label(DiamArray[index]+"X", labelStyle);
					lbCount.setPosition(35,30);
					lbCount.setFontScale(.58f);
					addActor(lbCount);
				}else{
					imBg.setDrawable(new TextureRegionDrawable(Assets.findRegion("7days_orange")));
				}
				addActor(imBg);
				// The label was added before the background, so it is moved to the front to stay
				// visible.
				if(lbCount!=null)
					lbCount.toFront();
			}
			addListener(new ClickListener(){
				@Override
				public void clicked(InputEvent event,float x,float y){
					// The claim time is stored before setGot runs, because setGot compares it with
					// the server time to pick the seventh tile's look.
					if(index==6){
						if(!Assets.getPrefBoolean(PrefKeys.FreeItemGot.toString())&&!Assets.getPrefBoolean("WorkOut"))
							Assets.storePref("GetFreeItemTime",CrazyWheel.client.getStartServerTime());
					}
					setGot();
					if(index<6){
						CrazyWheel.getGame().logEvent(CrazyWheel.FlurryEventId.Coins_Out, CrazyWheel.FlurryKey.type, "DailyBonus", CrazyWheel.FlurryKey.coins, ""+DailyGroup.DiamArray[index]);
						Assets.addGem(DiamArray[index]);
					}else{
						// After the free item has been claimed once, the seventh tile pays gems
						// like the others; the first claim grants the item, plays a sound and
						// checks achievement 18 instead.
						if(Assets.getPrefBoolean(PrefKeys.FreeItemGot.toString())||Assets.getPrefBoolean("WorkOut")){
							CrazyWheel.getGame().logEvent(CrazyWheel.FlurryEventId.Coins_Out, CrazyWheel.FlurryKey.type, "DailyBonus", CrazyWheel.FlurryKey.coins, ""+DailyGroup.DiamArray[index]);
							Assets.addGem(DiamArray[index]);
						}else{
							Assets.storePref("WorkOut", true);
							SoundManager.playing("fx_purchased");
							press.checkAch(18);
							Assets.storePref(PrefKeys.FreeItemGot.toString(), true);
						}
					}
					CrazyWheel.client.setDailyGot();
					// Stores the claimed count as index+1, so claiming tile 2 saves 3 and initshow
					// next enables tile 3.
					Assets.storePref(PrefKeys.DailyGot.toString(), index+1);
					// Removing listeners stops a second click from granting the reward again.
					clearListeners();
					updateGem();
				}
			});
			imBg.flash(index==6);
			if(lbCount!=null)
				lbCount.setColor(new Color(0x450301FF));
			if(lbDay!=null)
				lbDay.setColor(new Color(0x450301FF));

		}
		/**
		 * Shows a claimed tile: selected background, tick and no listeners.
		 */
		public void setGot(){
			if(index<6){
				imBg.setDrawable(new TextureRegionDrawable(Assets.findRegion("xuanzhong_bg")));
			}else{
				System.out.println(Assets.getPrefLong("GetFreeItemTime"));
				Date d2 = new Date(Assets.getPrefLong("GetFreeItemTime"));
				Date d = new Date(CrazyWheel.client.getStartServerTime());
				Calendar cal = Calendar.getInstance();
				Calendar cai = Calendar.getInstance();
				cal.setTime(d2);
				// Only DAY_OF_YEAR values are compared; a claim stored on day 120 with server time
				// also on day 120 gives 0 and shows the free-item background without a count.
				int j=cal.get(Calendar.DAY_OF_YEAR);
				cai.setTime(d);
				int k=cai.get(Calendar.DAY_OF_YEAR);
				if(k-j==0){
					imBg.setDrawable(new TextureRegionDrawable(Assets.findRegion("7days_blue")));
					if(lbCount!=null)
						lbCount.remove();
				}
				else {
					imBg.setDrawable(new TextureRegionDrawable(Assets.findRegion("7days_blue_b")));
					lbCount=new Label(DiamArray[index]+"X", labelStyle);
					lbCount.setPosition(35,30);
					lbCount.setFontScale(.58f);
					addActor(lbCount);
				}
				// The seventh tile is greyed out once claimed.
				imBg.setColor(Color.GRAY);
			}
			clearListeners();
			if(lbCount!=null){
				lbCount.setColor(new Color(0x3176A3FF));
				lbCount.toFront();
			}
			if(lbDay!=null)
				lbDay.setColor(new Color(0x032233FF));
			imBg.disableFlash();
			// The tick is added last so it is drawn over the background and label.
			addActor(imGot);
		}
	}
	/**
	 * Sets each tile's state from the stored claimed count and the value from isContiLogin().
	 */
	public void initshow(){
		CrazyWheel.client.closeFeatrueView();
		
		if(Assets.getPrefBoolean(PrefKeys.FreeItemGot.toString()))
			lbText.setText("Get 30+ gems for free \n" +
					"by playing the game for 7 consec. days!");
		
		int gottime=Assets.getPrefInt(PrefKeys.DailyGot.toString());
		// With all seven claimed and isContiLogin() returning 0, every tile shows as got and none
		// can be clicked.
		if(gottime==7&&CrazyWheel.client.isContiLogin()==0){
			for(int i=0;i<7;i++){items[i].setGot();}
		}
		else{
			// A count above 6 starts a new cycle at 0, and an isContiLogin() value above 1 resets
			// both the stored count and the local one to 0.
			if(gottime>6)gottime=0;
			if(CrazyWheel.client.isContiLogin()>1){Assets.storePref(PrefKeys.DailyGot.toString(),0+"");gottime=0;}
			for(int i=0;i<7;i++){
				if(i<gottime)items[i].setGot();
				else items[i].setDisable();
			}
			// The tile at gottime becomes claimable only when isContiLogin() is at least 1; for
			// example gottime 3 ticks tiles 0-2 and enables tile 3.
			if(CrazyWheel.client.isContiLogin()>=1){
				items[gottime].setEnable();
			}
		}
	}
}
