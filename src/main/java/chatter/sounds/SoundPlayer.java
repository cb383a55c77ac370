/*
 * Singleton that loads every .ogg entry of the game jar as a sound keyed by its base name, plus
 * piano as music, and plays them at a shared volume level. init must run before any play or stop
 * call, because until then both maps are empty, lookups return null, and calling a method on null
 * throws. Looped sounds are tracked by name so that StopAllLoops can clear them.
 */
package chatter.sounds;

import chatter.Chatter;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.security.CodeSource;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.newdawn.slick.Music;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.Sound;

public class SoundPlayer {

    private static SoundPlayer _instance = new SoundPlayer();
    private HashMap<String, Sound> _sounds;
    private HashMap<String, Music> _musics;
    /**
     * A level from 0 to 10 that GetVolumeFromInt turns into a gain. It starts at 10, which is full
     * gain.
     */
    private int _soundVolume;
    private int _musicVolume;
    private HashSet<String> _loops;

    private SoundPlayer() {
        _sounds = new HashMap<String, Sound>();
        _musics = new HashMap<String, Music>();
        _soundVolume = 10;
        _musicVolume = 0;
        _loops = new HashSet<String>();
    }

    public void init() throws IOException, SlickException {
        for (String s : getAllFiles()) {
            Add(s);
        }
        _musics.put("piano", new Music("chatter/sounds/assets/piano.ogg"));
    }

    private static String[] getAllFiles() throws IOException {
        CodeSource src = Chatter.class.getProtectionDomain().getCodeSource();
        List<String> list = new ArrayList<String>();

        // With no code source nothing is listed, so no sounds are loaded.
        if (src != null) {
            URL jar = new URL(Chatter.getJarPath());
            try (ZipInputStream zip = new ZipInputStream(jar.openStream())) {
                ZipEntry ze = null;

                while ((ze = zip.getNextEntry()) != null) {
                    String entryName = ze.getName();
                    if (entryName.endsWith(".ogg")) {
                        list.add(entryName);
                    }
                }
            }
        }

        return list.toArray(new String[list.size()]);
    }

    public static SoundPlayer GetInstance() {
        return _instance;
    }

    /**
     * Levels 1 to 10 map to rising gains, e.g. 5 gives 0.25 and 10 gives 1.0. Any other value,
     * including 0, gives silence.
     */
    private float GetVolumeFromInt(int volume) {
        switch (volume) {
            case 1:
                return .0005f;
            case 2:
                return .01f;
            case 3:
                return .05f;
            case 4:
                return .1f;
            case 5:
                return .25f;
            case 6:
                return .4f;
            case 7:
                return .55f;
            case 8:
                return .7f;
            case 9:
                return .85f;
            case 10:
                return 1.0f;
            default:
                return 0.0f;
        }
    }

    private void Add(String sound) throws SlickException {
        // The key is the file name up to its first dot, e.g. chatter/sounds/assets/train.ogg
        // becomes train, and a name with two dots keeps only the first part.
        String name = new File(sound).getName();
        _sounds.put(name.substring(0, name.indexOf('.')), new Sound(sound));
    }

    public void PlaySound(String name) {
        if (_soundVolume > 0) {
            _sounds.get(name).play(1.0f, GetVolumeFromInt(_soundVolume));
        }
    }

    public void playMusic(String name, float volume) {
        _musics.get(name).play();
    }

    public void stopMusic(String name) {
        _musics.get(name).stop();
    }

    public void changeMusicVol(String name, float volume) {
        _musics.get(name).setVolume(volume);
    }

    public void PlayLooped(String name) {
        // A sound that is already playing is not restarted, but its name is still recorded as
        // looping.
        if (!_sounds.get(name).playing()) {
            _sounds.get(name).loop(1.0f, GetVolumeFromInt(_soundVolume));
        }
        _loops.add(name);
    }

    public void StopLoop(String name) {
        _sounds.get(name).stop();
        _loops.remove(name);
    }

    /**
     * Stops every loaded sound, looped or not.
     */
    public void StopAllLoops() {
        _loops.clear();
        for (String s : _sounds.keySet()) {
            _sounds.get(s).stop();
        }
    }

    public void playMusic(String name) {
        // The volume is read before play and set again after it, so a level set by changeMusicVol
        // survives restarting the music.
        float volume = _musics.get(name).getVolume();
        _musics.get(name).play();
        _musics.get(name).setVolume(volume);
    }
}
