/*
 * Checks the static sound and music managers against fake Sound and Music objects that record
 * their calls into the lists a, b, c and m. setUp empties both managers, switches effects and
 * music on and registers the fakes through an AssetManager. Each test then reads its result from
 * the recorded calls.
 */
package com.kx.box.sound;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;

public class SoundManagersTest {

    private final List<String> a = new ArrayList<String>(), b = new ArrayList<String>(),
            c = new ArrayList<String>(), m = new ArrayList<String>();

    /** A Sound or Music that records its calls as "play", "loop", "stop7"...; loop() returns 7. */
    @SuppressWarnings("unchecked")
    private static <T> T fake(Class<T> type, final List<String> calls) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (p, method, args) -> {
            String name = method.getName();
            // isPlaying is answered, not recorded: a "play" recorded after the last "stop" means
            // playing, so [play] gives true and [play, stop7] gives false.
            if (name.equals("isPlaying"))
                return calls.lastIndexOf("play") > calls.lastIndexOf("stop");
            // args is null for methods without arguments, so stop() records "stop" while
            // setLooping(true) records "setLoopingtrue".
            calls.add(name + (args == null ? "" : args[0]));
            return method.getReturnType() == long.class ? 7L : null;
        });
    }

    @Before
    public void setUp() {
        // The managers are static, so they are emptied before each test to keep one test's sounds
        // out of the next.
        SoundManager.dispose();
        MusicManager.dispose();
        SoundManager.setSoundEffectEnabled(true);
        MusicManager.setMusicEnabled(true);
        // a real AssetManager holding the fakes as if Assets.loadAll had loaded them (addAsset is protected)
        AssetManager am = new AssetManager(fileName -> null, false) {
            {
                addAsset("music/a.ogg", Sound.class, fake(Sound.class, a));
                addAsset("music/b.ogg", Sound.class, fake(Sound.class, b));
                addAsset("music/c.ogg", Sound.class, fake(Sound.class, c));
                addAsset("music/m.ogg", Music.class, fake(Music.class, m));
            }
        };
        // The list repeats "a" and names "unloaded", which has no asset, and registration gets
        // through both.
        SoundManager.addLoadedSounds(am, new String[] { "a", "b", "c", "a", "unloaded" });
        MusicManager.addMusics(am, new String[] { "m" });
    }

    @Test
    public void queuedSoundPlaysOncePerFrameUpToTheCap() {
        SoundManager.setMaxPlaySounds(2);
        for (String name : new String[] { "a", "a", "b", "a", "c", "unknown" })
            SoundManager.pendingPlaySound(name);
        SoundManager.flush();
        SoundManager.flush();
        // One play each for "a" and "b" and none for "c", even after a second flush: with a cap of
        // two, neither the repeated "a"s nor the sound past the cap is carried into the next
        // frame, and "unknown" is ignored.
        assertEquals("[play] [play] []", a + " " + b + " " + c);
    }

    @Test
    public void nothingPlaysWhileSoundIsOff() {
        SoundManager.setSoundEffectEnabled(false);
        SoundManager.pendingPlaySound("a");
        SoundManager.playing("a");
        SoundManager.playLoopSound("a");
        SoundManager.flush();
        assertEquals("[]", a.toString());
    }

    @Test
    public void stoppingALoopStopsItsIdOnce() {
        SoundManager.playLoopSound("a");
        SoundManager.stopLoopSound("b");
        SoundManager.stopLoopSound("a");
        // Only one "stop7" is expected for two stops of "a", and stopping "b", which never looped,
        // records nothing on b.
        SoundManager.stopLoopSound("a");
        assertEquals("[loop, stop7] []", a + " " + b);
    }

    @Test
    public void musicIsNotRestartedAndSilentWhileOff() {
        MusicManager.playMusic("unknown", true);
        MusicManager.playMusic("m", true);
        MusicManager.playMusic("m", true);
        MusicManager.setMusicEnabled(false);
        MusicManager.playMusic("m", true);
        // The second setLoopingtrue comes from the repeated call while m is playing, which does
        // not play it again; disabling music stops it, and the call made while off records
        // nothing.
        assertEquals("[setLoopingtrue, play, setLoopingtrue, stop]", m.toString());
    }
}
