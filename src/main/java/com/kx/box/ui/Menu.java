/*
 * Builds the main menu from a MenuGroup layout and links its play, more-games, daily-bonus,
 * achievements and sound buttons to the UIPress callbacks. A full-screen background texture is
 * inserted behind every layout child, and a mute icon is laid over the sound button to mirror the
 * music setting. Stored preferences decide which red notification dots show, and pressing
 * more-games clears its dot for good on the next draw. The Menu owns the background texture until
 * dispose releases it.
 */
package com.kx.box.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.kx.box.Assets;
import com.kx.box.ConstValue;
import com.kx.box.CrazyWheel;
import com.kx.box.sound.MusicManager;
import com.kx.box.sound.SoundManager;
import com.kx.box.ui.group.MenuGroup;

public class Menu extends Group {
	/**
	 * Centre point for animation frames in draw, which subtracts half of each frame's width and
	 * height from it.
	 */
	private static float nailY = 340, nailX =227;
	private Group group;
	private Image soundOff;
	private UIPress press;
	private Image redPoint;


	private int whichNail = 1;
	private Image nail1;
	private Image nail2;
	private Image nail3;
	private float stateTime;
	/**
	 * Nine frames per second, so act ends playback after three frames, which is one third of a
	 * second.
	 */
	private float frameDuration = 1 / 9f;
	private Animation<TextureRegion> animation,bloodAni;
	private boolean ifplay;
	private boolean ifPressMoreGame=false;
	private boolean ifHasRedPonint;
	private Texture texture;
	


	public Menu(UIPress press) {
		this.press = press;
		ifplay=false;
		initmainMenu();
	}

	private void initmainMenu() {
		group = new MenuGroup();

		CrazyWheel.closeFeatrueView();// 关闭漂浮按钮
		

		
		Addlistener.addEffectlistener((Image)group.findActor("playButton"), new TouchEvent() {
			@Override
			public void touchDown() {
				// FirstPlay defaults to 1, so only the first play press logs the event; storing 2
				// skips the logging from then on.
				if (Assets.getPrefInt(Assets.PrefKeys.FirstPlay.toString(), 1) == 1) {
					CrazyWheel.getGame().logEvent(CrazyWheel.FlurryEventId.MainMenu_Play_First);
					Assets.storePref(Assets.PrefKeys.FirstPlay.toString(), "2");
					}
				pressPlayButton();
			}
			@Override
			public void touchUp() {
				 
			}
		});
		
		redPoint=(Image) group.findActor("redPoint");
		// A stored value of 2 means the more-games dot was already cleared; otherwise the flag
		// stays true so draw can clear it after a press.
		if (Assets.getRedPoint() == 2) {
			redPoint.remove();
			ifHasRedPonint=false;
		}else{
			ifHasRedPonint=true;
		}
				Image more = (Image) group.findActor("moreGamesButton");
				Addlistener.addlistener(false
						,more, true,
						new TouchEvent() {
							@Override
							public void touchDown() {
								ifPressMoreGame=true;
								pressMoreGamesButton();
							}
							@Override
							public void touchUp() {
							     
							}
						});
				Image daily=(Image) group.findActor("DailyBonus");
				// если уровень равен 1 то отключается кнопка daily bonus
				if (Assets.getPrefInt(Assets.PrefKeys.LastLock.toString(),
						1) > 1) {
					
					addevent(daily, new TouchEvent() {
						@Override
						void clicked() {
							press.pressDailyBonus(UIS.WHO_PRESS_SHOP_CLOSE.MENU);
						}
						@Override
						void touchDown() {
						}
					});
					
				} else {
					daily.remove();
				}
				//Личные достижения
				Image achievements=(Image) group.findActor("Achievements");
				addevent(achievements, new TouchEvent() {
					@Override
					void clicked() {
						press.pressAchievements(UIS.WHO_PRESS_SHOP_CLOSE.MENU);
					}
					@Override
					void touchDown() {
					}
				});
				//Настройка звука
				Image sound=(Image) group.findActor("sound");
				// The mute icon takes no touches, so taps pass through it to the sound button
				// underneath.
				soundOff=new Image(Assets.findRegion("guan"));
				soundOff.setTouchable(Touchable.disabled);
				// Centres the icon on the button: a button at x 700 and width 60 with a 40-wide
				// icon gives 700 + 30 - 20 = 710.
				float temp1=sound.getX()+(sound.getWidth()/2-soundOff.getWidth()/2);
				float temp2=sound.getY()+(sound.getHeight()/2-soundOff.getHeight()/2);
				soundOff.setPosition(temp1, temp2);
				group.addActor(soundOff);
				if(MusicManager.isMusicEnabled())soundOff.setVisible(false);
				addevent(sound, new TouchEvent() {
					@Override
					void clicked() {
						// Requests the opposite of the current music state, then reads it back so
						// the icon follows whatever pressMusic stored.
						press.pressMusic(!MusicManager.isMusicEnabled());
						setSoundImage();
					}
					@Override
					void touchDown() {
					}
				});
				// Index 0 draws the 800 by 480 background behind all layout children; this texture
				// is freed in dispose.
				texture = new Texture(Gdx.files.internal("pics/zhujiemian_bg.jpg"));
				Image image = new Image(texture);
				image.setSize(800,480);
				
			  group.addActorAt(0, image);
				addActor(group);
				CheckRedPoint();
	}

	/**
	 * Shows the achievements dot when any achievement preference holds 2, and the daily dot when
	 * the client reports a login streak above zero. While LastLock is still 1, the daily dot stays
	 * hidden, matching the removed daily button.
	 */
	public void CheckRedPoint() {
		boolean newai = false, dailyai = false;
		for (int i = 0; i < ConstValue.achievements.length; i++) {

			if (Assets.getPrefInt(Assets.PrefKeys.Achelement.toString()
					+ ConstValue.achievements[i], 1) == 2) {
				newai = true;
			}
		}
		dailyai = CrazyWheel.client.isContiLogin() > 0;
		if (Assets.getPrefInt(Assets.PrefKeys.LastLock.toString(),
				1) > 1) {
			group.findActor("DailyredPoint").setVisible(dailyai);
		} else
			group.findActor("DailyredPoint").setVisible(false);
		group.findActor("AchredPoint").setVisible(newai);

	}

	@Override
	public void act(float delta) {
		super.act(delta);
		// stateTime advances only during playback and resets to 0 when playback ends, so the next
		// run starts at frame zero.
		if (ifplay) {
			stateTime += delta;
			if (stateTime > frameDuration * 3) {
				ifplay=false;
				stateTime = 0;
			}
		}
	}

	/**
	 * Adds press feedback: a bluish tint, a 0.1 grow and a click sound on touch down. On release
	 * the tint is undone and the relative scale of -0.1 cancels the grow. The callback's clicked
	 * runs only on a completed click.
	 */
	public void addevent(final Image image, final TouchEvent touchEvent) {
		image.addListener(new ClickListener() {
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				image.setColor(0.8f, 0.8f, 1f, 1f);
				image.addAction(Actions.scaleBy(0.1f,0.1f,0.1f,Interpolation.sine));
				SoundManager.pendingPlaySound("fx_button");
				return super.touchDown(event, x, y, pointer, button);
			}

			public void clicked(InputEvent event, float x, float y) {
				touchEvent.clicked();
				
				super.clicked(event, x, y);
			}

			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				image.setColor(1, 1, 1, 1);
				image.addAction(Actions.scaleBy(-0.1f,-0.1f,0.1f,Interpolation.sine));
				super.touchUp(event, x, y, pointer, button);
			}
		});
	}
	/**
	 * Nulls the texture after freeing it, so a second call does nothing.
	 */
	public void dispose() {
		if(texture!=null){
			 texture.dispose();
			texture=null;
		}
	}
	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		if (ifplay) {
			TextureRegion keyFrame = animation.getKeyFrame(stateTime);
			batch.draw(keyFrame, nailX - keyFrame.getRegionWidth() / 2, nailY
					- keyFrame.getRegionHeight() / 2);
		}
		// The more-games handler only sets a flag. The first draw afterwards stores 2, removes the
		// dot and clears both flags.
		if(ifPressMoreGame){
			if(ifHasRedPonint){
		
			Assets.setRedPoint(2);
			if(redPoint!=null)	redPoint.remove();
				ifHasRedPonint=false;
				ifPressMoreGame=false;
				
			}
		}
	}

	protected void pressMoreGamesButton() {
		press.pressMoreGame();
	}

	protected void pressPlayButton() {
		press.pressmainMenuPlay();
	}

	protected void setSoundImage() {
		// Returns early when the icon has not been created yet.
		if (soundOff == null)
			return;
		if (MusicManager.isMusicEnabled()) {
			soundOff.setVisible(false);
		} else {
			soundOff.setVisible(true);
		}
	}
	
	@Override
	public void setVisible(boolean visible) {
		// Re-syncs the mute icon whenever visibility changes, so music changes made on other
		// screens show up.
		setSoundImage();
		super.setVisible(visible);
	}

}
