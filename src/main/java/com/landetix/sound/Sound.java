/*
 * Drives a native Ogg sound engine through static methods: the constructor loads the native
 * libraries and resets the flags, SetSound initializes the engine, and Loop is then called once
 * per frame. Effects are loaded into numbered slots whose native handles are kept in nativeNum,
 * while LoadEffectSnd records which slots DeleteAllSound must free. Background and flash sounds
 * are read whole into byte arrays from app files, raw resources or assets and handed to native
 * code. PlayEffSnd lets each slot start at most once until Loop clears the play flags, which
 * happens on every sixth call.
 */
package com.landetix.sound;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;

import com.obreto.ms.battle.GameView;
import com.obreto.ms.battle.MiscUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class Sound {

	private static final int EFFECT_COUNT = 250;

	/**
	 * True for each slot whose most recent LoadEffSnd succeeded; DeleteAllSound frees and clears
	 * only these slots.
	 */
	private static boolean[] LoadEffectSnd = new boolean[EFFECT_COUNT];
	private static boolean LoadBackSnd;
	/**
	 * Native handle per slot, with -1 marking a failed load; valid slot numbers run from 0 to 249.
	 */
	private static int[] nativeNum = new int[EFFECT_COUNT];

	static Context mContext;
	/**
	 * Set by PlayEffSnd and cleared in bulk by Loop, so the same effect cannot restart within one
	 * throttle window.
	 */
	private static boolean[] ThisFramePlay = new boolean[EFFECT_COUNT];
	private static boolean setSoundOK = false;
	
	private static MPlayer mPlayer;
	
	/**
	 * All fields are static, so each new instance replaces the shared context and resets the
	 * flags. The results of the library loads are ignored; if no other code loads them, the first
	 * native call throws UnsatisfiedLinkError.
	 */
	public Sound(Context c) {
		mContext = c;
		// 사운드 써드파티 라이브러리 로드
		LoadLibrary(c,"ogg");
		LoadLibrary(c,"vorbis");
		LoadLibrary(c,"SDForKakaoSound");

		LoadBackSnd = false;
		MiscUtils.fillBooleans(ThisFramePlay, false);
		MiscUtils.fillBooleans(LoadEffectSnd, false);
		// Starts the Loop countdown, so the first clear of ThisFramePlay comes on the sixth Loop
		// call.
		InitFrame = 5;
	}
	/**
	 * On any failure this logs and returns before LoadBackSnd is set, so the earlier flag value
	 * stands and nothing plays.
	 */
	public static void Asset_PlayFlashBackSnd(String soundName) {

		AssetManager am = GameView.appContext.getAssets();
		try {
			nativeLoadBackSound(readAsset(am, soundName+".ogg"));
		} catch (Exception ex) {
            System.err.println("ERROR : " + ex);
            return;
		}
		LoadBackSnd = true;
		PlayBackSnd();
	}
	
	/**
	 * Unlike the background loader, this keeps no flag; the bytes go to native code on every call
	 * and errors are only logged.
	 */
	public static void Asset_PlayFlashSnd(String soundName) {
		AssetManager am = GameView.appContext.getAssets();
		try {
			nativeFlashEffSound(readAsset(am, soundName+".ogg"));
		} catch (Exception ex) {
            System.err.println("ERROR : " + ex);
		}
	}

	/**
	 * The whole asset's bytes. The buffer size comes from openFd, which only works for assets
	 * stored uncompressed in the package; for compressed assets openFd throws.
	 */
	private static byte[] readAsset(AssetManager am, String name) throws IOException {
		AssetFileDescriptor afd = am.openFd(name);
		byte[] buff = new byte[(int)afd.getLength()];
		// The descriptor is needed only for the length, so it is closed before the stream is
		// opened.
		afd.close();
		InputStream in = am.open(name);
		try {
			in.read(buff);
		} finally {
			in.close();
		}
		return buff;
	}
	
	public static void DeleteAllSound() {
		// Stops all playback before freeing anything. The background track is deleted only if it
		// is flagged, and each effect slot is deleted only if it is still marked loaded; its flag
		// is cleared first.
		nativeAllPlayerStop();
		if (LoadBackSnd)
			DeleteBackSnd();
		for (int i = 0; i < EFFECT_COUNT; i++) {
			if (LoadEffectSnd[i]) {
				LoadEffectSnd[i] = false;
				DeleteEffSnd(i);
			}
		}
	}
	/**
	 * Goes straight to the native bulk delete and, unlike DeleteAllSound, leaves LoadBackSnd and
	 * LoadEffectSnd unchanged.
	 */
	public static void DeleteAllSoundByEnd() {
		nativeAllDeleteSound();
	}
	
	public static void DeleteBackSnd() {
		nativeDeleteBackSound();
		LoadBackSnd = false;
	}

	/**
	 * Leaves LoadEffectSnd and nativeNum untouched; DeleteAllSound clears the flag itself before
	 * calling this.
	 */
	public static void DeleteEffSnd(int _num) {
		nativeDeleteEffSound(nativeNum[_num]);
	}

	/**
	 * Needs mContext from the constructor. The buffer is sized by available(), and the flag and
	 * playback follow only if no exception was thrown.
	 */
	public static void LoadBackSnd(int _Res) {
		InputStream is = null;

		try {
			is = mContext.getResources().openRawResource(_Res);
			byte[] buff = new byte[is.available()];

			is.read(buff);
			is.close();
			nativeLoadBackSound(buff);
		} catch (Exception ex) {
            System.err.println("ERROR : " + ex);
            return;
		} finally {
			try {
				// Covers the paths where an exception skips the close inside try; errors from
				// close are ignored.
				if (is != null) is.close();
			} catch (Exception ex) {
				
			}
		}
		LoadBackSnd = true;
		PlayBackSnd();
	}

	/**
	 * Same flow as the resource version, but it reads name plus .ogg from the app's private files
	 * through openFileInput.
	 */
	public static void LoadBackSnd(String name) {
		InputStream is = null;

		try {
			is = GameView.appContext.openFileInput(name+".ogg");
			byte[] buff = new byte[is.available()];

			is.read(buff);
			is.close();
			nativeLoadBackSound(buff);
		} catch (Exception ex) {
            System.err.println("ERROR : " + ex);
            return;
		} finally {
			try {
				if (is != null) is.close();
			} catch (Exception ex) {
				
			}
		}
		LoadBackSnd = true;
		PlayBackSnd();
	}	
	
	/**
	 * Example: LoadEffSnd(3, "hit") reads hit.ogg, stores the native handle in nativeNum[3] and
	 * returns it; if the file is missing, nativeNum[3] stays -1 and -1 is returned.
	 */
	public static int LoadEffSnd(int _num, String name) {
		InputStream is = null;
		// Starts at -1, so a failed load returns -1; play and stop skip that handle.
		nativeNum[_num] = -1;
		try {
			is = GameView.appContext.openFileInput(name+".ogg");

			byte[] buff = new byte[is.available()];

			is.read(buff);
			is.close();
			// The slot number goes to native code together with the bytes; the returned handle is
			// what later play, stop and delete calls use.
			nativeNum[_num] = nativeLoadEffSound(buff,_num);
		} catch (Exception ex) {
            System.err.println("ERROR : " + ex);
            LoadEffectSnd[_num] = false;
            return nativeNum[_num];
		} finally {
			try {
				if (is != null) is.close();
			} catch (Exception ex) {

			}
		}
		// Set only after loading succeeded, so DeleteAllSound later passes this slot's handle to
		// native delete.
		LoadEffectSnd[_num] = true;
		return nativeNum[_num];
	}

	/**
	 * Only delegates to LoadEffSnd and drops the returned handle.
	 */
	public static void LoadEffSnd_By_CDN(int _num, String name) {
		LoadEffSnd(_num, name);
	}

	
	/**
	 * Example: "ogg" resolves to libogg.so in the app's native library directory. Returns false if the file is
	 * absent or System.load throws UnsatisfiedLinkError.
	 */
	public static boolean LoadLibrary(Context c,String lib_name) {

		boolean ret = false;
		StringBuilder sb = new StringBuilder(128);

		sb.append(c.getApplicationInfo().nativeLibraryDir);
		sb.append("/lib");
		sb.append(lib_name);
		sb.append(".so");

		// Checking that the file exists first turns a missing file into a false return rather than
		// an error from System.load.
		if (new File(sb.toString()).exists()) {
			try {
				System.load(sb.toString());
				ret = true;
			} catch (UnsatisfiedLinkError e) {
				e.printStackTrace();
			}
		}


		return ret;
	}
	
	/**
	 * Countdown used by Loop; it is 0 until the constructor sets it to 5.
	 */
	static int InitFrame;
	
	/**
	 * Does nothing until SetSound reports success. Trace: from 5, the checks at 5, 4, 3, 2 and 1
	 * only decrement; at 0 the flags clear and the count returns to 5.
	 */
	public static void Loop() {
		if(!setSoundOK) return;
		
		nativeSoundLoop();
		if(InitFrame-- <= 0) {			
			MiscUtils.fillBooleans(ThisFramePlay, false);
			InitFrame = 5;
		}
	}
	
	public static void PlayBackSnd() {
		nativePlayBackSound();
	}
	
	/**
	 * Skips a slot already played since Loop last cleared the flags, and also a slot whose load
	 * failed; the flag is set only after a native play is issued.
	 */
	public static void PlayEffSnd(int _num) {
		if(ThisFramePlay[_num]) return;
		if(nativeNum[_num] == -1) return;
		nativePlayEffSound(nativeNum[_num]);
		ThisFramePlay[_num] = true;
	}

	/**
	 * Flash effects are passed as bytes and not kept in any slot, so nothing needs deleting later;
	 * failures are only logged.
	 */
	public static void PlayFlashEffect(String name) {
		InputStream is = null;

		try {
			is = GameView.appContext.openFileInput(name+".ogg");
			byte[] buff = new byte[is.available()];
			is.read(buff);
			nativeFlashEffSound(buff);
			is.close();
		} catch (Exception ex) {
            System.err.println("ERROR : " + ex);
		} finally {
			try {
				if (is != null) is.close();
			} catch (Exception ex) {

			}
		}
	}
	
	/**
	 * Returns nativeInit's code; only 0 counts as success and enables Loop.
	 */
	public static int SetSound() {
		int ret = 0;
		
		ret = nativeInit();
		
		if(ret != 0) {
			setSoundOK = false;
		} else {
			setSoundOK = true;
		}
		return ret;
	}
	
	/**
	 * The native call takes the arguments in swapped order: volume first, then channel.
	 */
	public static void SetVolume(int channel, int volume){
		nativeSetVolume(volume, channel);
	}
	
	public static void StopBackSnd() {
		nativeStopBackSound();
	}
	
	public static void StopEffSnd(int _num) {
		// Uses the same -1 guard as PlayEffSnd, so a slot whose load failed is skipped.
		if(nativeNum[_num] == -1) return;
		nativeStopEffSound(nativeNum[_num]);
	}

	private static native void nativeAllPlayerStop();
	private static native void nativeAllDeleteSound();
	private static native void nativeDeleteBackSound();
	private static native void nativeDeleteEffSound(int _num);
	private static native int nativeInit();
	private static native void nativeLoadBackSound(byte _soud[]);
	private static native int nativeLoadEffSound(byte _sound[], int t);
	private static native void nativePlayBackSound();
	private static native void nativePlayEffSound(int _num);
	private static native void nativeSoundLoop();
	private static native void nativeStopBackSound();
	private static native void nativeStopEffSound(int _num);
	private static native void nativeFlashEffSound(byte[] buff);

	private static native void nativeSetVolume(int a, int b);
	private static native boolean nativeIsAllDestroy();
	
	public static boolean isAllDestroy(){
		return nativeIsAllDestroy();
	}
	
}
