// Stand-in for the native sound library behind com.landetix.sound.Sound (not available here): a
// Robolectric shadow answering Sound's native methods in Java. It keeps what each call sets: the
// loaded effects by handle, the background track, what plays, and the two volumes; no audio is
// made. Sound stays as it is; Robolectric runs it instrumented (robolectric.properties).
package com.landetix.sound;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

@Implements(value = Sound.class, isInAndroidSdk = false)
public class ShadowSound {
    public static boolean initialized;
    public static final Map<Integer, byte[]> effects = new HashMap<Integer, byte[]>();
    public static final Set<Integer> playingEffects = new HashSet<Integer>();
    public static byte[] backSound;
    public static boolean backPlaying;
    /** The volumes as the native call receives them (Sound.SetVolume passes them swapped). */
    public static int volumeA;
    public static int volumeB;
    public static int loops;
    public static int flashes;
    static int nextHandle;

    @Resetter
    public static void reset() {
        initialized = false;
        effects.clear();
        playingEffects.clear();
        backSound = null;
        backPlaying = false;
        volumeA = volumeB = loops = flashes = nextHandle = 0;
    }

    @Implementation
    protected static int nativeInit() {
        initialized = true;
        return 0;
    }

    @Implementation
    protected static int nativeLoadEffSound(byte[] sound, int slot) {
        if (sound == null || sound.length == 0) {
            return -1;
        }
        int handle = nextHandle++;
        effects.put(handle, sound);
        return handle;
    }

    @Implementation
    protected static void nativePlayEffSound(int handle) {
        if (effects.containsKey(handle)) {
            playingEffects.add(handle);
        }
    }

    @Implementation
    protected static void nativeStopEffSound(int handle) {
        playingEffects.remove(handle);
    }

    @Implementation
    protected static void nativeDeleteEffSound(int handle) {
        playingEffects.remove(handle);
        effects.remove(handle);
    }

    @Implementation
    protected static void nativeFlashEffSound(byte[] sound) {
        flashes++;
    }

    @Implementation
    protected static void nativeLoadBackSound(byte[] sound) {
        backSound = sound;
        backPlaying = false;
    }

    @Implementation
    protected static void nativePlayBackSound() {
        backPlaying = backSound != null;
    }

    @Implementation
    protected static void nativeStopBackSound() {
        backPlaying = false;
    }

    @Implementation
    protected static void nativeDeleteBackSound() {
        backPlaying = false;
        backSound = null;
    }

    @Implementation
    protected static void nativeSoundLoop() {
        loops++;
    }

    @Implementation
    protected static void nativeAllPlayerStop() {
        playingEffects.clear();
        backPlaying = false;
    }

    @Implementation
    protected static void nativeAllDeleteSound() {
        nativeAllPlayerStop();
        effects.clear();
        backSound = null;
    }

    @Implementation
    protected static void nativeSetVolume(int a, int b) {
        volumeA = a;
        volumeB = b;
    }

    @Implementation
    protected static boolean nativeIsAllDestroy() {
        return effects.isEmpty() && backSound == null;
    }
}
