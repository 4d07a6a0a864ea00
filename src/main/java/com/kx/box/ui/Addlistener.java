/*
 * Static helpers that attach scene2d actions and ClickListeners to UI actors: a flip transition
 * between two groups, endless pulse effects, and press feedback that routes touch phases to a
 * TouchEvent callback. Each TouchEvent carries an iftouchdown flag, which the listeners use to
 * refuse a second press until the first is released.
 */
package com.kx.box.ui;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.repeat;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleBy;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.kx.box.ConstValue;
import com.kx.box.sound.SoundManager;

public class Addlistener {
	/**
	 * Flip transition: group squeezes to zero width over 0.1 s, then group2 is shown at zero width
	 * and widens back over 0.1 s. Both are untouchable during the flip. Only group2 is re-enabled
	 * at the end; group stays hidden and disabled.
	 */
	public static void addEvent(final Group group,final Group group2){
		group.setTouchable(Touchable.disabled);
		SequenceAction as = sequence(scaleTo(0,1,0.1f),run(new Runnable() {
			public void run() {
				group2.setScale(0,1);
				group2.setVisible(true);
				group.setVisible(false);
				group2.setTouchable(Touchable.disabled);
				SequenceAction as = sequence(scaleTo(1,1,0.1f),com.badlogic.gdx.scenes.scene2d.actions.Actions.run(new Runnable() {
					public void run() {
						group2.setTouchable(Touchable.enabled);
					}
				}));
				group2.addAction(as);
			}
		}));
		as.setActor(group);
		group.addAction(as);
	}
	public static void addeffect(Actor image){
		addeffect(image, 1.1f, 0.1f);
	}
	/**
	 * time is the size of each scale step and s its duration. With the defaults, the actor grows
	 * by 0.1 over 1.1 s and shrinks back, twice per cycle, repeating forever, so each cycle leaves
	 * the scale unchanged.
	 */
	public static void addeffect(Actor image,float s,float time){
		Interpolation in = Interpolation.linear;
		Interpolation out = Interpolation.linear;
		SequenceAction as = sequence(scaleBy(time,time,s,in),scaleBy(-time,-time,s,out),scaleBy(time,time,s,in),scaleBy(-time,-time,s,out));
		as.setActor(image);
		image.addAction(repeat(-1,as));
	}
	
	public static void addEffectlistener(Image a, final TouchEvent touEvent){
		Interpolation in = Interpolation.fade;
		Interpolation out = Interpolation.fade;
		// Two quick bumps of 0.08 over 0.1 s each, then a 1 s pause made by a zero-size scaleBy,
		// repeated forever.
		SequenceAction as = sequence(scaleBy(0.08f,0.08f,0.1f,in),scaleBy(-0.08f,-0.08f,0.1f,out),scaleBy(0.08f,0.08f,0.1f,in),scaleBy(-0.08f,-0.08f,0.1f,out),scaleBy(0,0,1f));
		as.setActor(a);
		a.addAction(repeat(-1,as));
		addlistener(true, a, true, touEvent);
	}
	
	/**
	 * The boolean is ignored; the effect and click sound are always on.
	 */
	public static void addlistener(final Actor actor,final TouchEvent touEvent,boolean flag){
		addlistener(true, actor, true, touEvent, false);
	}
	public static void addlistener(final Image image,final TouchEvent touEvent){
		addlistener(image, true, touEvent);
	}
	public static void addlistener(final Image image,boolean ifPlaysong,final TouchEvent touEvent){
		addlistener(true,image, ifPlaysong, touEvent);
	}
	public static void addlistener(boolean ifPlayEffect,final Image image,final boolean ifPlaysong,final TouchEvent touEvent){
		addlistener(ifPlayEffect,image, ifPlaysong, touEvent,false);
	}

	/**
	 * @param ifPlayEffect  是否需要特效(放大)
	 * @param actor
	 * @param ifPlaysong  是否播放按键声音
	 * @param touEvent
	 * @param unusedFlag
	 */
	public static void addlistener(final boolean ifPlayEffect,final Actor actor,final boolean ifPlaysong,final TouchEvent touEvent,final boolean unusedFlag){
		actor.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				touEvent.touchDown();
				super.clicked(event, x, y);
			}


			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				// The flag lives on the TouchEvent, so any actor sharing that object refuses a new
				// press until touchUp clears it. Returning false keeps this listener from tracking
				// that pointer.
				if ( touEvent.iftouchdown) {
					return false;
				}else{
					touEvent.iftouchdown = true;
				}
				if(ifPlayEffect){
					actor.setColor(0.8f, 0.8f, 1f, 1);
					actor.addAction(scaleTo(1.1f,1.1f,0.1f,Interpolation.sine));
				}
				// The press is reported through touEvent.touchUp(), while the full click is
				// reported through touEvent.touchDown() in clicked.
				touEvent.touchUp();
				if( ifPlaysong){
					SoundManager.pendingPlaySound("fx_button");
				}
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchDragged(InputEvent event, float x, float y,
					int pointer) {
				super.touchDragged(event, x, y, pointer);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				if(ifPlayEffect){
					actor.setColor(1, 1, 1, 1);
					actor.addAction(scaleTo(1,1,0.1f,Interpolation.sine));;
				}
				touEvent.UP();
				touEvent.iftouchdown = false;
				// ClickListener.touchUp is what fires clicked, so UP() and the flag reset run
				// before the click callback.
				super.touchUp(event, x, y, pointer, button);
			}

		});
	}
	/**
	 * Press feedback is shown on a second image: a press makes image2 opaque and scales it to 1.1,
	 * and release dims it to 70% alpha at normal size.
	 */
	public static void addlistener(final Image image,final Image image2,final TouchEvent touEvent){
		image.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				touEvent.clicked();
				super.clicked(event, x, y);
			}

			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if ( touEvent.iftouchdown) {
					return false;
				}
				touEvent.iftouchdown = true;
				image2.setColor(1, 1, 1, 1);
				image2.addAction(scaleTo(1.1f,1.1f,0.1f,Interpolation.sine));
				touEvent.touchDown();
				// Re-arms presses after ConstValue.pressDelay even if no touchUp arrives. touchUp
				// also clears the flag, whichever happens first.
				image.addAction(delay(ConstValue.pressDelay,run(new Runnable() {
					
					@Override
					public void run() {
						touEvent.iftouchdown = false;
						
					}
				})));
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchDragged(InputEvent event, float x, float y,
					int pointer) {
				super.touchDragged(event, x, y, pointer);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				image2.setColor(1, 1, 1, 0.7f);
				image2.addAction(scaleTo(1,1,0.1f,Interpolation.sine));;
				touEvent.touchUp();
				touEvent.iftouchdown = false;
				super.touchUp(event, x, y, pointer, button);
			}
		});
	}
}
