/*
 * Builds the in-game overlay for a level: booster selection, start screen, on-screen controls with
 * a run timer, and the pause, win and lose screens, all stacked as child groups of one scene2d
 * Group. setStatus is the single switch that decides which of these groups are visible and
 * touchable, and it rejects some transitions based on the previous status. Button listeners
 * forward player input to the UIPress callback, while act() advances the timer, ends a forced wait
 * before the next screen, and paces full-screen ads. Booster choices are held in a shared Props
 * object and charged in gems at tap-start. The nested Time class turns millisecond durations into
 * "mm:ss.hh" text.
 */
package com.kx.box.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.kx.box.Assets;
import com.kx.box.ConstValue;
import com.kx.box.CrazyWheel;
import com.kx.box.Level;
import com.kx.box.sound.MusicManager;
import com.kx.box.sound.SoundManager;
import com.kx.box.ui.group.LoseGroup;
import com.kx.box.ui.group.PauseGroup;
import com.kx.box.ui.group.PlayingGroup;
import com.kx.box.ui.group.StartGroup;
import com.kx.box.ui.group.TapToStartGroup;
import com.kx.box.ui.group.WinGroup;

import java.util.Date;

/**
 * Only one configuration of the child groups is shown at a time, and the stored status is what
 * setStatus compares against when it accepts or ignores a change.
 */
public class Playing extends Group {
	/**
	 * Values accepted by setStatus. START shows the booster selection group, TAPTOSTART shows the
	 * plain start group, and NOTHING and SHOP hide every group. RATE only hides the win group, and
	 * RESTART shows the booster group without refreshing it.
	 */
	public static enum GameStatus {
		START, PLAYING, PASUE, WIN, LOSE, SHOP, RATE, RESTART, NOTHING,TAPTOSTART;
	}

	/**
	 * Tells pressProp which booster flag a shared icon listener should toggle.
	 */
	public static enum Prop {
		WORKOUT, TUNEUP, SHIELD
	}

	
	/**
	 * Static, so every instance shares it. The lose screen's save-me price is gemCast *
	 * 2^SaveMeCount; with gemCast 10 and a count of 2 the label reads "X 40". It is set to 0 in
	 * initLoseMenu and reSetSaveMeCount.
	 */
	public static int SaveMeCount;
	
	/**
	 * Holds the last status that setStatus accepted. setStatus reads it before overwriting it, so
	 * the PASUE, WIN and LOSE guards compare against the previous state. init replaces the START
	 * initial value with NOTHING.
	 */
	private GameStatus status = GameStatus.START;
	private Group startUI, playingUI, pauseUI, winUI, loseUI;
	private TapToStartGroup TapstartUI;
	private LevelData levelUI;
	private Label besttime,gemslose,thisScoreLabelLose,bestScoreLabelLose,timeLabel,thisScoreLabelLoseWin,bestScoreLabelLoseWin;
	private Label newrecordgem,gemCost,Tapbesttime;
	private Image soundOff,newrecord,new_BG2;
	private UIPress press;
	/**
	 * Seconds accumulated while ifTouchForce is true. act compares it with
	 * ConstValue.StartUndeadTime and sets it back to 0 once the wait ends.
	 */
	private float startTime;
	/**
	 * timer accumulates play time in milliseconds. second is per-frame scratch that DrawbestTime
	 * clears after every use.
	 */
	private Time timer;
	private float second;
	/**
	 * ifsaveMeSucceed makes the end of the forced wait go to TAPTOSTART instead of START.
	 * ifADshowing is true between showAD and hideAD. ifTouchForce starts true, so the first frames
	 * run the wait before any screen appears.
	 */
	private boolean ifsaveMeSucceed,ifADshowing=false,ifTouchForce=true;
	private Props props;
	
	
	/**
	 * delay and ifdelay time the pause after every third result. During it the lose group cannot
	 * be touched; once delay passes ConstValue.ADdelay, a full-screen ad is shown and touch is
	 * restored.
	 */
	private float delay=0;
	private boolean ifdelay=false;
	/**
	 * A value of 1 means the next lose() logs a Level_Failed event. lose() clears it after
	 * logging, and pressGameNext and pressGameReplay set it back, so repeated losses within one
	 * attempt log only once.
	 */
	private int flurryLose=1;
	/**
	 * Counts win and lose results for addInterrupt; it wraps to 0 on every third result.
	 */
	private int interrupt;

	/**
	 * levelUI supplies the best time and level-completion checks. init builds every child group,
	 * so all of them exist before the first act().
	 */
	public Playing(UIPress press, LevelData levelUI) {
		this.levelUI = levelUI;
		this.press = press;
		init();
	}

	

	/**
	 * Converts the frame delta from seconds to milliseconds before adding it. A delta of 0.016
	 * adds 16 ms, then the label is redrawn from the running total.
	 */
	private void DrawbestTime(float delta) {
		second += 1000 * delta;
		timer.addTime(second);
		second = 0;
		timeLabel.setText(timer.toString());
	}

	/**
	 * After three results, for example lose, win, lose, the counter reaches 3. The lose group then
	 * becomes untouchable, act starts the ad delay, and the counter returns to 0.
	 */
	private void addInterrupt() {
		this.interrupt++;
		if(this.interrupt>=3){
			this.loseUI.setTouchable(Touchable.disabled);
			ifdelay=true;
			this.interrupt=0;
		}
	}
	
	/**
	 * The normal and selected icons get identical listeners because pressProp shows only one of
	 * them at a time. touchDown tints the whole booster group and scales it to 1.1, and touchUp
	 * restores it. Each override calls super so ClickListener keeps tracking the press and still
	 * fires clicked, which delegates to pressProp.
	 */
	private void addTouchEvent(final Group group, final Image hook, final Label gemLabel, 
			final Prop prop, final Image normalIcon, final Image selectedIcon) {

		normalIcon.addListener(new ClickListener() {
						

			@Override
			public void clicked(InputEvent event, float x, float y) {
				pressProp(group, hook, gemLabel, prop, normalIcon, selectedIcon);
				super.clicked(event, x, y);
			}

			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				group.setColor(.8f, .8f, 1, 1);
				group.addAction(Actions.scaleTo(1.1f, 1.1f, 0.1f, Interpolation.sine));
				SoundManager.pendingPlaySound("fx_button");
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				group.setColor(1f, 1f, 1, 1);
				group.addAction(Actions.scaleTo(1f, 1f, 0.1f, Interpolation.sine));
				super.touchUp(event, x, y, pointer, button);
			}

		});
		selectedIcon.addListener(new ClickListener() {


			@Override
			public void clicked(InputEvent event, float x, float y) {
				pressProp(group, hook, gemLabel, prop, normalIcon, selectedIcon);
				super.clicked(event, x, y);
			}

			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				group.setColor(.8f, .8f, 1, 1);
				group.addAction(Actions.scaleTo(1.1f, 1.1f, 0.1f, Interpolation.sine));
				SoundManager.pendingPlaySound("fx_button");
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				group.setColor(1f, 1f, 1, 1);
				group.addAction(Actions.scaleTo(1f, 1f, 0.1f, Interpolation.sine));
				super.touchUp(event, x, y, pointer, button);
			}

		});
	}
	/**
	 * Places the selected booster icons left to right on the HUD at y 378, 52 units apart, in the
	 * order workout, tuneup, shield. An unselected booster takes no slot; with only tuneup and
	 * shield chosen, tuneup sits at x -2 and shield at x 50. The shield-block icon shares the
	 * shield slot but starts hidden.
	 */
	private void addpropIcon(){
		if (playingUI != null){
			int iconCount=0;
			if (props.workOut) {
			    Image workOutIcon=(Image) playingUI.findActor("workOutIcon");
			    workOutIcon.setVisible(true);
			    workOutIcon.setPosition(-2, 378);
			    iconCount++;
			} else {
			    playingUI.findActor("workOutIcon").setVisible(false);
			}
			
			if (props.tuneUp) {
			    Image tuneupIcon=(Image) playingUI.findActor("tuneupIcon");
			    tuneupIcon.setVisible(true);
			    tuneupIcon.setPosition(-2+52*iconCount, 378);
			    iconCount++;    
			} else {
			    playingUI.findActor("tuneupIcon").setVisible(false);
			}
			
			Image shieldBlockIcon=(Image) playingUI.findActor("shieldBlockIcon");
			shieldBlockIcon.setVisible(false);
			if (props.shield) {
			    Image shieldIcon=(Image) playingUI.findActor("shieldIcon");
			    shieldIcon.setVisible(true);
			    shieldIcon.setPosition(-2+52*iconCount, 378);
			    // for Shield block icon
			    shieldBlockIcon.setPosition(-2+52*iconCount, 378);
			    iconCount++;    
			} else {
			    playingUI.findActor("shieldIcon").setVisible(false);
			}
		}
	}
	/**
	 * Shows either the shield icon or the shield-block icon according to props.shieldBlock. It
	 * does nothing when no shield was chosen.
	 */
	private void cheageShield(){
		if (playingUI != null && props.shield) {
		    Image shieldIcon=(Image) playingUI.findActor("shieldIcon");
		    Image shieldBlockIcon=(Image) playingUI.findActor("shieldBlockIcon");
		    shieldIcon.setVisible(!props.shieldBlock);
		    shieldBlockIcon.setVisible(props.shieldBlock);
		}
	}
	/**
	 * Groups are added in build order, so later groups draw above earlier ones and the booster
	 * screen is on top. setStatus(NOTHING) must come last because it touches every group and needs
	 * them all to be non-null.
	 */
	private void init() {
		
		this.interrupt=0;
		timer = new Time(0);
		props = new Props();
		initStartMenu();
		initPlayingScreen();
		initPauseMenu();
		initWinMenu();
		initLoseMenu();
		initTapStartMenu();
		setStatus(GameStatus.NOTHING);
	}

	/**
	 * SaveMeCount is zeroed before the gem-cost label is computed, so the first price shown is
	 * gemCast * 1. The sale badge and its countdown appear only when the Sales preference (default
	 * true) is set and AllBuy (default false) is not. checkLevel1 then adjusts them by level
	 * progress.
	 */
	private void initLoseMenu() {
		Playing.SaveMeCount=0;
		loseUI = new LoseGroup();
		Addlistener.addlistener((Image)loseUI.findActor("levels"), new TouchEvent() {
			@Override
			public void touchDown() {
				pressGameLevels();
			}
			@Override
			public void touchUp() {
			}
		});
		Addlistener.addlistener((Image)loseUI.findActor("replay"),new TouchEvent() {
			@Override
			public void touchDown() {
				pressGameReplay();
			}
			
			@Override
			public void touchUp() {
			}
			
		});
		final Image saveMe=(Image)loseUI.findActor("saveMe");
		saveMe.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				pressGameSaveMe();
				SoundManager.pendingPlaySound("fx_button");
				super.clicked(event, x, y);
			}
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				saveMe.setColor(.8f, .8f, 1, 1);
				saveMe.addAction(Actions.scaleBy(0.1f, 0.1f, 0.1f, Interpolation.sine));
				return super.touchDown(event, x, y, pointer, button);
			}
			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				saveMe.setColor(1f, 1f, 1, 1);
				saveMe.addAction(Actions.scaleBy(-0.1f, -0.1f, 0.1f, Interpolation.sine));
				super.touchUp(event, x, y, pointer, button);
			}
			
		});
		Addlistener.addlistener((Image)loseUI.findActor("shop"),new TouchEvent() {
			@Override
			public void touchDown() {
				// Records the lose screen as the shop's caller and stores WhoBuy "1" before the
				// shop opens.
				UIS.who=UIS.WHO_PRESS_SHOP_CLOSE.LOSE_JIA;
				Assets.storePref(Assets.PrefKeys.WhoBuy.toString(),"1");
				pressGameShop();
			}
			
			@Override
			public void touchUp() {
			}
			
		});
		
		//vip shop
		final Image vipShop;
		vipShop=(Image)loseUI.findActor("vipShop");
		Addlistener.addlistener(vipShop, new TouchEvent() {
					@Override
					public void touchDown() {
						pressVIPShop();
					}
					@Override
					public void touchUp() {
						
					}
		});
		gemslose = (Label) loseUI.findActor("gems");
		gemslose.setText("" + Assets.getGem());
		gemCost=(Label)loseUI.findActor("gemCost");
		gemCost.setText("X "+(int)(ConstValue.gemCast*Math.pow(2, Playing.SaveMeCount)));
		thisScoreLabelLose = (Label) loseUI.findActor("time");
		// Centers the label horizontally on x 400 using its preferred width. The same centering is
		// repeated wherever the text changes, because the width changes with the text.
		thisScoreLabelLose.setPosition(400 - thisScoreLabelLose.getPrefWidth()
				/ 2, thisScoreLabelLose.getY());
		bestScoreLabelLose = (Label) loseUI.findActor("best");
		bestScoreLabelLose.setPosition(400 - bestScoreLabelLose.getPrefWidth()
				/ 2, bestScoreLabelLose.getY());
		// addActor takes each label off its current parent and appends it last in loseUI, so it
		// draws above the group's other children.
		loseUI.addActor(thisScoreLabelLose);
		loseUI.addActor(bestScoreLabelLose);
		Image saleImage=(Image)loseUI.findActor("sale");
		int ifshow=0;
		if(Assets.getPrefBoolean(Assets.PrefKeys.Sales.toString(),true)&&!Assets.getPrefBoolean(Assets.PrefKeys.AllBuy.toString(), false)){
			ifshow=1;
		}
		if(ifshow==0){
			saleImage.setVisible(false);
		}else{
			// The countdown is named "timer" so that AllBuy and checkLevel1 can find it later. It
			// is centered under the VIP shop button, shifted 6 units right.
			final ActorCountDown countDown = new ActorCountDown("g18", Color.WHITE);
			countDown.setPosition(vipShop.getX() + (vipShop.getWidth()/2-countDown.getWidth()/2)+6, vipShop.getY()-countDown.getHeight());
			Addlistener.addeffect(saleImage);
			countDown.setPress(press);
			countDown.setName("timer");
			loseUI.addActor(countDown);
		}
		checkLevel1();
		addActor(loseUI);
	}

	private void initPauseMenu() {
		pauseUI = new PauseGroup();

		Addlistener.addlistener((Image)pauseUI.findActor("levels") ,new TouchEvent() {
			
			@Override
			public void touchDown() {
				pressGameLevels();
			}
			
			@Override
			public void touchUp() {
			}
			
		});
		Addlistener.addlistener((Image)pauseUI.findActor("replay") ,new TouchEvent() {
			@Override
			public void touchDown() {
				pressGameReplay();
			}
			
			@Override
			public void touchUp() {
			}
			
		});
		Addlistener.addEffectlistener((Image)pauseUI.findActor("resume"),new TouchEvent() {
			@Override
			public void touchDown() {
				pressGameResume();
			}
			@Override
			public void touchUp() {
			}
			
		});
	
		// The "guan" image is laid centered over the sound button. Both the overlay and the button
		// toggle music and then call setSoundImage, so the overlay appears only while music is
		// off.
		final Image btn = (Image) pauseUI.findActor("sound");
		soundOff=new Image(Assets.findRegion("guan"));
		float soffx=btn.getX()+(btn.getWidth()/2-soundOff.getWidth()/2);
		float soffy=btn.getY()+(btn.getHeight()/2-soundOff.getHeight()/2);
		soundOff.setPosition(soffx, soffy);
		Addlistener.addlistener(soundOff,new TouchEvent() {
	
			@Override
			public void touchDown() {
					press.pressMusicForPlaying(!MusicManager.isMusicEnabled());
					setSoundImage();
			}
			
			@Override
			public void touchUp() {
			}
			
		});
		pauseUI.addActor(soundOff);
		if (MusicManager.isMusicEnabled())
			soundOff.setVisible(false);
		Addlistener.addlistener(btn, new TouchEvent() {
			
			@Override
			public void touchDown() {
					press.pressMusicForPlaying(!MusicManager.isMusicEnabled());
					setSoundImage();
			}
			
			@Override
			public void touchUp() {
			}
		});
		
		// Inserting at index 0 puts the gray 880x540 sheet behind every pause button while it
		// still covers the playing HUD drawn below the pause group.
		Image gary_background=new Image(Assets.findRegion("gray"));
		gary_background.setSize(880, 540);
		gary_background.setPosition(-40, -30);
		pauseUI.addActorAt(0, gary_background);
		
		addActor(pauseUI);
	}

	private void initPlayingScreen() {
		playingUI = new PlayingGroup();
		
		// Each control pairs a large "Big" hit image with its visible image. Releasing left or
		// right calls PressLeftAndRightUp, while jump acts only on press.
		final Image right = (Image) playingUI.findActor("right");
		Addlistener.addlistener((Image)playingUI.findActor("rightBig"),right ,new TouchEvent() {
			@Override
			void clicked() {
			}

			@Override
			public void touchDown() {
				pressRight();
			}

			@Override
			public void touchUp() {
				PressLeftAndRightUp();
			}
		});
		final Image left = (Image) playingUI.findActor("left");
		Addlistener.addlistener((Image) playingUI.findActor("leftBig"),left, new TouchEvent() {
			@Override
			void clicked() {
			}

			@Override
			public void touchDown() {
				pressLeft();
			}

			@Override
			public void touchUp() {
				PressLeftAndRightUp();
			}
		});
		final  Image jump=(Image) playingUI.findActor("jump");
		Addlistener.addlistener((Image) playingUI.findActor("jumpBig"),jump ,new TouchEvent() {
			@Override
			void clicked() {
			}

			@Override
			public void touchDown() {
				pressJump();
			}

			@Override
			public void touchUp() {
			}
		});
		Addlistener.addlistener((Image) playingUI.findActor("pause"),new TouchEvent() {
			@Override
			public void touchDown() {
				pressPause();
			}
			
			@Override
			public void touchUp() {
			}
		});
		// timeLabel is refreshed every PLAYING frame by DrawbestTime and reset by reset().
		timeLabel = (Label) playingUI.findActor("time");
	
		addActor(playingUI);
	}


	private void initStartMenu() {
		startUI = new StartGroup();
		// The start button acts on touchDown rather than on click, so the run begins the moment
		// the button is pressed.
		startUI.findActor("Button").addListener(new ClickListener() {
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				pressPlayingScreenGameStart();
				SoundManager.pendingPlaySound("fx_button");
				return super.touchDown(event, x, y, pointer, button);
			}
		});
		besttime = (Label) startUI.findActor("besttime");
		besttime.setText("BEST TIME:  " + Time.timeToString(levelUI.getBestTime()));
		besttime.setPosition(400 - besttime.getPrefWidth() / 2, besttime.getY());
	
		
		addActor(startUI);
	}
	
	/**
	 * Each of the three booster groups holds a normal "a" icon, a selected "b" icon, a hook mark
	 * and an info button. The info button and its info panel call Addlistener.addEvent with the
	 * two groups in opposite order. All three boosters share gemsLabel, so pressProp can show the
	 * gems that remain after the selected costs.
	 */
	private void initTapStartMenu(){
		TapstartUI=new TapToStartGroup();
		//tapstart shop
		Addlistener.addlistener((Image)TapstartUI.findActor("shop"), new TouchEvent() {
			@Override
			public void touchDown() {
				pressStartShop();
			}
			
			@Override
			public void touchUp() {
			}
		});
		
		TapstartUI.findActor("start").addListener(new ClickListener() {
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				pressPlayingScreenGameTapStart();
				SoundManager.pendingPlaySound("fx_button");
				return super.touchDown(event, x, y, pointer, button);
			}
		});
		Label gemsLabel = (Label) TapstartUI.findActor("gems");
		gemsLabel.setText(""+Assets.getGem());
			
		final Group WorkoutG = (Group) TapstartUI.findActor("WorkoutG");
		final Group workoutInfo = (Group) TapstartUI.findActor("workoutInfo");
		workoutInfo.setVisible(false);
		final Image workoutA = (Image) WorkoutG.findActor("Workouta");
		final Image workoutB = (Image) WorkoutG.findActor("Workoutb");
		((Image) WorkoutG.findActor("free_orange")).setVisible(false);
		workoutB.setVisible(false);
		
		Image hook1 = (Image) WorkoutG.findActor("hook1");
		hook1.setVisible(false);
		addTouchEvent(WorkoutG, hook1, gemsLabel, Prop.WORKOUT, workoutA, workoutB);
		workoutInfo.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Addlistener.addEvent(workoutInfo, WorkoutG);
				super.clicked(event, x, y);
			}
		});
		((Image) WorkoutG.findActor("info1")).addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Addlistener.addEvent(WorkoutG, workoutInfo);
				super.clicked(event, x, y);
			}
		});
		
		final Group Tune_upG = (Group) TapstartUI.findActor("TuneupG");
		final Group tuneupInfo = (Group) TapstartUI.findActor("tuneupInfo");
		tuneupInfo.setVisible(false);
		final Image tuneupA = (Image) Tune_upG.findActor("Tuneupa");
		final Image tuneupB = (Image) Tune_upG.findActor("Tuneupb");
		tuneupB.setVisible(false);
		
		((Image) Tune_upG.findActor("free_orange")).setVisible(false);
		Image hook2 = (Image) Tune_upG.findActor("hook2");
		hook2.setVisible(false);
		addTouchEvent(Tune_upG, hook2, gemsLabel, Prop.TUNEUP, tuneupA, tuneupB);
		tuneupInfo.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Addlistener.addEvent(tuneupInfo, Tune_upG);
				super.clicked(event, x, y);
			}
		});
		((Image) Tune_upG.findActor("info2")).addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Addlistener.addEvent(Tune_upG, tuneupInfo);
				super.clicked(event, x, y);
			}
		});
		
		final Group shieldG = (Group) TapstartUI.findActor("ShieldG");
		final Group shieldInfo = (Group) TapstartUI.findActor("shieldInfo");
		final Image shieldA = (Image) shieldG.findActor("Shielda");
		final Image shieldB = (Image) shieldG.findActor("Shieldb");
		Image hook3 = (Image) shieldG.findActor("hook3");
		hook3.setVisible(false);
		addTouchEvent(shieldG, hook3, gemsLabel, Prop.SHIELD, shieldA, shieldB);
		shieldInfo.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Addlistener.addEvent(shieldInfo, shieldG);
				super.clicked(event, x, y);
			}
		});
		((Image) shieldG.findActor("info3")).addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Addlistener.addEvent(shieldG, shieldInfo);
				super.clicked(event, x, y);
			}
		});


		Tapbesttime = (Label) TapstartUI.findActor("besttime");
		Tapbesttime.setText("BEST TIME:  " + Time.timeToString(levelUI.getBestTime()));
		Tapbesttime.setX(400 - Tapbesttime.getPrefWidth() / 2);
		
		addActor(TapstartUI);
	}
	/**
	 * Runs on every START. It clears the booster choices through props.init and hides the booster
	 * groups until level 1 is complete, showing the "s*" images in their place. The loop index
	 * runs from 1 to 3 because the hook names and FirstUseProp keys are numbered from 1.
	 */
	private void initTapToStart() {
		if(TapstartUI!=null){
			props.init();
			
			boolean ifShowProps=levelUI.ifComplete(1);

			String[] StringProp={"Workout","Tuneup","Shield"};
			String[] StringInfo={"workoutInfo","tuneupInfo","shieldInfo"};
			String[] StringShow={"sWorkout","sTuneup","sShield"};
			String[] StringKey={"WorkOut","TuneUp","Shield"};
			
			for (int i=1;i<=StringProp.length;i++) {
			
			Group thisGroup = (Group) TapstartUI.findActor(StringProp[i-1]+"G");
			thisGroup.setVisible(ifShowProps);
			thisGroup.setScale(1);
			thisGroup.setTouchable(Touchable.enabled);
			Image workoutA = (Image) thisGroup.findActor(StringProp[i-1]+"a");
			Image workoutB = (Image) thisGroup.findActor(StringProp[i-1]+"b");
			Image free_blue=(Image) thisGroup.findActor("free_blue");
			Image free_orange=(Image) thisGroup.findActor("free_orange");
			Image hook1 = (Image) thisGroup.findActor("hook"+i);
			// The orange free badge shows when the booster's own preference key is true or when
			// the booster has never been used (FirstUseProp plus its number is still false).
			// Otherwise both badges are hidden; the blue badge is never shown here.
			if(Assets.getPrefBoolean(StringKey[i-1], false)||(!Assets.getPrefBoolean(Assets.PrefKeys.FirstUseProp.toString()+i, false))){
				free_blue.setVisible(false);
				free_orange.setVisible(true);
			}else{
				free_orange.setVisible(false);
				free_blue.setVisible(false);
			}
			workoutA.setVisible(true);
			workoutB.setVisible(false);
			hook1.setVisible(false);
			final Group wG = (Group) TapstartUI.findActor(StringInfo[i-1]);
			wG.setVisible(false);
			Image s1=(Image) TapstartUI.findActor(StringShow[i-1]);
			s1.setVisible(!ifShowProps);
			}

			((Label) TapstartUI.findActor("gems")).setText(""+ Assets.getGem());
			((Label) TapstartUI.findActor("levelid")).setText(""+Level.getLevelId());
			Tapbesttime.setText("BEST TIME:  " + Time.timeToString(levelUI.getBestTime()));
			Tapbesttime.setX(400 - Tapbesttime.getPrefWidth() / 2);
			
		}
	}
	/**
	 * Builds the win screen's buttons and result labels. The new-record image, gem reward label
	 * and its background start hidden and are shown only by win().
	 */
	private void initWinMenu() {
		winUI = new WinGroup();
		Addlistener.addlistener((Image)winUI.findActor("levels") , new TouchEvent() {
			@Override
			public void touchDown() {
				pressGameLevels();
			}
			
			@Override
			public void touchUp() {
			}
		});
		Addlistener.addlistener((Image)winUI.findActor("replay"),new TouchEvent() {
			@Override
			public void touchDown() {
				pressGameReplay();
			}
			
			@Override
			public void touchUp() {
			}
		});
		Addlistener.addlistener(
		(Image) winUI.findActor("next"),new TouchEvent() {
			@Override
			public void touchDown() {
				pressGameNext();
			}
			
			@Override
			public void touchUp() {
			}
		});
		
		
		thisScoreLabelLoseWin = (Label) winUI.findActor("time");
		bestScoreLabelLoseWin = (Label) winUI.findActor("best");
		thisScoreLabelLoseWin.setPosition(400 - thisScoreLabelLoseWin.getPrefWidth()
				/ 2, thisScoreLabelLoseWin.getY());
		bestScoreLabelLoseWin.setPosition(400 - bestScoreLabelLoseWin.getPrefWidth()
				/ 2, bestScoreLabelLoseWin.getY());
		winUI.addActor(thisScoreLabelLoseWin);
		winUI.addActor(bestScoreLabelLoseWin);
		newrecord=(Image)winUI.findActor("newrecord");
		newrecordgem=(Label)winUI.findActor("addGem");
		newrecordgem.setText(""+ConstValue.newRecordGem);
		new_BG2=(Image)winUI.findActor("new_BG2");
		showNewRecord(false);
		addActor(winUI);
	}

	
	
	/**
	 * The run did not finish, so the time line shows a placeholder while the best time and gem
	 * count are refreshed.
	 */
	private void joinLose() {
		thisScoreLabelLose.setText("TIME:  - - : - - . - -");
		thisScoreLabelLose.setPosition(400 - thisScoreLabelLose.getPrefWidth()
				/ 2, thisScoreLabelLose.getY());
		bestScoreLabelLose.setText("BEST:  " + Time.timeToString(levelUI.getBestTime()));
		bestScoreLabelLose.setPosition(400 - bestScoreLabelLose.getPrefWidth()
				/ 2, bestScoreLabelLose.getY());
		gemslose.setText("" + Assets.getGem());
		
		showAD();
	}

	/**
	 * Reads the best time after win() has stored a faster time, so the BEST line already includes
	 * the new record.
	 */
	private void joinWin() {
		thisScoreLabelLoseWin.setText("TIME:  " + timer.toString());
		thisScoreLabelLoseWin.setPosition(400 - thisScoreLabelLoseWin.getPrefWidth()
				/ 2, thisScoreLabelLoseWin.getY());
		bestScoreLabelLoseWin.setText("BEST:  " + Time.timeToString(levelUI.getBestTime()));
		bestScoreLabelLoseWin.setPosition(400 - bestScoreLabelLoseWin.getPrefWidth()
				/ 2, bestScoreLabelLoseWin.getY());
	
		
		showAD();
	}



	/**
	 * Builds a '#'-separated list of the chosen boosters ending in "ss"; with workout and shield
	 * chosen it stores "WorkOut#Shield#ss". pressProp calls this while the booster being toggled
	 * is still set to true, so that booster is included in the list. Each booster listed also logs
	 * a Coins_Open event.
	 */
	private void pressPropsShop() {
		String WhosBuy="";
		if(props.workOut){
			WhosBuy=WhosBuy+"WorkOut#";
			CrazyWheel.getGame().logEvent(CrazyWheel.FlurryEventId.Coins_Open, CrazyWheel.FlurryKey.type, "WorkOut");
		}
		if(props.tuneUp){
			WhosBuy=WhosBuy+"TuneUp#";
			CrazyWheel.getGame().logEvent(CrazyWheel.FlurryEventId.Coins_Open, CrazyWheel.FlurryKey.type, "TuneUp");
		}
		if(props.shield){
			WhosBuy=WhosBuy+"Shield#";
			CrazyWheel.getGame().logEvent(CrazyWheel.FlurryEventId.Coins_Open, CrazyWheel.FlurryKey.type, "Shield");
		}
		WhosBuy=WhosBuy+"ss";
		Assets.storePref(Assets.PrefKeys.WhosBuy.toString(),WhosBuy);
		press.pressProps();
	}
	
	public static void reSetSaveMeCount(){
		SaveMeCount=0;
	}
	
	private void showAD2(){
		CrazyWheel.showFullScreen(false);
	}
	
	/**
	 * Skips the update until initWinMenu has assigned newrecord and newrecordgem.
	 */
	private void showNewRecord(boolean show){
		if(newrecord!=null&&newrecordgem!=null){
			newrecord.setVisible(show);
			newrecordgem.setVisible(show);
			new_BG2.setVisible(show);
		}
	}
	/**
	 * Hides the lose screen's sale badge and countdown when each one exists.
	 */
	public void AllBuy(){
		Image saleImage=(Image)loseUI.findActor("sale");
		ActorCountDown c=(ActorCountDown)loseUI.findActor("timer");
		if(c!=null){
			c.setVisible(false);
		}
		if(saleImage!=null){
			saleImage.setVisible(false);
		}
	}

	protected void PressLeftAndRightUp() {
		press.PressLeftAndRightUp();
	}

	/**
	 * Steps run in a fixed order each frame. While PLAYING, the timer advances and any open ad is
	 * closed. The forced wait ends only when all assets are loaded and startTime exceeds
	 * StartUndeadTime; it then moves to TAPTOSTART after a save-me or to START otherwise. The ad
	 * delay is checked next, and super.act runs child actions such as the button scale animations.
	 */
	@Override
	public void act(float delta) {
		if (status == GameStatus.PLAYING) {
			DrawbestTime(delta);
			if(ifADshowing){
				hideAD();
			}
		}
		if(ifTouchForce){
			this.startTime+=delta;
			if(Assets.isAllLoaded()&&this.startTime>ConstValue.StartUndeadTime){
				if(ifsaveMeSucceed){
					setStatus(GameStatus.TAPTOSTART);
					ifsaveMeSucceed=false;
				}else{
					setStatus(GameStatus.START);
				}
				ifTouchForce=false;
				this.startTime=0;
			}
		}
		
		if(this.ifdelay){
			this.delay+=delta;
			if(delay>ConstValue.ADdelay){
				this.loseUI.setTouchable(Touchable.enabled);
				this.showAD2();
				delay=0;
				ifdelay=false;
			}
		}
		
		super.act(delta);
	}

	@SuppressWarnings("unused")
	public void addLife() {
	}

	/**
	 * LastLock defaults to 1. Above 1, the VIP shop and countdown are shown and the sale badge
	 * follows the Sales/AllBuy preferences; otherwise all three are hidden.
	 */
	public void checkLevel1(){
		if(Assets.getPrefInt(Assets.PrefKeys.LastLock.toString(), 1)>1){
			boolean isShowSale=Assets.getPrefBoolean(Assets.PrefKeys.Sales.toString(), true)&&!Assets.getPrefBoolean(Assets.PrefKeys.AllBuy.toString(), false);
			((Image) loseUI.findActor("sale")).setVisible(isShowSale);
			((Image) loseUI.findActor("vipShop" )).setVisible(true);
			ActorCountDown c=(ActorCountDown)loseUI.findActor("timer");
			if(c!=null){
				c.setVisible(true);
			}
		}else{
			((Image) loseUI.findActor("vipShop" )).setVisible(false);
			((Image) loseUI.findActor("sale")).setVisible(false);
			ActorCountDown c=(ActorCountDown)loseUI.findActor("timer");
			if(c!=null){
				c.setVisible(false);
			}
		}
	}


	/**
	 * The final clear() also removes the booster group, which is a direct child of this group.
	 */
	public void clearGroup() {
		startUI.clear();
		playingUI.clear();
		pauseUI.clear();
		winUI.clear();
		loseUI.clear();
		clear();
	}

	/**
	 * act calls this on every PLAYING frame for as long as ifADshowing is still true.
	 */
	public void hideAD(){
		ifADshowing=false;
		CrazyWheel.closeFeatrueView();
	}
	
	public boolean isShowingAD(){
		return ifADshowing;
	}
	
	public boolean isplaying() {
		return status == GameStatus.PLAYING ? true : false;
	}


	/**
	 * setStatus ignores LOSE when the status is WIN, but the result is still counted by
	 * addInterrupt. The failure event logs the level through ConstValue.realLevelId indexed by the
	 * current level id.
	 */
	public void lose() {
		setStatus(GameStatus.LOSE);
		this.addInterrupt();
		if(this.flurryLose==1){
			CrazyWheel.getGame().logEvent(CrazyWheel.FlurryEventId.Level_Failed, CrazyWheel.FlurryKey.level,""+ConstValue.realLevelId[Level.getLevelId()]);
			this.flurryLose=0;
		}
	}

	public void minusLife() {
		if (UIS.LifeCount == 1) {
			
		}
		// Hides every group and restarts the forced wait, so act later brings up the START screen.
		setStatus(GameStatus.NOTHING);
		ifTouchForce=true;
	}
	protected void pressGameLevels() {
		hideAD();
		press.pressGameLevels();
	}

	/**
	 * Notifies the callback first, then closes the ad, hides every group and restarts the forced
	 * wait. It also re-arms the failure event for the next level.
	 */
	protected void pressGameNext() {
		press.pressGameNext();
		hideAD();
		setStatus(GameStatus.NOTHING);
		this.ifTouchForce=true;
		this.flurryLose=1;
	}

	/**
	 * The timer is reset before the callback so the new attempt starts at zero.
	 */
	protected void pressGameReplay() {
		hideAD();
		setStatus(GameStatus.NOTHING);
		this.ifTouchForce=true;
		reset();
		press.pressGameReplay();
		this.flurryLose=1;
	}

	protected void pressGameResume() {

		hideAD();
		setStatus(GameStatus.PLAYING);
		press.pressGameResume();
	}

	protected void pressGameSaveMe() {
		hideAD();
		press.pressGameSaveMe();
	}

	protected void pressGameShop() {
		press.pressGameShop();
	}

	protected void pressJump() {
		press.pressJump();
	}

	protected void pressLeft() {
		press.pressLeft();
	}

	protected void pressPause() {
		// setStatus ignores PASUE unless the game is PLAYING, but the callback is notified in
		// every case.
		setStatus(GameStatus.PASUE);
		press.pressPause();
	}


	/**
	 * Switches to PLAYING only when loading progress is exactly 1. The callback always receives
	 * the current booster choices, which stay as selected on the booster screen because props.init
	 * runs only on START.
	 */
	protected void pressPlayingScreenGameStart() {
		if(Assets.getProgress()==1)
			setStatus(GameStatus.PLAYING);
		press.pressPlayingScreenGameStart(props.workOut, props.tuneUp, props.shield);
	}
	/**
	 * Lays out the HUD booster icons and charges the total booster cost in gems. day counts days
	 * since FirstTimeIn plus one; 36 hours after the first start gives 129600000 / 86400000 = 1,
	 * so day 2. FirstTimeIn defaults to 0 when it was never stored.
	 */
	protected void pressPlayingScreenGameTapStart() {
		if(Assets.getProgress()==1)
			setStatus(GameStatus.PLAYING);
		addpropIcon();
		Assets.costGemForProp(props.calculateCast());

		long firstTimeIn=Assets.getPrefLong(Assets.PrefKeys.FirstTimeIn.toString(), 0);
		Date date=new Date();
		long nowTime=date.getTime();
		int day=(int)((nowTime-firstTimeIn)/(24*60*60*1000))+1;
		if (props.workOut) {
			// Achievement 16 is checked only when this booster was already used before; the first
			// use just sets the flag.
			if (Assets.getPrefBoolean(Assets.PrefKeys.FirstUseProp.toString() + "1", false)) {
				press.checkAch(16);
			}
			Assets.storePref(Assets.PrefKeys.FirstUseProp.toString() + "1", true);
			
			// First_Coins_Consume is logged only while FirstCast (default true) is still set. It
			// is cleared after the three boosters, so only the first tap-start logs it, even when
			// no booster was chosen.
			if(Assets.getPrefBoolean(Assets.PrefKeys.FirstCast.toString(), true)){
				CrazyWheel.getGame().logEvent(CrazyWheel.FlurryEventId.First_Coins_Consume, 
						CrazyWheel.FlurryKey.day,""+day,CrazyWheel.FlurryKey.type, "WorkOut", CrazyWheel.FlurryKey.level, ""+ConstValue.realLevelId[Level.getLevelId()],
						CrazyWheel.FlurryKey.coins, "" + ConstValue.workOutCast);
			}
			CrazyWheel.getGame().logEvent(CrazyWheel.FlurryEventId.Coins_Consume, 
					CrazyWheel.FlurryKey.day,""+day,CrazyWheel.FlurryKey.type, "WorkOut", CrazyWheel.FlurryKey.level, ""+ConstValue.realLevelId[Level.getLevelId()],
					CrazyWheel.FlurryKey.coins, "" + ConstValue.workOutCast);
			CrazyWheel.getGame().logEvent(CrazyWheel.FlurryEventId.Booster_Equipped, CrazyWheel.FlurryKey.level,""+ConstValue.realLevelId[Level.getLevelId()], 
							CrazyWheel.FlurryKey.booster,"WorkOut");
		}
		
		if (props.tuneUp) {
			if (Assets.getPrefBoolean(Assets.PrefKeys.FirstUseProp.toString() + "2", false)) {
				press.checkAch(16);
			}
			Assets.storePref(Assets.PrefKeys.FirstUseProp.toString() + "2", true);
			if(Assets.getPrefBoolean(Assets.PrefKeys.FirstCast.toString(), true)){
				CrazyWheel.getGame().logEvent(CrazyWheel.FlurryEventId.First_Coins_Consume, 
						CrazyWheel.FlurryKey.day,""+day,CrazyWheel.FlurryKey.type, "TuneUp", CrazyWheel.FlurryKey.level, ""+ConstValue.realLevelId[Level.getLevelId()],
						CrazyWheel.FlurryKey.coins, "" + ConstValue.tuneCast);
			}
			CrazyWheel.getGame().logEvent(CrazyWheel.FlurryEventId.Coins_Consume, 
					CrazyWheel.FlurryKey.day,""+day,CrazyWheel.FlurryKey.type, "TuneUp", CrazyWheel.FlurryKey.level, ""+ConstValue.realLevelId[Level.getLevelId()],
					CrazyWheel.FlurryKey.coins, "" + ConstValue.tuneCast);
			CrazyWheel.getGame().logEvent(CrazyWheel.FlurryEventId.Booster_Equipped, CrazyWheel.FlurryKey.level,""+ConstValue.realLevelId[Level.getLevelId()], 
					CrazyWheel.FlurryKey.booster,"TuneUp");
		}
		
		if (props.shield) {
			if (Assets.getPrefBoolean(Assets.PrefKeys.FirstUseProp.toString() + "3", false)) {
				press.checkAch(16);
			}
			Assets.storePref(Assets.PrefKeys.FirstUseProp.toString() + "3", true);
			if(Assets.getPrefBoolean(Assets.PrefKeys.FirstCast.toString(), true)){
				CrazyWheel.getGame().logEvent(CrazyWheel.FlurryEventId.First_Coins_Consume, 
						CrazyWheel.FlurryKey.day,""+day,CrazyWheel.FlurryKey.type, "Shield", CrazyWheel.FlurryKey.level, ""+ConstValue.realLevelId[Level.getLevelId()],
						CrazyWheel.FlurryKey.coins, "" + ConstValue.shieldCast);
			}
			CrazyWheel.getGame().logEvent(CrazyWheel.FlurryEventId.Coins_Consume, 
					CrazyWheel.FlurryKey.day,""+day,CrazyWheel.FlurryKey.type, "Shield", CrazyWheel.FlurryKey.level, ""+ConstValue.realLevelId[Level.getLevelId()],
					CrazyWheel.FlurryKey.coins, "" + ConstValue.shieldCast);
			CrazyWheel.getGame().logEvent(CrazyWheel.FlurryEventId.Booster_Equipped, CrazyWheel.FlurryKey.level,""+ConstValue.realLevelId[Level.getLevelId()], 
					CrazyWheel.FlurryKey.booster,"Shield");
		}
		Assets.storePref(Assets.PrefKeys.FirstCast.toString(), false);
		press.pressPlayingScreenGameStart(props.workOut, props.tuneUp, props.shield);
		
	}

	/**
	 * A press toggles the booster. Turning one on when props.checkCast fails opens the props shop
	 * and switches it back off, and the hook and icons then follow the final flag. For a VIP
	 * booster the blue and orange free badges swap visibility on every press. The gem label is
	 * only a preview; with 100 gems and a total cost of 30 it reads "70", and gems are spent at
	 * tap-start.
	 */
	protected void pressProp(Group group, Image hook, Label gemLabel, Prop prop,
			 Image normalIcon, Image selectedIcon) {
	
		switch (prop) {
		case WORKOUT:
			if (props.workOut == true) {
				props.workOut = false;
			} else {
				props.workOut = true;
				if (!props.checkCast()) {
					pressPropsShop();
					props.workOut = false;
				}
			}
			hook.setVisible(props.workOut);
			normalIcon.setVisible(!props.workOut);
			selectedIcon.setVisible(props.workOut);
			if (props.workOutvip) {
				Image image = (Image) group.findActor("free_blue");
				image.setVisible(!image.isVisible());
				image = (Image) group.findActor("free_orange");
				image.setVisible(!image.isVisible());
			}
			break;
		case TUNEUP:
			if (props.tuneUp == true) {
				props.tuneUp = false;
			} else {
				props.tuneUp = true;
				if (!props.checkCast()) {
					pressPropsShop();
					props.tuneUp = false;
				}
			}

			hook.setVisible(props.tuneUp);
			normalIcon.setVisible(!props.tuneUp);
			selectedIcon.setVisible(props.tuneUp);
			if (props.tuneUpvip) {
				Image image = (Image) group.findActor("free_blue");
				image.setVisible(!image.isVisible());
				image = (Image) group.findActor("free_orange");
				image.setVisible(!image.isVisible());
			}
			break;
		case SHIELD:
			if (props.shield == true) {
				props.shield = false;
			} else {
				props.shield = true;
				if (!props.checkCast()) {
					pressPropsShop();
					props.shield = false;
				}
			}
			hook.setVisible(props.shield);
			normalIcon.setVisible(!props.shield);
			selectedIcon.setVisible(props.shield);
			if (props.shieldvip) {
				Image image = (Image) group.findActor("free_blue");
				image.setVisible(!image.isVisible());
				image = (Image) group.findActor("free_orange");
				image.setVisible(!image.isVisible());
			}
			break;
		default:
			break;
		}
		gemLabel.setText("" + (Assets.getGem() - props.calculateCast()));
	}

	protected void pressRight() {
		press.pressRight();
	}

	protected void pressStartShop() {
		press.pressStartShop();
	}
	
	protected void pressVIPShop() {
		press.pressVIPShop(UIS.WHO_PRESS_SHOP_CLOSE.LOSE);
	}

	/**
	 * Updates the values that change outside this group: gem count, best time and the save-me
	 * price for the current SaveMeCount.
	 */
	public void refresh() {
		gemslose.setText(""+Assets.getGem());
		besttime.setText("BEST TIME:  " + Time.timeToString(levelUI.getBestTime()));
		besttime.setPosition(400 - besttime.getPrefWidth() / 2, besttime.getY());
		gemCost.setText("X "+(int)(ConstValue.gemCast*Math.pow(2, Playing.SaveMeCount)));
	}
	/**
	 * Performs the same timer reset and sound-icon refresh as setVisible(true), without changing
	 * visibility.
	 */
	public void refresh(boolean a){
		if(a){
			reset();
			setSoundImage();
		}
		
	}
	/**
	 * Sets the timer back to zero and redraws the label as "00:00.00".
	 */
	public void reset() {
		timer.reSet();
		timeLabel.setText(timer.toString());
		
	}

	@SuppressWarnings("unused")
	public void resetLife(int lifeCount) {
	}

	/**
	 * Hides every group and restarts the forced wait with ifsaveMeSucceed set, so act next opens
	 * the plain start screen instead of booster selection. A shield that was used up is restored
	 * and its icon swapped back.
	 */
	public void saveMeSucceed() {
		setStatus(GameStatus.NOTHING);
		this.ifTouchForce=true;
		ifsaveMeSucceed=true;
		if(props.shieldBlock){
			props.shield=true;
			props.shieldBlock=false;
			cheageShield();
		}
		press.checkAch(15);
	}


	protected void setSoundImage() {
		if (soundOff != null) {
			if (MusicManager.isMusicEnabled())
				soundOff.setVisible(false);
			else
				soundOff.setVisible(true);
		}
	}

	/**
	 * Each case sets the visibility of all six groups except RATE, which hides only the win group.
	 * PASUE, WIN and LOSE return early without storing the status when their guard fails. On
	 * pause, win and lose the HUD stays visible but untouchable beneath the overlay. The status is
	 * stored last so the guards see the previous value.
	 */
	public void setStatus(GameStatus status) {
		switch (status) {
		case START:
			TapstartUI.setVisible(true);
			startUI.setVisible(false);
			playingUI.setVisible(false);
			pauseUI.setVisible(false);
			winUI.setVisible(false);
			loseUI.setVisible(false);
			// Runs after the visibility changes so the booster screen shows fresh choices, gems
			// and best time each time START is entered.
			initTapToStart();
			break;
		case TAPTOSTART:
			TapstartUI.setVisible(false);
			startUI.setVisible(true);
			playingUI.setVisible(false);
			pauseUI.setVisible(false);
			winUI.setVisible(false);
			loseUI.setVisible(false);
			break;
		case NOTHING:
			
			TapstartUI.setVisible(false);
			startUI.setVisible(false);
			playingUI.setVisible(false);
			pauseUI.setVisible(false);
			winUI.setVisible(false);
			loseUI.setVisible(false);
			
			break;
		case RESTART:
			TapstartUI.setVisible(true);
			startUI.setVisible(false);
			playingUI.setVisible(false);
			pauseUI.setVisible(false);
			winUI.setVisible(false);
			loseUI.setVisible(false);
			
			break;
		case PLAYING:
			TapstartUI.setVisible(false);
			startUI.setVisible(false);
			playingUI.setVisible(true);
			pauseUI.setVisible(false);
			winUI.setVisible(false);
			loseUI.setVisible(false);
			
			playingUI.setTouchable(Touchable.enabled);
			break;
		case PASUE:
			if (this.status == GameStatus.PLAYING) {
				TapstartUI.setVisible(false);
				startUI.setVisible(false);
				playingUI.setVisible(true);
				pauseUI.setVisible(true);
				winUI.setVisible(false);
				loseUI.setVisible(false);
				playingUI.setTouchable(Touchable.disabled);
				showAD();
			} else {
				return;
			}
	
			break;
		case WIN:
			if(this.status != GameStatus.LOSE){
				TapstartUI.setVisible(false);
				startUI.setVisible(false);
				playingUI.setVisible(true);
				pauseUI.setVisible(false);
				winUI.setVisible(true);
				loseUI.setVisible(false);
				playingUI.setTouchable(Touchable.disabled);
				joinWin();
			} else {
				return;
			}
			
			break;
		case LOSE:
			if(this.status != GameStatus.WIN){
				TapstartUI.setVisible(false);
				startUI.setVisible(false);
				playingUI.setVisible(true);
				pauseUI.setVisible(false);
				winUI.setVisible(false);
				loseUI.setVisible(true);
				playingUI.setTouchable(Touchable.disabled);
				joinLose();
			} else {
				return;
			}
			break;
		case SHOP:
			TapstartUI.setVisible(false);
			startUI.setVisible(false);
			playingUI.setVisible(false);
			pauseUI.setVisible(false);
			winUI.setVisible(false);
			loseUI.setVisible(false);
			
			break;
		case RATE:
			winUI.setVisible(false);
			break;
		default:
			break;
		}
		this.status = status;
	}

	/**
	 * Showing the group always resets the timer and resyncs the sound icon before the base
	 * visibility changes.
	 */
	@Override
	public void setVisible(boolean a) {
		
		if(a){
			reset();
			setSoundImage();
		}
		super.setVisible(a);
	}

	/**
	 * Marks an active shield as used up and shows its block icon; without a shield nothing
	 * changes.
	 */
	public void shieldBlock() {
		if(props.shield){
			props.shieldBlock=true;
			cheageShield();
		}
	}
	public void showAD(){
		ifADshowing=true;
		CrazyWheel.showFeatrueView();
	}
	

	/**
	 * Hides the sale badge once the sale countdown ends; the countdown itself stays as it is.
	 */
	public void timeOver() {
		Image saleImage=(Image)loseUI.findActor("sale");
		if(saleImage!=null){
			saleImage.setVisible(false);
		}
	}

	/**
	 * A repeated call while already WIN does nothing. A run becomes the best when no best exists
	 * (0) or it is faster. The gem reward applies only when an existing best is beaten: with a
	 * best of 45000 and a run of 42000, 42000 is stored and newRecordGem is added. The best time
	 * is stored before setStatus so joinWin shows it.
	 */
	public void win() {
		if (this.status == GameStatus.WIN){
			
		}else{
			long bestTime=this.levelUI.getBestTime();
			if(bestTime==0||timer.getTime()<bestTime){
				levelUI.setBestTime(timer.getTime());
				if(bestTime!=0){
					CrazyWheel.getGame().logEvent(CrazyWheel.FlurryEventId.Coins_Out, CrazyWheel.FlurryKey.type, "NewRecord", CrazyWheel.FlurryKey.coins, ""+ConstValue.newRecordGem);
					this.showNewRecord(true);
					Assets.addGem(ConstValue.newRecordGem);
				}else{
					this.showNewRecord(false);
				}
			}else{
				this.showNewRecord(false);
			}
			setStatus(GameStatus.WIN);
			addInterrupt();
		}
		
	}

	/**
	 * duration is a double so that fractional milliseconds from frame deltas add up instead of
	 * being truncated each frame. The broken-down fields are recomputed from it by setTime.
	 */
	public static class Time {
		private double duration;
		private long saveTime;
		private int second, millisecond, hour, minute;

		/**
		 * Splits the duration into hours, minutes, seconds and hundredths. For 3725340 ms: 3725
		 * seconds, (3725340 - 3725000) / 10 = 34 hundredths, 1 hour, leaving 125 seconds, which is
		 * 2 minutes and 5 seconds.
		 */
		public Time(long duration) {
			this.duration = duration;
			this.second = (int) (this.duration / 1000);
			this.millisecond = (int) ((this.duration - second * 1000) / 10);
			this.hour = second / 3600;
			this.second = second % 3600;
			this.minute = second / 60;
			this.second = second % 60;
		}

		private void setTime() {
			this.second = (int) (this.duration / 1000);
			this.millisecond = (int) ((this.duration - second * 1000) / 10);
			this.hour = second / 3600;
			this.second = second % 3600;
			this.minute = second / 60;
			this.second = second % 60;
		}

		/**
		 * For 65432 ms: 65 seconds, 43 hundredths, 0 hours, 1 minute and 5 seconds, giving
		 * "01:05.43". The hour prefix appears only when hours are above zero, as in "01:02:05.34".
		 */
		public static String timeToString(long duration) {
			int second, millisecond, hour, minute;
			second = (int) (duration / 1000);
			millisecond = (int) ((duration - second * 1000) / 10);
			hour = second / 3600;
			second = second % 3600;
			minute = second / 60;
			second = second % 60;
			// the hour part is shown only when it is not zero
			String hourString = "" + ((hour < 10) ? "0" + hour : "" + hour) + ":";
			String firstString = ((hour == 0) ? "" : hourString) + ((minute < 10) ? "0" + minute : "" + minute) + ":";
			firstString = firstString + ((second < 10) ? "0" + second : "" + second) + ".";
			firstString = firstString + ((millisecond < 10) ? "0" + millisecond : "" + millisecond);
			return firstString;
		}

		/**
		 * The time argument is in milliseconds; DrawbestTime converts frame seconds before calling
		 * this.
		 */
		public void addTime(float time) {
			this.duration += time;
		}

		/**
		 * Drops the fractional milliseconds.
		 */
		public long getTime() {
			return (long) this.duration;
		}

		public void reSet() {
			this.duration = 0;
		}

		/**
		 * Recomputes the fields from duration on every call, because addTime changes only
		 * duration.
		 */
		public String toString() {

			setTime();
			String hourString = "" + ((hour < 10) ? "0" + hour : "" + hour) + ":";
			String firstString = ((hour == 0) ? "" : hourString) + ((minute < 10) ? "0" + minute : "" + minute) + ":";
			firstString = firstString + ((second < 10) ? "0" + second : "" + second) + ".";
			firstString = firstString + ((millisecond < 10) ? "0" + millisecond : "" + millisecond);
			return firstString;
		}
	}

}
