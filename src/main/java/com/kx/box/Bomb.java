/*
 * Times a mine as a scene actor. On its first act it plays the arming sound and shows a looping
 * two-frame flash until ConstValue.BombDelay elapses. It then has Level remove the body's images
 * and explode it, and plays the explosion animation until it marks itself finished. Both
 * animations and their sizes are static, built by the first Bomb and shared by later ones, so the
 * atlases must be loaded before the first Bomb is created.
 */
package com.kx.box;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.kx.box.sound.SoundManager;

public class Bomb extends Actor {
    private Body body;
    private Level level;
    private boolean isFinished;
    private float timer;
    private static float bombW,bombH,flashW,flashH;
    private boolean isDidiSoundPlayed, isBombSoundPlayed, isStartSoundPlayed;
    public static Animation<TextureRegion> bombAni, flashAni;

    public Bomb(Body b, Level l) {
        this.body = b;
        this.level = l;
        // Built only once for all bombs, from regions looked up through Assets.
        if (bombAni == null) {
            Array<TextureRegion> regions = new Array<TextureRegion>();
            for (int i = 0; i < 19; i++) {
                regions.add(Assets.findRegion("boom" + i));
            }
            // The explosion size comes from frame 10, converted from pixels with ConstValue.RATIO
            // and enlarged 2.5 times: a 100-pixel frame with a RATIO of 50 draws 5 units wide.
            bombW = regions.get(10).getRegionWidth() / ConstValue.RATIO * 2.5f;
            bombH = regions.get(10).getRegionHeight() / ConstValue.RATIO * 2.5f;
            float frameDuration = 1f / 12f;
            bombAni = new Animation(frameDuration, regions);
            Array<TextureRegion> flashRegions = new Array<TextureRegion>();
            for (int i = 1; i < 3; i++) {
                flashRegions.add(Assets.findRegion("BMMine_On" + i));
            }
            flashAni = new Animation(frameDuration, flashRegions);
            flashW = flashRegions.get(0).getRegionWidth() / ConstValue.RATIO;
            flashH = flashRegions.get(0).getRegionHeight() / ConstValue.RATIO;
        }
		// The actor takes the body's position once, and act never updates it afterwards.
		setPosition(b.getPosition().x, b.getPosition().y);
    }

    @Override
    public void act(float delta) {
        timer += delta;
        if (!isStartSoundPlayed) {
            SoundManager.pendingPlaySound("fx_mineOn");
            isStartSoundPlayed = true;
        }
        // The warning beeps play once, starting about 0.469 s before detonation.
        if (timer > ConstValue.BombDelay - 0.469 && !isDidiSoundPlayed) {
            isDidiSoundPlayed = true;
            SoundManager.pendingPlaySound("fx_mineDididi");
        }
        // The flag limits the explosion to a single trigger while the timer keeps growing.
        if (timer > ConstValue.BombDelay && !isBombSoundPlayed) {
            SoundManager.pendingPlaySound("fx_mineExplode");
            level.clearImagesOfBody(body);
            level.boom(body);
            isBombSoundPlayed = true;
        }
        // explosion animation: 19 frames at 1/12 s each
        if (timer > ConstValue.BombDelay + 1.5833334f) {
            isFinished = true;
        }
        super.act(delta);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Before detonation the flash is drawn anchored at its bottom centre. Afterwards the
        // explosion plays once, centred on the position, and holds its last frame until the
        // finished flag hides it.
        if (isFinished) return;
        if (timer < ConstValue.BombDelay) {
            batch.draw(flashAni.getKeyFrame(timer, true), getX() - flashW / 2, getY(), flashW, flashH);
        } else {
            batch.draw(bombAni.getKeyFrame(timer - ConstValue.BombDelay, false), getX() - bombW / 2, getY() - bombH / 2, bombW, bombH);
        }
    }

    public Body getBody() {
        return body;
    }

    public boolean isFinished() {
        return isFinished;
    }
}
