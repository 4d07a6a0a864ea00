package com.kx.box.sound;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.utils.ObjectMap;

/** Background music by name; one track plays at a time. Unknown names are ignored. */
public class MusicManager {

    /**
     * Tracks stay here from addMusics until dispose; the name given to playMusic is the key.
     */
    private static final ObjectMap<String, Music> musics = new ObjectMap<String, Music>();

    private static Music current;
    private static boolean enabled = true;

    /** Keeps each Music that Assets loaded as "music/<name>.ogg". */
    public static void addMusics(AssetManager am, String[] names) {
        for (String name : names) {
            String path = "music/" + name + ".ogg";
            if (am.isLoaded(path, Music.class))
                musics.put(name, am.get(path, Music.class));
        }
    }

    /** Plays the named track; a track that already plays is left alone. */
    public static void playMusic(String name, boolean loop) {
        if (!enabled)
            return;
        Music music = musics.get(name);
        if (music == null)
            return;
        // The same track still playing only has its looping flag updated, so asking for it again
        // never restarts it from the beginning.
        if (music == current && music.isPlaying()) {
            music.setLooping(loop);
            return;
        }
        // The old track stops before the new one starts, so two never play at once. A current
        // track that has stopped also comes here and plays again from the start.
        stopMusic();
        current = music;
        music.setLooping(loop);
        music.play();
    }

    public static void stopMusic() {
        if (current != null) {
            current.stop();
            current = null;
        }
    }

    /**
     * Turning music on starts nothing; the next playMusic call does.
     */
    public static void setMusicEnabled(boolean on) {
        enabled = on;
        if (!on)
            stopMusic();
    }

    public static boolean isMusicEnabled() {
        return enabled;
    }

    /** Stops and forgets the tracks; the AssetManager that loaded them disposes them. */
    public static void dispose() {
        stopMusic();
        musics.clear();
    }
}
