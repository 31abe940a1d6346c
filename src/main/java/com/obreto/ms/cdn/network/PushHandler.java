/*
 * Reacts to incoming pushes by numeric type. Text fields are cut out of the message at separators
 * looked up from Messages, then used to schedule alarms, show notices, update a friend's order or
 * add guild chat. Other types commit, set a timeout or clear a timer target through
 * NetworkController and NetworkTimer. Which path runs depends on whether GameView.sceneManager
 * exists.
 */
package com.obreto.ms.cdn.network;

import android.content.Context;
import android.util.Log;

import com.obreto.ms.battle.GameScene;
import com.obreto.ms.battle.GuildChat;
import com.obreto.ms.battle.ListEntry;

public class PushHandler {

	public final static int TYPE_RESET = 1000;
	public final static int TYPE_UPDATE = 10;
	public final static int TYPE_SYNC = 200;
	public static final int TYPE_MESSAGE = 0;
	public final static int TYPE_NOTICE = 1;
	public final static int TYPE_BROADCAST = 100;
	public final static int TYPE_BADGE = 3;
	public final static int TYPE_ALERT = 2;
	public final static int TYPE_ALARM = 5;
	
	/**
	 * With no starter, only alarm and sync pushes are handled, and sync text goes straight into
	 * saved chat. Otherwise nothing runs until saveData.sessionKey is set, and every exception is
	 * logged instead of thrown.
	 */
	public static void handlePush(int type, String message, Context context) {
		// parser holds separator positions and nData the cut-out fields; only the first three
		// slots of each are used.
		int[] parser = new int[10];
		String[] nData = new String[10];	
		
		int size;
		if (com.obreto.ms.battle.GameView.sceneManager == null) {
			if (type == TYPE_ALARM) {
				// Splits the message into three fields; the +1 offsets skip one character per
				// separator. This branch is outside the try, so a missing separator or a
				// non-numeric third field throws to the caller.
				parser[0] = message.indexOf(Messages.getMessage("PUSH.0"));
				parser[1] = message.indexOf(Messages.getMessage("PUSH.1"), parser[0] + 1);
				nData[0] = message.substring(0, parser[0]);
				nData[1] = message.substring(parser[0] + 1, parser[1]);
				nData[2] = message.substring(parser[1] + 1, message.length());
				com.obreto.ms.battle.GameView.scheduleAlarm(context, Long.valueOf(nData[2]).longValue(), 1);
			} else if (type == TYPE_SYNC) {
				// Holding GuildChat.lock keeps the load, append and save together against other
				// code that takes the same lock.
				synchronized (GuildChat.lock) {
					if (GuildChat.isDisplayable(message, 0)) {
						GuildChat.loadChat(context, 0);
						GuildChat.addMessage(message, 0, null);
						GuildChat.saveChat(context);
						GuildChat.saveChatCount(context, -1);
					}
				}
			}
		} else {
			try {
				if (com.obreto.ms.battle.GameView.saveData.sessionKey != null) {
					switch (type) {
					case TYPE_MESSAGE: 	
						// Fields before and after the first separator. The commit runs before the
						// notice, and languages other than 0 and 1 show nothing.
						size = message.indexOf(Messages.getMessage("PUSH.2"));
						nData[0] = message.substring(0, size);	
						nData[1] = message.substring(size + 1, message.length());
						NetworkController.commit();
						
						switch (com.obreto.ms.battle.GameView.language) {
						case 0 :  
							GameScene.showNotice(nData[1] + Messages.getMessage("PUSH.3"), 0);
							break;
						case 1 :  
							GameScene.showNotice(nData[1] + Messages.getMessage("PUSH.4"), 0);
							break;
						}
						break;
					case TYPE_NOTICE:
						NetworkController.commit();  
						break;
					case TYPE_ALERT: 
						switch (com.obreto.ms.battle.GameView.language) {
						case 0 :  
							GameScene.showNotice(message + Messages.getMessage("PUSH.5"), 0);
							break;
						case 1 :  
							GameScene.showNotice(message + Messages.getMessage("PUSH.6"), 0);
							break;
						}
						NetworkController.setTimeout(com.obreto.ms.battle.GameView.pendingCode);
						break;
					case TYPE_ALARM: 
						// Unlike the no-scene branch, the delay here comes from the first field,
						// and the second field is the notice text. A non-numeric first field is
						// caught below, so the alarm flags stay unset.
						size = message.indexOf(Messages.getMessage("PUSH.7"));
						parser[0] = size;
						size = message.indexOf(Messages.getMessage("PUSH.8"), parser[0] + 1);		
						parser[1] = size;
						nData[0] = message.substring(0, parser[0]);
						nData[1] = message.substring(parser[0] + 1, parser[1]);
						nData[2] = message.substring(parser[1] + 1, message.length());	
						NetworkController.setDelay(Long.parseLong(nData[0]));
						switch (com.obreto.ms.battle.GameView.language) {
						case 0 :  
							GameScene.showNotice(nData[1] + Messages.getMessage("PUSH.9"), 0);
							break;
						case 1 :  
							GameScene.showNotice(Messages.getMessage("PUSH.10") + nData[1], 0);
							break;
						}
						com.obreto.ms.battle.GameView.alarmOn=true;
						com.obreto.ms.battle.GameView.alarmSound=true;
						break;
					case TYPE_RESET: 
						NetworkTimer.pendingTarget = -1L;
						break;
					case TYPE_UPDATE: 
						size = message.indexOf(Messages.getMessage("PUSH.11"));
						nData[0] = message.substring(0, size);
						nData[1] = message.substring(size + 1, message.length());	
						// A negative index means the id is not in the list. The index is then used
						// on FriendPanel.friends, so the two lists must line up.
						size = ListEntry.indexOfId(Long.parseLong(nData[0]));
						if(size >= 0) {
							com.obreto.ms.kr.ui.FriendPanel.friends.get(size).order = Integer.parseInt(nData[1]); 
							NetworkState.friendsDirty = true;
						}
						break;
					case TYPE_SYNC:
						synchronized (GuildChat.lock) {
							// With a scene running, sync text is only queued under the lock, not
							// written to saved chat.
							GuildChat.pendingQueue.add(message);
						}
						break;
					}
				}
			} catch(Exception ex) {// 모든 예외처리탐지
				Log.e(Messages.getMessage("PUSH.12"), ex.toString());
			}
		}
	}
}
