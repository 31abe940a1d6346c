package com.brareno.ui.internal;

import com.brareno.core.PPCallback;

import java.util.HashMap;

public class CallbackManager {
	// Integer constant for identification
	public static final Integer LOGIN = 1;
	public static final Integer SEND_INVITATION = 2;
	public static final Integer CHECK_USE_SERVER_SMS = 3;
	public static final Integer SHARE_INVITATION = 4;
	public static final Integer OPEN_PROFILE = 5;
	public static final Integer LOGOUT = 6;
	public static final Integer SNS_OAUTH = 7;
	public static final Integer CHECK_TERM_AND_POLICY = 8;
	
	// mapping callback key with its pending callback object
	private static HashMap<Integer, PPCallback> methodMap = new HashMap<Integer, PPCallback>();
	
	// get and automatically remove item with specific key
	public static PPCallback getAndRemove(Integer key){
		// Returns null when no callback is pending for the key; removing it lets the key be
		// registered again.
		PPCallback callback = methodMap.get(key);
		methodMap.remove(key);
		return callback;
	}
	
	// check the key whether is in using
	public static boolean inUse(Integer key) {
		return methodMap.containsKey(key);
	}
	
	// put new item into map
	public static void put(Integer key, PPCallback object) {
		// A key keeps its first callback; later puts for the same key are ignored until
		// getAndRemove frees it.
		if(!inUse(key)) {
			methodMap.put(key, object);
		}
	}
}
