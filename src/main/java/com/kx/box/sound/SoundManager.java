package com.kx.box.sound;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectLongMap;
import com.badlogic.gdx.utils.ObjectMap;

/**
 * Sound effects by name. Contact callbacks queue one-shot effects with
 * pendingPlaySound; flush() plays them once per frame, each name once, at most
 * maxPlaySounds of them. Unknown names are ignored.
 */
public class SoundManager {

    private static final ObjectMap<String, Sound> sounds = new ObjectMap<String, Sound>();
    /**
     * Holds the id of each running loop by name, from a successful loop() until it is stopped.
     * This is what keeps playLoopSound from starting a second copy.
     */
    private static final ObjectLongMap<String> loopIds = new ObjectLongMap<String>();
    /**
     * Names queued since the last flush, in arrival order and without duplicates.
     */
    private static final Array<String> pending = new Array<String>();

    private static boolean enabled = true;
    private static int maxPlaySounds = 4;

    /** Keeps each Sound that Assets loaded as "music/<name>.ogg"; a repeated name is kept once. */
    public static void addLoadedSounds(AssetManager am, String[] names) {
        for (String name : names) {
            String path = "music/" + name + ".ogg";
            if (am.isLoaded(path, Sound.class))
                sounds.put(name, am.get(path, Sound.class));
        }
    }

    /**
     * A cap of zero or less makes flush play nothing, but it still empties the queue.
     */
    public static void setMaxPlaySounds(int n) {
        maxPlaySounds = n;
    }

    public static void setSoundEffectEnabled(boolean on) {
        enabled = on;
        if (!on) {
            pending.clear();
            stopLoopALL();
        }
    }

    /** Queues a one-shot effect for the next flush(); a name already queued is not queued again. */
    public static void pendingPlaySound(String name) {
        // Only loaded names are queued. contains with false compares by equals, so an equal string
        // from elsewhere counts as already queued.
        if (!enabled || !sounds.containsKey(name) || pending.contains(name, false))
            return;
        pending.add(name);
    }

    /** Plays the queued effects, at most maxPlaySounds of them, and empties the queue. */
    public static void flush() {
        if (enabled) {
            // With 5 names queued and a cap of 4, the first 4 in queue order play. The fifth is
            // dropped, not kept for the next frame.
            int count = Math.min(pending.size, maxPlaySounds);
            for (int i = 0; i < count; i++) {
                Sound sound = sounds.get(pending.get(i));
                if (sound != null)
                    sound.play();
            }
        }
        // Emptied whether or not sound is on, so the queue never carries over to another frame.
        pending.clear();
    }

    /** Plays at once, outside the queue and the per-frame cap. */
    public static void playing(String name) {
        if (!enabled)
            return;
        Sound sound = sounds.get(name);
        if (sound != null)
            sound.play();
    }

    /** Starts a looping sound, unless it already loops. */
    public static void playLoopSound(String name) {
        if (!enabled || loopIds.containsKey(name))
            return;
        Sound sound = sounds.get(name);
        if (sound == null)
            return;
        long id = sound.loop();
        // -1 is the id loop() gives when it fails. It is not stored, so a later playLoopSound for
        // the name can try again.
        if (id != -1)
            loopIds.put(name, id);
    }

    public static void stopLoopSound(String name) {
        if (!loopIds.containsKey(name))
            return;
        // The id is removed even if the Sound is no longer known, so the name can loop again.
        long id = loopIds.remove(name, -1);
        Sound sound = sounds.get(name);
        if (sound != null)
            sound.stop(id);
    }

    public static void stopLoopALL() {
        // The map is cleared after the loop rather than during it, while its iterator is in use.
        for (ObjectLongMap.Entry<String> entry : loopIds) {
            Sound sound = sounds.get(entry.key);
            if (sound != null)
                sound.stop(entry.value);
        }
        loopIds.clear();
    }

    /** Stops everything and forgets the sounds; the AssetManager that loaded them disposes them. */
    public static void dispose() {
        pending.clear();
        stopLoopALL();
        // stopLoopALL has already run while the names still resolved. This also stops one-shot
        // instances before the map is emptied.
        for (Sound sound : sounds.values())
            sound.stop();
        sounds.clear();
    }
}
