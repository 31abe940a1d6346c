/*
 * Static Java front end for the native library VOHNDKUtils: each public method passes its
 * arguments unchanged to a private native method and returns that method's int result, if it has
 * one. The static initializer loads the library when the class is first initialized, so a missing
 * library makes the first use of any member fail. MissionHashCode is the only state kept on the
 * Java side. Nothing here enforces an order between the seed setters and the calls that return
 * encoded values.
 */
package com.landetix.nativeengine;

public class NativeUtils {
	/**
	 * Holds the last string passed to SetNetMissionEncodeSeed and is null until then; it is public
	 * and mutable, so other code can change it without reaching the native seed.
	 */
	public static String MissionHashCode;
	
	/**
	 * Despite the Set prefix, nothing is stored on the Java side; all ten arguments go to native
	 * code in the same order and its result is returned.
	 */
	public static int SetEncode(long seed, int plus,int power,int r,int i,int d,int e,int x,int s,
			int t){
		return nativeGetEncode(seed, plus, power, r, i, d, e, x, s, t);
	}
	public static int SetEncode3(int a,int b,int c){
		return nativeGetEncode3(a,b,c);
	}
	public static void SetNetEncodeSeed(String seed){
		nativeSetNetEncode(seed);
	}
	public static int Net_Encode(int seed){
		return nativeGetNetEncode(seed);
	}
	
	public static void SetNetMissionEncodeSeed(String seed){
		nativeSetNetMissionEncode(seed);
		// The Java copy is written only after the native call returns, so if that call throws,
		// MissionHashCode keeps its previous value.
		MissionHashCode = seed;
	}
	
	public static int Net_MissionEncode(int seed){
		return nativeGetNetMissionEncode(seed);
	}
	
	public static int NET_Decode(int seed){
		return nativeGetNetDecode(seed);
	}
	
	/**
	 * This method and the three array calls below keep no Java state; each goes straight to native
	 * code.
	 */
	public static void NET_SetArray(){
		nativeSetNewArray();
	}
	
	public static void NET_InsertMissionArray(int d, int h, int r){
		nativeInsertNetMissionArray(d, h, r);
	}
	
	public static void NET_InsertDailyMissionArray(int a, int b){
		nativeInsertNetDailyMissionArray(a, b);
	}
	
	public static int NET_GetArray(){
		return nativeGetEndArray();
	}
	
	public static int NET_GameBombPage(int _stage, int _score, int _point){
		return nativeGetNetEncodeByGameBomb(_stage, _score, _point);
	}
	
	public static int NET_EndGamePage(int _stage, int _score, int _rank, int _miss, int _cmb){
		return nativeGetNetEncodeByEndPage(_stage, _score, _rank, _miss, _cmb);
	}
	
	public static int NET_QuestPage(int _arti, int _quest, int _xxx, int _yyy){
		return nativeGetNetEncodeByQuestPage(_arti, _quest, _xxx, _yyy);
	}
	
	/**
	 * The key string is passed through as is, with no null or empty check on this side.
	 */
	public static int NET_PvpEndPage(int _mission_id, String key){
		return nativeGetPVPEndPage(_mission_id, key);
	}
	
	public static int NET_ThiefEnd(int n){
		return nativeGetNetEncodeByThiefEnd(n);
	}
	
    static {
        // Android resolves this name to libVOHNDKUtils.so on the app's library path.
        System.loadLibrary("VOHNDKUtils");
    }
	
    
    /**
     * Each native declaration must match an exported JNI symbol built from this package, class and
     * method name, so renaming or moving them breaks linking at the first call.
     */
    private static native int nativeGetEncode(long seed, int plus,int power,int r,int i,int d,int e,int x,int s,
    		int t);
    private static native int nativeGetEncode3(int a,int b,int c);
    private static native void nativeSetNetEncode(String seed);
    private static native int nativeGetNetEncode(int seed);    

	private static native void nativeSetNetMissionEncode(String seed);
	private static native int nativeGetNetMissionEncode(int seed);  
	private static native int nativeGetNetDecode(int seed);
	
    private static native void nativeSetNewArray();
    private static native void nativeInsertNetMissionArray(int d, int h, int r);
    private static native void nativeInsertNetDailyMissionArray(int a, int b);
    private static native int nativeGetEndArray();
	private static native int nativeGetNetEncodeByGameBomb(int _stage, int _score, int _point);
	private static native int nativeGetNetEncodeByEndPage(int _stage, int _score, int _rank, int _miss, int _cmb);
	private static native int nativeGetNetEncodeByQuestPage(int _arti, int _quest, int _xxx, int _yyy);
	private static native int nativeGetNetEncodeByThiefEnd(int n);
	
	private static native int nativeGetPVPEndPage(int _mission_id, String key);
}
