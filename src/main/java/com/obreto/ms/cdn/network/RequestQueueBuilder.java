/*
 * Builds outgoing client requests and hands them to a RequestSender. Each static method gets a
 * RequestMessage from sender.createMessage, resets it through prepareRequest (endpoint path,
 * operation code, timeout, sub-code, flags) and fills its params map. The param values come from
 * the method's arguments and from shared static game state such as GameView.saveData,
 * ChapterMap.mode and NetworkController.slots, and most numbers are turned into strings by
 * concatenating a looked-up suffix. Many builders also copy arguments into message fields such as
 * retries, sequence, token, time, size or status, which stay on the message object and are not put
 * in params. Nearly all methods are static synchronized on the class, so their reads of shared
 * state and their prepareRequest calls are serialized; sendLoginRequest and sendNameRequest are
 * not synchronized and hold the class lock only while inside prepareRequest.
 */
package com.obreto.ms.cdn.network;

import com.landetix.nativeengine.NativeUtils;
import com.obreto.ms.battle.GameScene;
import com.obreto.ms.battle.GameView;
import com.obreto.ms.battle.StageBattle;
import com.obreto.ms.kr.ui.ChapterMap;
import com.obreto.ms.kr.ui.FormationPanel;

import org.json.JSONArray;
import org.json.JSONObject;

public class RequestQueueBuilder {
	/**
	 * The three index constants are passed as the last argument of prepareRequest and serve as
	 * array positions into NetworkController.slots in sendSnapshotRequest.
	 */
	final static int FIRST_INDEX = 0;
	final static int SECOND_INDEX = 1;
	final static int THIRD_INDEX = 2;
	/**
	 * Keys for the three per-row values written by sendBatchRequest, which reads FIELD_NAMES[0] to
	 * FIELD_NAMES[2], so the array must keep at least three entries; they are looked up once when
	 * the class is initialized.
	 */
	static String[] FIELD_NAMES = {
		Messages.getMessage("MakeQueue.0"), Messages.getMessage("MakeQueue.1"), Messages.getMessage("MakeQueue.2"),
	};
	
	/**
	 * Sends opcode 60080 with sub-code -1, carrying the user id, the id of GameView.myGuild and
	 * the raw session key; GameView.myGuild must be non-null here or the id read throws.
	 */
	final static synchronized void sendTimedPlayerRequest(RequestSender sender) {
		RequestMessage message = sender.createMessage();
		prepareRequest(message, Messages.getMessage("MakeQueue.652"), 60080, false, 5, SECOND_INDEX);
		message.params.put(Messages.getMessage("MakeQueue.653"), GameView.saveData.userId+Messages.getMessage("MakeQueue.654"));
		message.params.put(Messages.getMessage("MakeQueue.655"), GameView.myGuild.id+Messages.getMessage("MakeQueue.656"));
		message.params.put(Messages.getMessage("MakeQueue.657"), GameView.saveData.sessionKey);
		sender.send(message, false, false);
	}
	
	/**
	 * Sends opcode 606 whose only param is the session key; the version argument is stored in
	 * message.retries and never put in params.
	 */
	final static synchronized void sendStatusRequest(RequestSender sender, int version) {
		RequestMessage message = sender.createMessage();
		prepareRequest(message, Messages.getMessage("MakeQueue.702"), 606, false, 5, FIRST_INDEX);
		message.params.put(Messages.getMessage("MakeQueue.703"), GameView.saveData.sessionKey+Messages.getMessage("MakeQueue.704"));
		message.retries = version;
		sender.send(message, true, false);
	}
	
	/**
	 * Opcode 60100 request carrying the user id and the raw session key, with sub-code -1 because
	 * setResponseCode is false.
	 */
	final static synchronized void sendTimedBonusRequest(RequestSender sender) {
		RequestMessage message = sender.createMessage();
		prepareRequest(message, Messages.getMessage("MakeQueue.664"), 60100, false, 5, SECOND_INDEX);
		message.params.put(Messages.getMessage("MakeQueue.665"), GameView.saveData.userId+Messages.getMessage("MakeQueue.666"));
		message.params.put(Messages.getMessage("MakeQueue.667"), GameView.saveData.sessionKey);
		sender.send(message, false, false);
	}
	
	/**
	 * Opcode 601 request whose only param is the session key plus suffix; it passes true as the
	 * second argument of send, as do the 604 and 606 builders.
	 */
	final static synchronized void sendPlaytimeRequest(RequestSender sender) {
		RequestMessage message = sender.createMessage();
		prepareRequest(message, Messages.getMessage("MakeQueue.679"), 601, false, 5, FIRST_INDEX);
		message.params.put(Messages.getMessage("MakeQueue.680"), GameView.saveData.sessionKey+Messages.getMessage("MakeQueue.681"));
		sender.send(message, true, false);
	}
	
	/**
	 * Opcode 604 request shaped like sendPlaytimeRequest: a single session-key param, sub-code -1,
	 * and true as the second send argument.
	 */
	final static synchronized void sendRewardRequest(RequestSender sender) {
		RequestMessage message = sender.createMessage();
		prepareRequest(message, Messages.getMessage("MakeQueue.694"), 604, false, 5, FIRST_INDEX);
		message.params.put(Messages.getMessage("MakeQueue.695"), GameView.saveData.sessionKey+Messages.getMessage("MakeQueue.696"));
		sender.send(message, true, false);
	}
	
	/**
	 * Opcode 607 request with a single session-key param; unlike the 601, 604 and 606 builders it
	 * passes false as the second send argument.
	 */
	final static synchronized void sendSkipRequest(RequestSender sender) {
		RequestMessage message = sender.createMessage();
		prepareRequest(message, Messages.getMessage("MakeQueue.705"), 607, false, 5, FIRST_INDEX);
		message.params.put(Messages.getMessage("MakeQueue.706"), GameView.saveData.sessionKey+Messages.getMessage("MakeQueue.707"));
		sender.send(message, false, false);
	}
	
	/**
	 * Resets a message before a builder fills it: it sets body to the base text plus path, empties
	 * params, stores the opcode, converts the timeout and chooses the sub-code. It is synchronized
	 * on the class, so a call from a synchronized builder re-enters the lock it already holds.
	 * Builders must call it before their first params.put, because the clear would otherwise erase
	 * their entries.
	 */
	final static synchronized void prepareRequest(RequestMessage message, String path, int opCode, boolean setResponseCode, int timeout, int version) {
		// NetworkConstants.netText4 is the shared prefix, and each builder's path is appended to
		// it.
		message.body = NetworkConstants.netText4+path;
		// Clearing removes any params already on the message, so only the puts that follow in the
		// calling builder are sent.
		message.params.clear();
		message.code = opCode;
		// Timeout is given in seconds; at least 10 seconds are used
		message.timeout = timeout*1000;
		
		// Worked example: a timeout of 5 gives 5000 ms, which is raised to 10000; 10 gives exactly
		// 10000 and is kept. Every caller in this class passes 3, 5 or 10, so every message built
		// here ends with a 10000 ms timeout.
		if (message.timeout < 10000) {
			message.timeout = 10000;
		}
		
		// When true, subCode repeats the opcode (opcode 11 gives subCode 11); when false it is -1.
		// sendNameRequest passes opcode 0 with true, so its subCode is 0 rather than -1.
		if (setResponseCode) {
			message.subCode = opCode;
		} else {
			message.subCode = -1;
		}
		
		// Flags are zeroed on each preparation, and no builder in this class sets them afterwards.
		message.flags = 0;
	}
	
	/**
	 * Opcode 1 request with sub-code 1 and no params beyond the cleared map. It is not
	 * synchronized, so it can run while another thread is inside a synchronized builder, except
	 * for the prepareRequest step.
	 */
	final static void sendLoginRequest(RequestSender sender) {
		RequestMessage message = sender.createMessage();
		prepareRequest(message, Messages.getMessage("MakeQueue.8"), 1, true, 5, FIRST_INDEX);
		sender.send(message, true, false);
	}
	
	/**
	 * Opcode 31 request with user id and raw session key; the timeout of 3 is lifted to 10000 ms,
	 * and version goes only into message.retries.
	 */
	final static synchronized void sendCharacterSelect(RequestSender sender, int version) {
		RequestMessage message = sender.createMessage();
		prepareRequest(message, Messages.getMessage("MakeQueue.88"), 31, false, 3, FIRST_INDEX);
		message.params.put(Messages.getMessage("MakeQueue.89"), GameView.saveData.userId+Messages.getMessage("MakeQueue.90"));
		message.params.put(Messages.getMessage("MakeQueue.91"), GameView.saveData.sessionKey);
		message.retries = version;
		sender.send(message, false, false);
	}
	
	/**
	 * The caller supplies the opcode, and because setResponseCode is true it also becomes the
	 * sub-code. charIndex is sent as a raw number, not mapped through saveData.items, alongside
	 * the current slot and ChapterMap.mode.
	 */
	final static synchronized void sendBattleRequest(RequestSender sender, int charIndex, int opCode) {
		RequestMessage message = sender.createMessage();
		prepareRequest(message, Messages.getMessage("MakeQueue.93"), opCode, true, 10, FIRST_INDEX);
		message.params.put(Messages.getMessage("MakeQueue.94"), GameView.saveData.userId+Messages.getMessage("MakeQueue.95"));
		message.params.put(Messages.getMessage("MakeQueue.96"), charIndex+Messages.getMessage("MakeQueue.97"));
		message.params.put(Messages.getMessage("MakeQueue.98"), GameView.saveData.currentSlot+Messages.getMessage("MakeQueue.99"));
		message.params.put(Messages.getMessage("MakeQueue.100"), ChapterMap.mode+Messages.getMessage("MakeQueue.101"));
		message.params.put(Messages.getMessage("MakeQueue.102"), GameView.saveData.sessionKey+Messages.getMessage("MakeQueue.103"));
		sender.send(message, true, false);
	}
	
	/**
	 * Opcode 55 request. charIndex is mapped to an item id through saveData.items, and version
	 * decides whether friendId is looked up as well. version is sent both as a param and in
	 * message.retries.
	 */
	final static synchronized void sendPageRequest(RequestSender sender, int charIndex, int friendId, int version) {
		RequestMessage message = sender.createMessage();
		prepareRequest(message, Messages.getMessage("MakeQueue.283"), 55, true, 10, FIRST_INDEX);
		message.params.put(Messages.getMessage("MakeQueue.284"), GameView.saveData.userId+Messages.getMessage("MakeQueue.285"));
		message.params.put(Messages.getMessage("MakeQueue.286"), GameView.saveData.items.get(charIndex).id+Messages.getMessage("MakeQueue.287"));
		// Only when version is 0 is friendId used as an index into saveData.items; any other
		// version sends the literal 0 under a different key, so friendId may then be out of range
		// without harm.
		if (version == 0)
			message.params.put(Messages.getMessage("MakeQueue.288"), GameView.saveData.items.get(friendId).id+Messages.getMessage("MakeQueue.289"));
		else
			message.params.put(Messages.getMessage("MakeQueue.290"), 0+Messages.getMessage("MakeQueue.291"));
		message.params.put(Messages.getMessage("MakeQueue.292"), version+Messages.getMessage("MakeQueue.293"));
		message.params.put(Messages.getMessage("MakeQueue.294"), GameView.saveData.sessionKey+Messages.getMessage("MakeQueue.295"));
		message.retries = version;
		sender.send(message, true, false);
	}
	
	/**
	 * Opcode 38 request describing a stage entry: slot, stageId, version, charIndex, friendId and
	 * ChapterMap.mode are all sent raw. stageId is kept in retries and charIndex in sequence. The
	 * session key is put last, after the native value.
	 */
	final static synchronized void sendQuestPageRequest(RequestSender sender, int stageId, int charIndex, int friendId, int version) {
		RequestMessage message = sender.createMessage();
		prepareRequest(message, Messages.getMessage("MakeQueue.145"), 38, true, 10, FIRST_INDEX);
		message.params.put(Messages.getMessage("MakeQueue.146"), GameView.saveData.userId+Messages.getMessage("MakeQueue.147"));
		message.params.put(Messages.getMessage("MakeQueue.148"), GameView.saveData.currentSlot+Messages.getMessage("MakeQueue.149"));
		message.params.put(Messages.getMessage("MakeQueue.150"), stageId+Messages.getMessage("MakeQueue.151"));
		message.params.put(Messages.getMessage("MakeQueue.152"), version+Messages.getMessage("MakeQueue.153"));
		message.params.put(Messages.getMessage("MakeQueue.154"), charIndex+Messages.getMessage("MakeQueue.155"));
		message.params.put(Messages.getMessage("MakeQueue.156"), friendId+Messages.getMessage("MakeQueue.157"));
		message.params.put(Messages.getMessage("MakeQueue.158"), ChapterMap.mode+Messages.getMessage("MakeQueue.159"));
		message.retries = stageId;
		message.sequence = charIndex;
		// The native NET_QuestPage receives the same slot, stage, character and friend values that
		// were just put in params, and its int result is sent as one more param.
		int hcode = NativeUtils.NET_QuestPage(GameView.saveData.currentSlot, stageId, charIndex, friendId);
		message.params.put(Messages.getMessage("MakeQueue.160"), hcode+Messages.getMessage("MakeQueue.161"));
		message.params.put(Messages.getMessage("MakeQueue.162"), GameView.saveData.sessionKey+Messages.getMessage("MakeQueue.163"));
		sender.send(message, false, false);
	}
	
	/**
	 * Opcode 60060 request; playerId and accountId get a suffix, while signature and the session
	 * key are put exactly as given.
	 */
	final static synchronized void sendTextRequest(RequestSender sender, int playerId, int accountId, String signature) {
		RequestMessage message = sender.createMessage();
		prepareRequest(message, Messages.getMessage("MakeQueue.639"), 60060, false, 5, SECOND_INDEX);
		message.params.put(Messages.getMessage("MakeQueue.640"), GameView.saveData.userId+Messages.getMessage("MakeQueue.641"));
		message.params.put(Messages.getMessage("MakeQueue.642"), playerId+Messages.getMessage("MakeQueue.643"));
		message.params.put(Messages.getMessage("MakeQueue.644"), accountId+Messages.getMessage("MakeQueue.645"));
		message.params.put(Messages.getMessage("MakeQueue.646"), signature);
		message.params.put(Messages.getMessage("MakeQueue.647"), GameView.saveData.sessionKey);
		sender.send(message, false, false);
	}
	
	/**
	 * Opcode 53 request. charIndex must be a valid index into saveData.items because its item id
	 * is what is sent, and itemCode is sent with a suffix.
	 */
	final static synchronized void sendItemRequest(RequestSender sender, int charIndex, String itemCode) {
		RequestMessage message = sender.createMessage();
		prepareRequest(message, Messages.getMessage("MakeQueue.265"), 53, true, 10, FIRST_INDEX);
		message.params.put(Messages.getMessage("MakeQueue.266"), GameView.saveData.userId+Messages.getMessage("MakeQueue.267"));
		message.params.put(Messages.getMessage("MakeQueue.268"), GameView.saveData.items.get(charIndex).id+Messages.getMessage("MakeQueue.269"));
		message.params.put(Messages.getMessage("MakeQueue.270"), itemCode+Messages.getMessage("MakeQueue.271"));
		message.params.put(Messages.getMessage("MakeQueue.272"), GameView.saveData.sessionKey+Messages.getMessage("MakeQueue.273"));
		sender.send(message, true, false);
	}
	
	/**
	 * Opcode 60 request. The first numeric param is 50 plus index, so index 3 sends 53; charIndex
	 * is sent raw. charIndex is kept in retries and index in sequence.
	 */
	final static synchronized void sendNamedRequest(RequestSender sender, int charIndex, String name, String part, int index) {
		RequestMessage message = sender.createMessage();
		prepareRequest(message, Messages.getMessage("MakeQueue.315"), 60, true, 10, FIRST_INDEX);
		message.params.put(Messages.getMessage("MakeQueue.316"), GameView.saveData.userId+Messages.getMessage("MakeQueue.317"));
		message.params.put(Messages.getMessage("MakeQueue.318"), (50+index)+Messages.getMessage("MakeQueue.319"));
		message.params.put(Messages.getMessage("MakeQueue.320"), charIndex+Messages.getMessage("MakeQueue.321"));
		message.params.put(Messages.getMessage("MakeQueue.322"), name+Messages.getMessage("MakeQueue.323"));
		message.params.put(Messages.getMessage("MakeQueue.324"), part+Messages.getMessage("MakeQueue.325"));
		message.params.put(Messages.getMessage("MakeQueue.326"), GameView.saveData.sessionKey+Messages.getMessage("MakeQueue.327"));
		message.retries = charIndex;
		message.sequence = index;
		sender.send(message, true, false);
	}
	
	/**
	 * Opcode 92 request with THIRD_INDEX. The league, rank and partner strings each get a suffix,
	 * and pvpIndex is also stored in message.retries.
	 */
	final static synchronized void sendPvpEndRequest(RequestSender sender, int pvpIndex, String league, String rank, String partner) {
		RequestMessage message = sender.createMessage();
		prepareRequest(message, Messages.getMessage("MakeQueue.418"), 92, true, 10, THIRD_INDEX);
		message.params.put(Messages.getMessage("MakeQueue.419"), GameView.saveData.userId+Messages.getMessage("MakeQueue.420"));
		message.params.put(Messages.getMessage("MakeQueue.421"), pvpIndex+Messages.getMessage("MakeQueue.422"));
		message.params.put(Messages.getMessage("MakeQueue.423"), league+Messages.getMessage("MakeQueue.424"));
		message.params.put(Messages.getMessage("MakeQueue.425"), rank+Messages.getMessage("MakeQueue.426"));
		message.params.put(Messages.getMessage("MakeQueue.427"), partner+Messages.getMessage("MakeQueue.428"));
		// The native value depends only on pvpIndex and partner; league and rank are sent but not
		// passed to NET_PvpEndPage.
		int hcode = NativeUtils.NET_PvpEndPage(pvpIndex, partner);
		message.params.put(Messages.getMessage("MakeQueue.429"), hcode+Messages.getMessage("MakeQueue.430"));
		message.params.put(Messages.getMessage("MakeQueue.431"), GameView.saveData.sessionKey+Messages.getMessage("MakeQueue.432"));
		message.retries = pvpIndex;
		sender.send(message, true, false);
	}
	
	/**
	 * Sends both the local saveData.userId and the userId argument, a possibly different long,
	 * with sub-code -1 and a 10000 ms timeout.
	 */
	final static synchronized void sendIdRequest(RequestSender sender, long userId) {
		RequestMessage message = sender.createMessage();
		prepareRequest(message, Messages.getMessage("MakeQueue.53"), 22, false, 3, SECOND_INDEX);
		message.params.put(Messages.getMessage("MakeQueue.54"), GameView.saveData.userId+Messages.getMessage("MakeQueue.55"));
		message.params.put(Messages.getMessage("MakeQueue.56"), userId+Messages.getMessage("MakeQueue.57"));
		message.params.put(Messages.getMessage("MakeQueue.58"), GameView.saveData.sessionKey);
		sender.send(message, false, false);
	}
	
	/**
	 * Opcode 60020 request. goldAmount and someLevel are sent as params; mode is stored only in
	 * message.sequence. someLevel is also copied to retries and goldAmount to the long field time.
	 */
	final static synchronized void sendGoldRequest(RequestSender sender, long goldAmount, int someLevel, int mode) {
		RequestMessage message = sender.createMessage();
		prepareRequest(message, Messages.getMessage("MakeQueue.615"), 60020, false, 5, SECOND_INDEX);
		message.params.put(Messages.getMessage("MakeQueue.616"), GameView.saveData.userId+Messages.getMessage("MakeQueue.617"));
		message.params.put(Messages.getMessage("MakeQueue.618"), goldAmount+Messages.getMessage("MakeQueue.619"));
		message.params.put(Messages.getMessage("MakeQueue.620"), someLevel+Messages.getMessage("MakeQueue.621"));
		message.params.put(Messages.getMessage("MakeQueue.622"), GameView.saveData.sessionKey);
		message.retries = someLevel;
		message.time = goldAmount;
		message.sequence = mode;
		sender.send(message, false, false);
	}
	
	/**
	 * Opcode 96 request with THIRD_INDEX that sends the two long values and the session key but no
	 * user id.
	 */
	static synchronized void sendTwoValueRequest(RequestSender sender, long value1, long value2) {
		RequestMessage message = sender.createMessage();
		prepareRequest(message, Messages.getMessage("MakeQueue.450"), 96, true, 10, THIRD_INDEX);
		message.params.put(Messages.getMessage("MakeQueue.451"), value1+Messages.getMessage("MakeQueue.452"));
		message.params.put(Messages.getMessage("MakeQueue.453"), value2+Messages.getMessage("MakeQueue.454"));
		message.params.put(Messages.getMessage("MakeQueue.455"), GameView.saveData.sessionKey+Messages.getMessage("MakeQueue.456"));
		sender.send(message, true, false);
	}
	
	/**
	 * Opcode 0 request with sub-code 0, carrying the name and NetworkConstants.netPort but neither
	 * a user id nor a session key. It is not synchronized.
	 */
	final static void sendNameRequest(RequestSender sender, String name) {
		RequestMessage message = sender.createMessage();
		prepareRequest(message, Messages.getMessage("MakeQueue.3"), 0, true, 5, FIRST_INDEX);
		message.params.put(Messages.getMessage("MakeQueue.4"), name+Messages.getMessage("MakeQueue.5"));
		message.params.put(Messages.getMessage("MakeQueue.6"), NetworkConstants.netPort+Messages.getMessage("MakeQueue.7"));
		sender.send(message, true, false);
	}
	
	/**
	 * Opcode 21 request with SECOND_INDEX. The numeric code is sent as a param and also kept in
	 * retries; the signature gets a suffix and the session key is raw.
	 */
	final static synchronized void sendStringIntRequest(RequestSender sender, String signature, int numericCode) {
		RequestMessage message = sender.createMessage();
		prepareRequest(message, Messages.getMessage("MakeQueue.45"), 21, true, 10, SECOND_INDEX);
		message.params.put(Messages.getMessage("MakeQueue.46"), GameView.saveData.userId+Messages.getMessage("MakeQueue.47"));
		message.params.put(Messages.getMessage("MakeQueue.48"), numericCode+Messages.getMessage("MakeQueue.49"));
		message.params.put(Messages.getMessage("MakeQueue.50"), signature+Messages.getMessage("MakeQueue.51"));
		message.params.put(Messages.getMessage("MakeQueue.52"), GameView.saveData.sessionKey);
		message.retries = numericCode;
		sender.send(message, false, false);
	}
	
	/**
	 * Opcode 200 request. keyName is put raw as a param and also stored in message.token, while
	 * keyValue is sent with a suffix.
	 */
	final static synchronized void sendKeyLongRequest(RequestSender sender, String keyName, long keyValue) {
		RequestMessage message = sender.createMessage();
		prepareRequest(message, Messages.getMessage("MakeQueue.536"), 200, true, 5, FIRST_INDEX);
		message.params.put(Messages.getMessage("MakeQueue.537"), GameView.saveData.userId+Messages.getMessage("MakeQueue.538"));
		message.params.put(Messages.getMessage("MakeQueue.539"), keyValue+Messages.getMessage("MakeQueue.540"));
		message.params.put(Messages.getMessage("MakeQueue.541"), keyName);
		message.params.put(Messages.getMessage("MakeQueue.542"), GameView.saveData.sessionKey);
		message.token = keyName;
		sender.send(message, true, false);
	}
	
	/**
	 * Opcode 50000 request whose params are only the three given strings, put unchanged, without
	 * user id or session key.
	 */
	final static synchronized void sendThreeStringRequest(RequestSender sender, String key, String code, String notice) {
		RequestMessage message = sender.createMessage();
		prepareRequest(message, Messages.getMessage("MakeQueue.594"), 50000, false, 5, FIRST_INDEX);
		message.params.put(Messages.getMessage("MakeQueue.595"), key);
		message.params.put(Messages.getMessage("MakeQueue.596"), code);
		message.params.put(Messages.getMessage("MakeQueue.597"), notice);
		sender.send(message, false, false);
	}
	
	/**
	 * Opcode 11 request with user id and session key; sub-code 11.
	 */
	final static synchronized void sendSelectRequest(RequestSender sender) {
		RequestMessage message = sender.createMessage();
		prepareRequest(message, Messages.getMessage("MakeQueue.25"), 11, true, 10, FIRST_INDEX);
		message.params.put(Messages.getMessage("MakeQueue.26"), GameView.saveData.userId+Messages.getMessage("MakeQueue.27"));
		message.params.put(Messages.getMessage("MakeQueue.28"), GameView.saveData.sessionKey+Messages.getMessage("MakeQueue.29"));
		sender.send(message, true, false);
	}
	
	/**
	 * Opcode 41 request built from the current stage, slot, ChapterMap.mode, validateVersion and
	 * the map scene's elapsed value truncated to int. The session key is put before the native
	 * value, which is added last.
	 */
	final static synchronized void sendEndGameRequest(RequestSender sender, int validateVersion) {
		RequestMessage message = sender.createMessage();
		prepareRequest(message, Messages.getMessage("MakeQueue.104"), 41, true, 10, FIRST_INDEX);
		message.params.put(Messages.getMessage("MakeQueue.105"), GameView.saveData.userId+Messages.getMessage("MakeQueue.106"));
		message.params.put(Messages.getMessage("MakeQueue.107"), StageBattle.currentStage+Messages.getMessage("MakeQueue.108"));
		message.params.put(Messages.getMessage("MakeQueue.109"), GameView.saveData.currentSlot+Messages.getMessage("MakeQueue.110"));
		message.params.put(Messages.getMessage("MakeQueue.111"), ChapterMap.mode+Messages.getMessage("MakeQueue.112"));
		message.params.put(Messages.getMessage("MakeQueue.113"), validateVersion+Messages.getMessage("MakeQueue.114"));
		message.params.put(Messages.getMessage("MakeQueue.115"), GameView.saveData.sessionKey+Messages.getMessage("MakeQueue.116"));
		message.params.put(Messages.getMessage("MakeQueue.117"), (int) GameScene.activity.mapScene.elapsed+Messages.getMessage("MakeQueue.118"));
		// NET_EndGamePage takes the same five values that were sent as params, in the order stage,
		// mode, slot, validateVersion, elapsed, and its result is sent as an extra param.
		int hcode = NativeUtils.NET_EndGamePage(StageBattle.currentStage, ChapterMap.mode, GameView.saveData.currentSlot, validateVersion, (int) GameScene.activity.mapScene.elapsed);
		message.params.put(Messages.getMessage("MakeQueue.119"), hcode+Messages.getMessage("MakeQueue.120"));
		sender.send(message, true, false);
	}
	
	/**
	 * Opcode 49 request. selection is either -1 or an index into saveData.items; battleType is
	 * kept in retries and the raw selection in sequence.
	 */
	final static synchronized void sendSlotRequest(RequestSender sender, int selection, int battleType) {
		RequestMessage message = sender.createMessage();
		prepareRequest(message, Messages.getMessage("MakeQueue.218"), 49, true, 10, FIRST_INDEX);
		message.params.put(Messages.getMessage("MakeQueue.219"), GameView.saveData.userId+Messages.getMessage("MakeQueue.220"));
		message.params.put(Messages.getMessage("MakeQueue.221"), battleType+Messages.getMessage("MakeQueue.222"));
		
		// -1 is sent literally under its own key; any other selection is resolved to that item's
		// id under a different key, so it must be a valid index.
		if (selection == -1)
			message.params.put(Messages.getMessage("MakeQueue.223"), selection+Messages.getMessage("MakeQueue.224"));
		else
			message.params.put(Messages.getMessage("MakeQueue.225"), GameView.saveData.items.get(selection).id+Messages.getMessage("MakeQueue.226"));
		
		message.params.put(Messages.getMessage("MakeQueue.227"), GameView.saveData.sessionKey+Messages.getMessage("MakeQueue.228"));
		message.retries = battleType;
		message.sequence = selection;
		sender.send(message, true, false);
	}
	
	/**
	 * Opcode 64 request; the text and the channel id each get a suffix and are sent with the user
	 * id and session key.
	 */
	final static synchronized void sendChatRequest(RequestSender sender, int channelId, String message_) {
		RequestMessage message = sender.createMessage();
		prepareRequest(message, Messages.getMessage("MakeQueue.349"), 64, true, 10, FIRST_INDEX);
		message.params.put(Messages.getMessage("MakeQueue.350"), GameView.saveData.userId+Messages.getMessage("MakeQueue.351"));
		message.params.put(Messages.getMessage("MakeQueue.352"), message_+Messages.getMessage("MakeQueue.353"));
		message.params.put(Messages.getMessage("MakeQueue.354"), channelId+Messages.getMessage("MakeQueue.355"));
		message.params.put(Messages.getMessage("MakeQueue.356"), GameView.saveData.sessionKey+Messages.getMessage("MakeQueue.357"));
		sender.send(message, true, false);
	}
	
	/**
	 * Opcode 23 request with SECOND_INDEX carrying the long amount; the timeout of 3 becomes 10000
	 * ms.
	 */
	final static synchronized void sendAmountRequest(RequestSender sender, long amount) {
		RequestMessage message = sender.createMessage();
		prepareRequest(message, Messages.getMessage("MakeQueue.59"), 23, false, 3, SECOND_INDEX);
		message.params.put(Messages.getMessage("MakeQueue.60"), GameView.saveData.userId+Messages.getMessage("MakeQueue.61"));
		message.params.put(Messages.getMessage("MakeQueue.62"), amount+Messages.getMessage("MakeQueue.63"));
		message.params.put(Messages.getMessage("MakeQueue.64"), GameView.saveData.sessionKey);
		sender.send(message, false, false);
	}
	
	/**
	 * Opcode 10 request carrying the order number raw, GameView.pendingPurchaseInfo and
	 * NetworkConstants.netPort, with no user id or session key.
	 */
	final static synchronized void sendNoticeRequest(RequestSender sender, String orderNumber) {
		RequestMessage message = sender.createMessage();
		prepareRequest(message, Messages.getMessage("MakeQueue.9"), 10, true, 10, FIRST_INDEX);
		message.params.put(Messages.getMessage("MakeQueue.10"), orderNumber);
		message.params.put(Messages.getMessage("MakeQueue.11"), GameView.pendingPurchaseInfo);
		message.params.put(Messages.getMessage("MakeQueue.12"), NetworkConstants.netPort+Messages.getMessage("MakeQueue.13"));
		sender.send(message, true, false);
	}
	
	/**
	 * Opcode 84 request; keyData is sent with a suffix and also stored in message.token, and
	 * slotIndex goes only into retries.
	 */
	final static synchronized void sendKeyIndexRequest(RequestSender sender, String keyData, int slotIndex) {
		// An empty keyData sends nothing at all, and a null keyData throws at the length call.
		if (keyData.length() > 0) {
			RequestMessage message = sender.createMessage();
			prepareRequest(message, Messages.getMessage("MakeQueue.397"), 84, true, 10, FIRST_INDEX);
			message.params.put(Messages.getMessage("MakeQueue.398"), GameView.saveData.userId+Messages.getMessage("MakeQueue.399"));
			message.params.put(Messages.getMessage("MakeQueue.400"), keyData+Messages.getMessage("MakeQueue.401"));
			message.params.put(Messages.getMessage("MakeQueue.402"), GameView.saveData.sessionKey+Messages.getMessage("MakeQueue.403"));
			message.token = keyData;
			message.retries = slotIndex;
			sender.send(message, true, false);
		}
	}
	
	/**
	 * Opcode 12 request with user id and session key, sent with false as the second send argument.
	 */
	final static synchronized void sendRefreshRequest(RequestSender sender) {
		RequestMessage message = sender.createMessage();
		prepareRequest(message, Messages.getMessage("MakeQueue.30"), 12, true, 10, FIRST_INDEX);
		message.params.put(Messages.getMessage("MakeQueue.31"), GameView.saveData.userId+Messages.getMessage("MakeQueue.32"));
		message.params.put(Messages.getMessage("MakeQueue.33"), GameView.saveData.sessionKey+Messages.getMessage("MakeQueue.34"));
		sender.send(message, false, false);
	}
	
	/**
	 * Opcode 43 request pairing levelValue with the current slot and ChapterMap.mode.
	 */
	final static synchronized void sendLevelRequest(RequestSender sender, int levelValue) {
		RequestMessage message = sender.createMessage();
		prepareRequest(message, Messages.getMessage("MakeQueue.121"), 43, true, 10, FIRST_INDEX);
		message.params.put(Messages.getMessage("MakeQueue.122"), GameView.saveData.userId+Messages.getMessage("MakeQueue.123"));
		message.params.put(Messages.getMessage("MakeQueue.124"), levelValue+Messages.getMessage("MakeQueue.125"));
		message.params.put(Messages.getMessage("MakeQueue.126"), GameView.saveData.currentSlot+Messages.getMessage("MakeQueue.127"));
		message.params.put(Messages.getMessage("MakeQueue.128"), ChapterMap.mode+Messages.getMessage("MakeQueue.129"));
		message.params.put(Messages.getMessage("MakeQueue.130"), GameView.saveData.sessionKey+Messages.getMessage("MakeQueue.131"));
		sender.send(message, true, false);
	}
	
	/**
	 * Opcode 50 request that mirrors sendSlotRequest: -1 is sent literally and any other selection
	 * as an item id. indexValue is kept in retries and the raw selection in sequence.
	 */
	final static synchronized void sendSlotIndexRequest(RequestSender sender, int indexValue, int selection) {
		RequestMessage message = sender.createMessage();
		prepareRequest(message, Messages.getMessage("MakeQueue.229"), 50, true, 10, FIRST_INDEX);
		message.params.put(Messages.getMessage("MakeQueue.230"), GameView.saveData.userId+Messages.getMessage("MakeQueue.231"));
		message.params.put(Messages.getMessage("MakeQueue.232"), indexValue+Messages.getMessage("MakeQueue.233"));
		
		if (selection == -1)
			message.params.put(Messages.getMessage("MakeQueue.234"), selection+Messages.getMessage("MakeQueue.235"));
		else
			message.params.put(Messages.getMessage("MakeQueue.236"), GameView.saveData.items.get(selection).id+Messages.getMessage("MakeQueue.237"));
		
		message.params.put(Messages.getMessage("MakeQueue.238"), GameView.saveData.sessionKey+Messages.getMessage("MakeQueue.239"));
		message.retries = indexValue;
		message.sequence = selection;
		sender.send(message, true, false);
	}
	
	/**
	 * Opcode 24 request with SECOND_INDEX carrying the long score value and the raw session key.
	 */
	final static synchronized void sendScoreRequest(RequestSender sender, long scoreValue) {
		RequestMessage message = sender.createMessage();
		prepareRequest(message, Messages.getMessage("MakeQueue.65"), 24, false, 3, SECOND_INDEX);
		message.params.put(Messages.getMessage("MakeQueue.66"), GameView.saveData.userId+Messages.getMessage("MakeQueue.67"));
		message.params.put(Messages.getMessage("MakeQueue.68"), scoreValue+Messages.getMessage("MakeQueue.69"));
		message.params.put(Messages.getMessage("MakeQueue.70"), GameView.saveData.sessionKey);
		sender.send(message, false, false);
	}
	
	/**
	 * Opcode 15 request. profileData and the session key are put raw, and saveData.splashRadius,
	 * the current slot and GameView.marketType are sent with suffixes.
	 */
	final static synchronized void sendProfileRequest(RequestSender sender, String profileData) {
		RequestMessage message = sender.createMessage();
		prepareRequest(message, Messages.getMessage("MakeQueue.14"), 15, true, 5, FIRST_INDEX);
		message.params.put(Messages.getMessage("MakeQueue.15"), GameView.saveData.userId+Messages.getMessage("MakeQueue.16"));
		message.params.put(Messages.getMessage("MakeQueue.17"), profileData);
		message.params.put(Messages.getMessage("MakeQueue.18"), GameView.saveData.splashRadius+Messages.getMessage("MakeQueue.19"));
		message.params.put(Messages.getMessage("MakeQueue.20"), GameView.saveData.currentSlot+Messages.getMessage("MakeQueue.21"));
		message.params.put(Messages.getMessage("MakeQueue.22"), GameView.marketType+Messages.getMessage("MakeQueue.23"));
		message.params.put(Messages.getMessage("MakeQueue.24"), GameView.saveData.sessionKey);
		sender.send(message, true, false);
	}
	
	/**
	 * Opcode 60000 request carrying deviceId raw and version with a suffix; among the 600x0
	 * builders in this class it is the one that passes true to send.
	 */
	final static synchronized void sendTimedStringRequest(RequestSender sender, String deviceId, int version) {
		RequestMessage message = sender.createMessage();
		prepareRequest(message, Messages.getMessage("MakeQueue.603"), 60000, false, 5, SECOND_INDEX);
		message.params.put(Messages.getMessage("MakeQueue.604"), GameView.saveData.userId+Messages.getMessage("MakeQueue.605"));
		message.params.put(Messages.getMessage("MakeQueue.606"), deviceId);
		message.params.put(Messages.getMessage("MakeQueue.607"), version+Messages.getMessage("MakeQueue.608"));
		message.params.put(Messages.getMessage("MakeQueue.609"), GameView.saveData.sessionKey);
		sender.send(message, true, false);
	}
	
	/**
	 * Opcode 120 request with only the user id and session key.
	 */
	final static synchronized void sendTeamRequest(RequestSender sender) {
		RequestMessage message = sender.createMessage();
		prepareRequest(message, Messages.getMessage("MakeQueue.35"), 120, true, 10, FIRST_INDEX);
		message.params.put(Messages.getMessage("MakeQueue.36"), GameView.saveData.userId+Messages.getMessage("MakeQueue.37"));
		message.params.put(Messages.getMessage("MakeQueue.38"), GameView.saveData.sessionKey+Messages.getMessage("MakeQueue.39"));
		sender.send(message, true, false);
	}
	
	/**
	 * Opcode 44 request; keyValue, the current slot and ChapterMap.mode are sent, followed by a
	 * native value.
	 */
	final static synchronized void sendLevelIndexRequest(RequestSender sender, int keyValue) {
		RequestMessage message = sender.createMessage();
		prepareRequest(message, Messages.getMessage("MakeQueue.132"), 44, true, 10, FIRST_INDEX);
		message.params.put(Messages.getMessage("MakeQueue.133"), GameView.saveData.userId+Messages.getMessage("MakeQueue.134"));
		message.params.put(Messages.getMessage("MakeQueue.135"), keyValue+Messages.getMessage("MakeQueue.136"));
		message.params.put(Messages.getMessage("MakeQueue.137"), GameView.saveData.currentSlot+Messages.getMessage("MakeQueue.138"));
		message.params.put(Messages.getMessage("MakeQueue.139"), ChapterMap.mode+Messages.getMessage("MakeQueue.140"));
		message.params.put(Messages.getMessage("MakeQueue.141"), GameView.saveData.sessionKey+Messages.getMessage("MakeQueue.142"));
		// NET_EndGamePage is given keyValue in the stage position and zeros for the last two
		// inputs.
		int hcode = NativeUtils.NET_EndGamePage(keyValue, ChapterMap.mode, GameView.saveData.currentSlot, 0, 0);
		message.params.put(Messages.getMessage("MakeQueue.143"), hcode+Messages.getMessage("MakeQueue.144"));
		sender.send(message, true, false);
	}
	
	/**
	 * Opcode 59 request whose main param is one joined list of eight item ids or -1 values
	 * describing a formation. boardIndex is kept in retries and characterIndex in sequence.
	 */
	final static synchronized void sendBoardRequest(RequestSender sender, int boardIndex, int characterIndex) {
		RequestMessage message = sender.createMessage();
		prepareRequest(message, Messages.getMessage("MakeQueue.249"), 59, true, 10, FIRST_INDEX);
		String charList = Messages.getMessage("MakeQueue.250");
		
		// Builds the 2x4 formation list, replacing the slot at boardIndex with characterIndex
		for (int row = 0; row < 2; row++) {
			for (int col = 0; col < 4; col++) {
				// Slots are numbered row*4+col, so boardIndex 5 is row 1, column 1, and boardIndex
				// values outside 0 to 7 replace no slot.
				if (boardIndex == row*4+col) {
					// A negative characterIndex clears the chosen slot by writing -1; otherwise it
					// must be a valid index into saveData.items.
					if (characterIndex >= 0) {
						charList += GameView.saveData.items.get(characterIndex).id;
					} else {
						charList += -1;
					}
				} else if (GameView.saveData.debuffLevels[col][row] >= 0) {
					charList += GameView.saveData.items.get(GameView.saveData.debuffLevels[col][row]).id;
				} else {
					charList += -1;
				}
				
				// The separator follows every entry except the last slot (row 1, column 3), so
				// eight entries are joined by seven separators.
				if ((col != 3) || (row != 1)) {
					charList += Messages.getMessage("MakeQueue.251");
				}
			}
		}
		
		message.params.put(Messages.getMessage("MakeQueue.252"), charList+Messages.getMessage("MakeQueue.253"));
		message.params.put(Messages.getMessage("MakeQueue.254"), GameView.saveData.sessionKey+Messages.getMessage("MakeQueue.255"));
		message.retries = boardIndex;
		message.sequence = characterIndex;
		sender.send(message, true, false);
	}
	
	/**
	 * Opcode 26 request sending the grade value with a suffix and saveData.name and the session
	 * key raw.
	 */
	final static synchronized void sendGradeRequest(RequestSender sender, long gradeValue) {
		RequestMessage message = sender.createMessage();
		prepareRequest(message, Messages.getMessage("MakeQueue.71"), 26, false, 3, SECOND_INDEX);
		message.params.put(Messages.getMessage("MakeQueue.72"), GameView.saveData.userId+Messages.getMessage("MakeQueue.73"));
		message.params.put(Messages.getMessage("MakeQueue.74"), gradeValue+Messages.getMessage("MakeQueue.75"));
		message.params.put(Messages.getMessage("MakeQueue.76"), GameView.saveData.name);
		message.params.put(Messages.getMessage("MakeQueue.77"), GameView.saveData.sessionKey);
		sender.send(message, false, false);
	}
	
	/**
	 * Opcode 20 request; userName is sent raw and also stored in message.token.
	 */
	final static synchronized void sendUserKeyRequest(RequestSender sender, String userName) {
		RequestMessage message = sender.createMessage();
		prepareRequest(message, Messages.getMessage("MakeQueue.40"), 20, true, 10, SECOND_INDEX);
		message.params.put(Messages.getMessage("MakeQueue.41"), GameView.saveData.userId+Messages.getMessage("MakeQueue.42"));
		message.params.put(Messages.getMessage("MakeQueue.43"), userName);
		message.params.put(Messages.getMessage("MakeQueue.44"), GameView.saveData.sessionKey);
		message.token = userName;
		sender.send(message, false, false);
	}
	
	/**
	 * Opcode 27 request whose only param is the user id; no session key is sent.
	 */
	final static synchronized void sendPingRequest(RequestSender sender) {
		RequestMessage message = sender.createMessage();
		prepareRequest(message, Messages.getMessage("MakeQueue.78"), 27, false, 3, SECOND_INDEX);
		message.params.put(Messages.getMessage("MakeQueue.79"), GameView.saveData.userId+Messages.getMessage("MakeQueue.80"));
		sender.send(message, false, false);
	}
	
	/**
	 * Opcode 37 request sending itemIndex raw together with saveData.tutorialFlags.
	 */
	final static synchronized void sendItemCountRequest(RequestSender sender, int itemIndex) {
		RequestMessage message = sender.createMessage();
		prepareRequest(message, Messages.getMessage("MakeQueue.164"), 37, true, 10, FIRST_INDEX);
		message.params.put(Messages.getMessage("MakeQueue.165"), GameView.saveData.userId+Messages.getMessage("MakeQueue.166"));
		message.params.put(Messages.getMessage("MakeQueue.167"), itemIndex+Messages.getMessage("MakeQueue.168"));
		message.params.put(Messages.getMessage("MakeQueue.169"), GameView.saveData.tutorialFlags+Messages.getMessage("MakeQueue.170"));
		message.params.put(Messages.getMessage("MakeQueue.171"), GameView.saveData.sessionKey+Messages.getMessage("MakeQueue.172"));
		sender.send(message, false, false);
	}
	
	/**
	 * Opcode 54 request; both char1 and char2 must be valid indexes into saveData.items, as their
	 * item ids are what is sent.
	 */
	final static synchronized void sendPairRequest(RequestSender sender, int char1, int char2) {
		RequestMessage message = sender.createMessage();
		prepareRequest(message, Messages.getMessage("MakeQueue.274"), 54, true, 10, FIRST_INDEX);
		message.params.put(Messages.getMessage("MakeQueue.275"), GameView.saveData.userId+Messages.getMessage("MakeQueue.276"));
		message.params.put(Messages.getMessage("MakeQueue.277"), GameView.saveData.items.get(char1).id+Messages.getMessage("MakeQueue.278"));
		message.params.put(Messages.getMessage("MakeQueue.279"), GameView.saveData.items.get(char2).id+Messages.getMessage("MakeQueue.280"));
		message.params.put(Messages.getMessage("MakeQueue.281"), GameView.saveData.sessionKey+Messages.getMessage("MakeQueue.282"));
		sender.send(message, true, false);
	}
	
	/**
	 * Opcode 83 request sending the long timestamp value with user id and session key.
	 */
	final static synchronized void sendTimestampRequest(RequestSender sender, long tsValue) {
		RequestMessage message = sender.createMessage();
		prepareRequest(message, Messages.getMessage("MakeQueue.390"), 83, true, 10, FIRST_INDEX);
		message.params.put(Messages.getMessage("MakeQueue.391"), GameView.saveData.userId+Messages.getMessage("MakeQueue.392"));
		message.params.put(Messages.getMessage("MakeQueue.393"), tsValue+Messages.getMessage("MakeQueue.394"));
		message.params.put(Messages.getMessage("MakeQueue.395"), GameView.saveData.sessionKey+Messages.getMessage("MakeQueue.396"));
		sender.send(message, true, false);
	}
	
	/**
	 * Opcode 57 request sending the message code string with a suffix.
	 */
	final static synchronized void sendMessageRequest(RequestSender sender, String messageCode) {
		RequestMessage message = sender.createMessage();
		prepareRequest(message, Messages.getMessage("MakeQueue.303"), 57, true, 10, FIRST_INDEX);
		message.params.put(Messages.getMessage("MakeQueue.304"), GameView.saveData.userId+Messages.getMessage("MakeQueue.305"));
		message.params.put(Messages.getMessage("MakeQueue.306"), messageCode+Messages.getMessage("MakeQueue.307"));
		message.params.put(Messages.getMessage("MakeQueue.308"), GameView.saveData.sessionKey+Messages.getMessage("MakeQueue.309"));
		sender.send(message, true, false);
	}
	
	/**
	 * Opcode 500 request with only the user id and no session key, sub-code -1.
	 */
	final static synchronized void sendBoostRequest(RequestSender sender) {
		RequestMessage message = sender.createMessage();
		prepareRequest(message, Messages.getMessage("MakeQueue.81"), 500, false, 5, FIRST_INDEX);
		message.params.put(Messages.getMessage("MakeQueue.82"), GameView.saveData.userId+Messages.getMessage("MakeQueue.83"));
		sender.send(message, false, false);
	}
	
	/**
	 * Opcode 39 request with slot, ChapterMap.mode and chapterValue; chapterValue also goes into
	 * retries, and setting it between the puts does not change the params.
	 */
	final static synchronized void sendChapterRequest(RequestSender sender, int chapterValue) {
		RequestMessage message = sender.createMessage();
		prepareRequest(message, Messages.getMessage("MakeQueue.173"), 39, true, 10, FIRST_INDEX);
		message.params.put(Messages.getMessage("MakeQueue.174"), GameView.saveData.userId+Messages.getMessage("MakeQueue.175"));
		message.params.put(Messages.getMessage("MakeQueue.176"), GameView.saveData.currentSlot+Messages.getMessage("MakeQueue.177"));
		message.params.put(Messages.getMessage("MakeQueue.178"), ChapterMap.mode+Messages.getMessage("MakeQueue.179"));
		message.params.put(Messages.getMessage("MakeQueue.180"), chapterValue+Messages.getMessage("MakeQueue.181"));
		message.retries = chapterValue;
		message.params.put(Messages.getMessage("MakeQueue.182"), GameView.saveData.sessionKey+Messages.getMessage("MakeQueue.183"));
		sender.send(message, false, false);
	}
	
	/**
	 * Opcode 70 request; rankValue is kept in retries and codeValue in sequence, and both are also
	 * sent.
	 */
	final static synchronized void sendRankRequest(RequestSender sender, int rankValue, int codeValue) {
		RequestMessage message = sender.createMessage();
		prepareRequest(message, Messages.getMessage("MakeQueue.358"), 70, true, 10, FIRST_INDEX);
		message.params.put(Messages.getMessage("MakeQueue.359"), GameView.saveData.userId+Messages.getMessage("MakeQueue.360"));
		message.params.put(Messages.getMessage("MakeQueue.361"), rankValue+Messages.getMessage("MakeQueue.362"));
		message.params.put(Messages.getMessage("MakeQueue.363"), codeValue+Messages.getMessage("MakeQueue.364"));
		message.params.put(Messages.getMessage("MakeQueue.365"), GameView.saveData.sessionKey+Messages.getMessage("MakeQueue.366"));
		message.retries = rankValue;
		message.sequence = codeValue;
		sender.send(message, true, false);
	}
	
	/**
	 * Opcode 95 request with THIRD_INDEX carrying the long time value.
	 */
	static synchronized void sendTimeRequest(RequestSender sender, long timeValue) {
		RequestMessage message = sender.createMessage();
		prepareRequest(message, Messages.getMessage("MakeQueue.443"), 95, true, 10, THIRD_INDEX);
		message.params.put(Messages.getMessage("MakeQueue.444"), GameView.saveData.userId+Messages.getMessage("MakeQueue.445"));
		message.params.put(Messages.getMessage("MakeQueue.446"), timeValue+Messages.getMessage("MakeQueue.447"));
		message.params.put(Messages.getMessage("MakeQueue.448"), GameView.saveData.sessionKey+Messages.getMessage("MakeQueue.449"));
		sender.send(message, true, false);
	}
	
	/**
	 * Opcode 300 request, sharing its opcode with sendCheckRequest but with a different path;
	 * mailData raw is its only param.
	 */
	final static synchronized void sendMailRequest(RequestSender sender, String mailData) {
		RequestMessage message = sender.createMessage();
		prepareRequest(message, Messages.getMessage("MakeQueue.592"), 300, true, 10, FIRST_INDEX);
		message.params.put(Messages.getMessage("MakeQueue.593"), mailData);
		sender.send(message, false, false);
	}
	
	/**
	 * Opcode 30 request with user id and raw session key and a timeout lifted from 3 to 10000 ms.
	 */
	final static synchronized void sendStartRequest(RequestSender sender) {
		RequestMessage message = sender.createMessage();
		prepareRequest(message, Messages.getMessage("MakeQueue.84"), 30, false, 3, FIRST_INDEX);
		message.params.put(Messages.getMessage("MakeQueue.85"), GameView.saveData.userId+Messages.getMessage("MakeQueue.86"));
		message.params.put(Messages.getMessage("MakeQueue.87"), GameView.saveData.sessionKey);
		sender.send(message, false, false);
	}
	
	/**
	 * Opcode 45 request with current slot and optionValue; optionValue is also kept in retries.
	 */
	final static synchronized void sendUnitRequest(RequestSender sender, int optionValue) {
		RequestMessage message = sender.createMessage();
		prepareRequest(message, Messages.getMessage("MakeQueue.184"), 45, true, 10, FIRST_INDEX);
		message.params.put(Messages.getMessage("MakeQueue.185"), GameView.saveData.userId+Messages.getMessage("MakeQueue.186"));
		message.params.put(Messages.getMessage("MakeQueue.187"), GameView.saveData.currentSlot+Messages.getMessage("MakeQueue.188"));
		message.params.put(Messages.getMessage("MakeQueue.189"), optionValue+Messages.getMessage("MakeQueue.190"));
		message.params.put(Messages.getMessage("MakeQueue.191"), GameView.saveData.sessionKey+Messages.getMessage("MakeQueue.192"));
		message.retries = optionValue;
		sender.send(message, true, false);
	}
	
	/**
	 * Opcode 81 request; posValue goes to retries and seqValue to sequence, and both are also
	 * sent.
	 */
	final static synchronized void sendPositionRequest(RequestSender sender, int posValue, int seqValue) {
		RequestMessage message = sender.createMessage();
		prepareRequest(message, Messages.getMessage("MakeQueue.381"), 81, true, 10, FIRST_INDEX);
		message.params.put(Messages.getMessage("MakeQueue.382"), GameView.saveData.userId+Messages.getMessage("MakeQueue.383"));
		message.params.put(Messages.getMessage("MakeQueue.384"), posValue+Messages.getMessage("MakeQueue.385"));
		message.params.put(Messages.getMessage("MakeQueue.386"), seqValue+Messages.getMessage("MakeQueue.387"));
		message.params.put(Messages.getMessage("MakeQueue.388"), GameView.saveData.sessionKey+Messages.getMessage("MakeQueue.389"));
		message.retries = posValue;
		message.sequence = seqValue;
		sender.send(message, true, false);
	}
	
	/**
	 * Opcode 100 request whose only param is the long season value, without user id or session
	 * key.
	 */
	static synchronized void sendSeasonRequest(RequestSender sender, long seasonValue) {
		RequestMessage message = sender.createMessage();
		prepareRequest(message, Messages.getMessage("MakeQueue.481"), 100, true, 10, THIRD_INDEX);
		message.params.put(Messages.getMessage("MakeQueue.482"), seasonValue+Messages.getMessage("MakeQueue.483"));
		sender.send(message, true, false);
	}
	
	/**
	 * Opcode 60010 request sending accountKey and the session key raw.
	 */
	final static synchronized void sendAccountRequest(RequestSender sender, String accountKey) {
		RequestMessage message = sender.createMessage();
		prepareRequest(message, Messages.getMessage("MakeQueue.610"), 60010, false, 5, SECOND_INDEX);
		message.params.put(Messages.getMessage("MakeQueue.611"), GameView.saveData.userId+Messages.getMessage("MakeQueue.612"));
		message.params.put(Messages.getMessage("MakeQueue.613"), accountKey);
		message.params.put(Messages.getMessage("MakeQueue.614"), GameView.saveData.sessionKey);
		sender.send(message, false, false);
	}
	
	/**
	 * Opcode 32 request with no params at all and sub-code -1.
	 */
	final static synchronized void sendCloseRequest(RequestSender sender) {
		RequestMessage message = sender.createMessage();
		prepareRequest(message, Messages.getMessage("MakeQueue.92"), 32, false, 3, FIRST_INDEX);
		sender.send(message, false, false);
	}
	
	/**
	 * Opcode 46 request with slot and stageId; stageId is also kept in retries.
	 */
	final static synchronized void sendStageRequest(RequestSender sender, int stageId) {
		RequestMessage message = sender.createMessage();
		prepareRequest(message, Messages.getMessage("MakeQueue.193"), 46, true, 10, FIRST_INDEX);
		message.params.put(Messages.getMessage("MakeQueue.194"), GameView.saveData.userId+Messages.getMessage("MakeQueue.195"));
		message.params.put(Messages.getMessage("MakeQueue.196"), GameView.saveData.currentSlot+Messages.getMessage("MakeQueue.197"));
		message.params.put(Messages.getMessage("MakeQueue.198"), stageId+Messages.getMessage("MakeQueue.199"));
		message.params.put(Messages.getMessage("MakeQueue.200"), GameView.saveData.sessionKey+Messages.getMessage("MakeQueue.201"));
		message.retries = stageId;
		sender.send(message, true, false);
	}
	
	/**
	 * Opcode 91-range request with THIRD_INDEX; priorityValue is put before flagValue, the reverse
	 * of the argument order, and neither is stored in a message field.
	 */
	final static synchronized void sendPriorityRequest(RequestSender sender, int flagValue, int priorityValue) {
		RequestMessage message = sender.createMessage();
		prepareRequest(message, Messages.getMessage("MakeQueue.404"), 90, true, 10, THIRD_INDEX);
		message.params.put(Messages.getMessage("MakeQueue.405"), GameView.saveData.userId+Messages.getMessage("MakeQueue.406"));
		message.params.put(Messages.getMessage("MakeQueue.407"), priorityValue+Messages.getMessage("MakeQueue.408"));
		message.params.put(Messages.getMessage("MakeQueue.409"), flagValue+Messages.getMessage("MakeQueue.410"));
		message.params.put(Messages.getMessage("MakeQueue.411"), GameView.saveData.sessionKey+Messages.getMessage("MakeQueue.412"));
		sender.send(message, true, false);
	}
	
	/**
	 * Opcode 101 request with the long count value and the session key but no user id.
	 */
	static synchronized void sendCountRequest(RequestSender sender, long countValue) {
		RequestMessage message = sender.createMessage();
		prepareRequest(message, Messages.getMessage("MakeQueue.484"), 101, true, 10, THIRD_INDEX);
		message.params.put(Messages.getMessage("MakeQueue.485"), countValue+Messages.getMessage("MakeQueue.486"));
		message.params.put(Messages.getMessage("MakeQueue.487"), GameView.saveData.sessionKey+Messages.getMessage("MakeQueue.488"));
		sender.send(message, true, false);
	}
	
	/**
	 * Opcode 70100 request sending submitKey and the session key raw.
	 */
	final static synchronized void sendSubmitRequest(RequestSender sender, String submitKey) {
		RequestMessage message = sender.createMessage();
		prepareRequest(message, Messages.getMessage("MakeQueue.674"), 70100, false, 5, FIRST_INDEX);
		message.params.put(Messages.getMessage("MakeQueue.675"), GameView.saveData.userId+Messages.getMessage("MakeQueue.676"));
		message.params.put(Messages.getMessage("MakeQueue.677"), submitKey);
		message.params.put(Messages.getMessage("MakeQueue.678"), GameView.saveData.sessionKey);
		sender.send(message, false, false);
	}
	
	/**
	 * Opcode 51 request sending one param per equipped position, six in all, each key built from a
	 * base key plus the position number 0 to 5.
	 */
	final static synchronized void sendHistoryRequest(RequestSender sender) {
		RequestMessage message = sender.createMessage();
		prepareRequest(message, Messages.getMessage("MakeQueue.240"), 51, true, 10, FIRST_INDEX);
		message.params.put(Messages.getMessage("MakeQueue.241"), GameView.saveData.userId+Messages.getMessage("MakeQueue.242"));
		
		for (int i = 0; i < 6; i++) {
			// An empty position, -1 in FormationPanel.equipped, is sent as -1 under one base key;
			// a filled one is looked up in saveData.items and sent under another, so non-negative
			// entries must be valid indexes.
			if (FormationPanel.equipped[i] == -1) {
				message.params.put(Messages.getMessage("MakeQueue.243")+i, FormationPanel.equipped[i]+Messages.getMessage("MakeQueue.244"));
			} else {
				message.params.put(Messages.getMessage("MakeQueue.245")+i, GameView.saveData.items.get(FormationPanel.equipped[i]).id+Messages.getMessage("MakeQueue.246"));
			}
		}
		
		message.params.put(Messages.getMessage("MakeQueue.247"), GameView.saveData.sessionKey+Messages.getMessage("MakeQueue.248"));
		sender.send(message, true, false);
	}
	
	/**
	 * Opcode 47 request with slot and tierValue; tierValue is also kept in retries.
	 */
	final static synchronized void sendTierRequest(RequestSender sender, int tierValue) {
		RequestMessage message = sender.createMessage();
		prepareRequest(message, Messages.getMessage("MakeQueue.202"), 47, true, 10, FIRST_INDEX);
		message.params.put(Messages.getMessage("MakeQueue.203"), GameView.saveData.userId+Messages.getMessage("MakeQueue.204"));
		message.params.put(Messages.getMessage("MakeQueue.205"), GameView.saveData.currentSlot+Messages.getMessage("MakeQueue.206"));
		message.params.put(Messages.getMessage("MakeQueue.207"), tierValue+Messages.getMessage("MakeQueue.208"));
		message.params.put(Messages.getMessage("MakeQueue.209"), GameView.saveData.sessionKey+Messages.getMessage("MakeQueue.210"));
		message.retries = tierValue;
		sender.send(message, true, false);
	}

	/**
	 * Opcode 10010 request; pageValue is copied into message.size and indexValue into
	 * message.status besides being sent.
	 */
	static synchronized void sendPageIndexRequest(RequestSender sender, int pageValue, int indexValue) {
		RequestMessage message = sender.createMessage();
		prepareRequest(message, Messages.getMessage("MakeQueue.499"), 10010, true, 10, FIRST_INDEX);
		message.params.put(Messages.getMessage("MakeQueue.500"), GameView.saveData.userId+Messages.getMessage("MakeQueue.501"));
		message.params.put(Messages.getMessage("MakeQueue.502"), pageValue+Messages.getMessage("MakeQueue.503"));
		message.params.put(Messages.getMessage("MakeQueue.504"), indexValue+Messages.getMessage("MakeQueue.505"));
		message.params.put(Messages.getMessage("MakeQueue.506"), GameView.saveData.sessionKey+Messages.getMessage("MakeQueue.507"));
		message.size = pageValue;
		message.status = indexValue;
		sender.send(message, true, false);
	}
		
	/**
	 * Opcode 60030 request carrying the long money value and the raw session key.
	 */
	final static synchronized void sendMoneyRequest(RequestSender sender, long moneyValue) {
		RequestMessage message = sender.createMessage();
		prepareRequest(message, Messages.getMessage("MakeQueue.623"), 60030, false, 5, SECOND_INDEX);
		message.params.put(Messages.getMessage("MakeQueue.624"), GameView.saveData.userId+Messages.getMessage("MakeQueue.625"));
		message.params.put(Messages.getMessage("MakeQueue.626"), moneyValue+Messages.getMessage("MakeQueue.627"));
		message.params.put(Messages.getMessage("MakeQueue.628"), GameView.saveData.sessionKey);
		sender.send(message, false, false);
	}
	
	/**
	 * Opcode 58 request with only the user id and session key.
	 */
	final static synchronized void sendFriendRequest(RequestSender sender) {
		RequestMessage message = sender.createMessage();
		prepareRequest(message, Messages.getMessage("MakeQueue.310"), 58, true, 10, FIRST_INDEX);
		message.params.put(Messages.getMessage("MakeQueue.311"), GameView.saveData.userId+Messages.getMessage("MakeQueue.312"));
		message.params.put(Messages.getMessage("MakeQueue.313"), GameView.saveData.sessionKey+Messages.getMessage("MakeQueue.314"));
		sender.send(message, true, false);
	}

	
	/**
	 * Opcode 48 request with seatValue, also kept in retries.
	 */
	final static synchronized void sendSeatRequest(RequestSender sender, int seatValue) {
		RequestMessage message = sender.createMessage();
		prepareRequest(message, Messages.getMessage("MakeQueue.211"), 48, true, 10, FIRST_INDEX);
		message.params.put(Messages.getMessage("MakeQueue.212"), GameView.saveData.userId+Messages.getMessage("MakeQueue.213"));
		message.params.put(Messages.getMessage("MakeQueue.214"), seatValue+Messages.getMessage("MakeQueue.215"));
		message.params.put(Messages.getMessage("MakeQueue.216"), GameView.saveData.sessionKey+Messages.getMessage("MakeQueue.217"));
		message.retries = seatValue;
		sender.send(message, true, false);
	}
	
	/**
	 * Opcode 602 request sending the session key, valueA, valueB and a native encoding of their
	 * sum.
	 */
	final static synchronized void sendEncodedRequest(RequestSender sender, int valueA, int valueB) {
		RequestMessage message = sender.createMessage();
		prepareRequest(message, Messages.getMessage("MakeQueue.682"), 602, false, 5, FIRST_INDEX);
		message.params.put(Messages.getMessage("MakeQueue.683"), GameView.saveData.sessionKey+Messages.getMessage("MakeQueue.684"));
		message.params.put(Messages.getMessage("MakeQueue.685"), valueA+Messages.getMessage("MakeQueue.686"));
		message.params.put(Messages.getMessage("MakeQueue.687"), valueB+Messages.getMessage("MakeQueue.688"));
		// The sum is int arithmetic, so 3 and 4 encode 7, and a sum past Integer.MAX_VALUE wraps
		// to a negative value before encoding.
		int encoded = NativeUtils.Net_Encode(valueA + valueB);
		message.params.put(Messages.getMessage("MakeQueue.689"), encoded+Messages.getMessage("MakeQueue.690"));
		sender.send(message, true, false);
	}
	
	/**
	 * Opcode 60050 request; balanceValue is sent and also copied into the long field time.
	 */
	final static synchronized void sendBalanceRequest(RequestSender sender, long balanceValue) {
		RequestMessage message = sender.createMessage();
		prepareRequest(message, Messages.getMessage("MakeQueue.633"), 60050, false, 5, SECOND_INDEX);
		message.params.put(Messages.getMessage("MakeQueue.634"), GameView.saveData.userId+Messages.getMessage("MakeQueue.635"));
		message.params.put(Messages.getMessage("MakeQueue.636"), balanceValue+Messages.getMessage("MakeQueue.637"));
		message.params.put(Messages.getMessage("MakeQueue.638"), GameView.saveData.sessionKey);
		message.time = balanceValue;
		sender.send(message, false, false);
	}
	
	/**
	 * Opcode 63 request with only the user id and session key.
	 */
	final static synchronized void sendWinRequest(RequestSender sender) {
		RequestMessage message = sender.createMessage();
		prepareRequest(message, Messages.getMessage("MakeQueue.344"), 63, true, 10, FIRST_INDEX);
		message.params.put(Messages.getMessage("MakeQueue.345"), GameView.saveData.userId+Messages.getMessage("MakeQueue.346"));
		message.params.put(Messages.getMessage("MakeQueue.347"), GameView.saveData.sessionKey+Messages.getMessage("MakeQueue.348"));
		sender.send(message, true, false);
	}
	
	/**
	 * Opcode 52 request; slotId must be a valid index into saveData.items and is kept in retries.
	 */
	final static synchronized void sendDeckRequest(RequestSender sender, int slotId) {
		RequestMessage message = sender.createMessage();
		prepareRequest(message, Messages.getMessage("MakeQueue.256"), 52, true, 10, FIRST_INDEX);
		message.params.put(Messages.getMessage("MakeQueue.257"), GameView.saveData.userId+Messages.getMessage("MakeQueue.258"));
		message.params.put(Messages.getMessage("MakeQueue.259"), GameView.saveData.items.get(slotId).id+Messages.getMessage("MakeQueue.260"));
		// (slotLevel+1)%2 sends 1 for level 0 and 0 for level 1; with Java remainder a level of -2
		// gives -1.
		message.params.put(Messages.getMessage("MakeQueue.261"), ((GameView.saveData.items.get(slotId).slotLevel+1)%2)+Messages.getMessage("MakeQueue.262"));
		message.params.put(Messages.getMessage("MakeQueue.263"), GameView.saveData.sessionKey+Messages.getMessage("MakeQueue.264"));
		message.retries = slotId;
		sender.send(message, true, false);
	}
	
	/**
	 * Opcode 60090 request carrying the long diamond value and the raw session key.
	 */
	final static synchronized void sendDiamondRequest(RequestSender sender, long diamondValue) {
		RequestMessage message = sender.createMessage();
		prepareRequest(message, Messages.getMessage("MakeQueue.658"), 60090, false, 5, SECOND_INDEX);
		message.params.put(Messages.getMessage("MakeQueue.659"), GameView.saveData.userId+Messages.getMessage("MakeQueue.660"));
		message.params.put(Messages.getMessage("MakeQueue.661"), diamondValue+Messages.getMessage("MakeQueue.662"));
		message.params.put(Messages.getMessage("MakeQueue.663"), GameView.saveData.sessionKey);
		sender.send(message, false, false);
	}
	
	/**
	 * Opcode 91 request with THIRD_INDEX and only user id and session key.
	 */
	final static synchronized void sendRoomRequest(RequestSender sender) {
		RequestMessage message = sender.createMessage();
		prepareRequest(message, Messages.getMessage("MakeQueue.413"), 91, true, 10, THIRD_INDEX);
		message.params.put(Messages.getMessage("MakeQueue.414"), GameView.saveData.userId+Messages.getMessage("MakeQueue.415"));
		message.params.put(Messages.getMessage("MakeQueue.416"), GameView.saveData.sessionKey+Messages.getMessage("MakeQueue.417"));
		sender.send(message, true, false);
	}
	
	/**
	 * Opcode 56 request; recordValue must be a valid index into saveData.items, whose item id is
	 * sent.
	 */
	final static synchronized void sendRecordRequest(RequestSender sender, int recordValue) {
		RequestMessage message = sender.createMessage();
		prepareRequest(message, Messages.getMessage("MakeQueue.296"), 56, true, 10, FIRST_INDEX);
		message.params.put(Messages.getMessage("MakeQueue.297"), GameView.saveData.userId+Messages.getMessage("MakeQueue.298"));
		message.params.put(Messages.getMessage("MakeQueue.299"), GameView.saveData.items.get(recordValue).id+Messages.getMessage("MakeQueue.300"));
		message.params.put(Messages.getMessage("MakeQueue.301"), GameView.saveData.sessionKey+Messages.getMessage("MakeQueue.302"));
		sender.send(message, true, false);
	}
	
	/**
	 * Opcode 93 request with THIRD_INDEX and only user id and session key.
	 */
	static synchronized void sendLobbyRequest(RequestSender sender) {
		RequestMessage message = sender.createMessage();
		prepareRequest(message, Messages.getMessage("MakeQueue.433"), 93, true, 10, THIRD_INDEX);
		message.params.put(Messages.getMessage("MakeQueue.434"), GameView.saveData.userId+Messages.getMessage("MakeQueue.435"));
		message.params.put(Messages.getMessage("MakeQueue.436"), GameView.saveData.sessionKey+Messages.getMessage("MakeQueue.437"));
		sender.send(message, true, false);
	}
	
	/**
	 * Opcode 61 request; questValue indexes saveData.protectedStats, whose stamp is sent, and is
	 * kept in retries.
	 */
	final static synchronized void sendQuestRequest(RequestSender sender, int questValue) {
		RequestMessage message = sender.createMessage();
		prepareRequest(message, Messages.getMessage("MakeQueue.328"), 61, true, 10, FIRST_INDEX);
		message.params.put(Messages.getMessage("MakeQueue.329"), GameView.saveData.userId+Messages.getMessage("MakeQueue.330"));
		message.params.put(Messages.getMessage("MakeQueue.331"), GameView.saveData.protectedStats.get(questValue).stamp+Messages.getMessage("MakeQueue.332"));
		// Same toggle as in sendDeckRequest, applied to limit: 0 sends 1 and 1 sends 0.
		message.params.put(Messages.getMessage("MakeQueue.333"), ((GameView.saveData.protectedStats.get(questValue).limit+1)%2)+Messages.getMessage("MakeQueue.334"));
		message.params.put(Messages.getMessage("MakeQueue.335"), GameView.saveData.sessionKey+Messages.getMessage("MakeQueue.336"));
		message.retries = questValue;
		sender.send(message, true, false);
	}
	
	/**
	 * Opcode 94 request with THIRD_INDEX and only user id and session key.
	 */
	static synchronized void sendReadyRequest(RequestSender sender) {
		RequestMessage message = sender.createMessage();
		prepareRequest(message, Messages.getMessage("MakeQueue.438"), 94, true, 10, THIRD_INDEX);
		message.params.put(Messages.getMessage("MakeQueue.439"), GameView.saveData.userId+Messages.getMessage("MakeQueue.440"));
		message.params.put(Messages.getMessage("MakeQueue.441"), GameView.saveData.sessionKey+Messages.getMessage("MakeQueue.442"));
		sender.send(message, true, false);
	}
	
	/**
	 * Opcode 62 request sending the stamp of protectedStats entry searchValue, which must be in
	 * range.
	 */
	final static synchronized void sendSearchRequest(RequestSender sender, int searchValue) {
		RequestMessage message = sender.createMessage();
		prepareRequest(message, Messages.getMessage("MakeQueue.337"), 62, true, 10, FIRST_INDEX);
		message.params.put(Messages.getMessage("MakeQueue.338"), GameView.saveData.userId+Messages.getMessage("MakeQueue.339"));
		message.params.put(Messages.getMessage("MakeQueue.340"), GameView.saveData.protectedStats.get(searchValue).stamp+Messages.getMessage("MakeQueue.341"));
		message.params.put(Messages.getMessage("MakeQueue.342"), GameView.saveData.sessionKey+Messages.getMessage("MakeQueue.343"));
		sender.send(message, true, false);
	}
	
	/**
	 * Opcode 99 request with THIRD_INDEX, sent with false as the second send argument.
	 */
	static synchronized void sendLeaveRequest(RequestSender sender) {
		RequestMessage message = sender.createMessage();
		prepareRequest(message, Messages.getMessage("MakeQueue.471"), 99, true, 10, THIRD_INDEX);
		message.params.put(Messages.getMessage("MakeQueue.472"), GameView.saveData.userId+Messages.getMessage("MakeQueue.473"));
		message.params.put(Messages.getMessage("MakeQueue.474"), GameView.saveData.sessionKey+Messages.getMessage("MakeQueue.475"));
		sender.send(message, false, false);
	}
	
	/**
	 * Opcode 71 request with creditValue, also kept in retries.
	 */
	final static synchronized void sendCreditRequest(RequestSender sender, int creditValue) {
		RequestMessage message = sender.createMessage();
		prepareRequest(message, Messages.getMessage("MakeQueue.367"), 71, true, 10, FIRST_INDEX);
		message.params.put(Messages.getMessage("MakeQueue.368"), GameView.saveData.userId+Messages.getMessage("MakeQueue.369"));
		message.params.put(Messages.getMessage("MakeQueue.370"), creditValue+Messages.getMessage("MakeQueue.371"));
		message.params.put(Messages.getMessage("MakeQueue.372"), GameView.saveData.sessionKey+Messages.getMessage("MakeQueue.373"));
		message.retries = creditValue;
		sender.send(message, true, false);
	}
	
	/**
	 * Opcode 113 request with THIRD_INDEX and only user id and session key, sent with false as the
	 * second send argument.
	 */
	static synchronized void sendInviteRequest(RequestSender sender) {
		RequestMessage message = sender.createMessage();
		prepareRequest(message, Messages.getMessage("MakeQueue.476"), 113, true, 10, THIRD_INDEX);
		message.params.put(Messages.getMessage("MakeQueue.477"), GameView.saveData.userId+Messages.getMessage("MakeQueue.478"));
		message.params.put(Messages.getMessage("MakeQueue.479"), GameView.saveData.sessionKey+Messages.getMessage("MakeQueue.480"));
		sender.send(message, false, false);
	}
	
	/**
	 * Opcode 72 request; the healValue argument is sent and kept in retries.
	 */
	final static synchronized void sendTradeRequest(RequestSender sender, int healValue) {
		RequestMessage message = sender.createMessage();
		prepareRequest(message, Messages.getMessage("MakeQueue.374"), 72, true, 10, FIRST_INDEX);
		message.params.put(Messages.getMessage("MakeQueue.375"), GameView.saveData.userId+Messages.getMessage("MakeQueue.376"));
		message.params.put(Messages.getMessage("MakeQueue.377"), healValue+Messages.getMessage("MakeQueue.378"));
		message.params.put(Messages.getMessage("MakeQueue.379"), GameView.saveData.sessionKey+Messages.getMessage("MakeQueue.380"));
		message.retries = healValue;
		sender.send(message, true, false);
	}
	
	/**
	 * Opcode 10000 request with user id and session key, sent with false as the second send
	 * argument.
	 */
	static synchronized void sendHintRequest(RequestSender sender) {
		RequestMessage message = sender.createMessage();
		prepareRequest(message, Messages.getMessage("MakeQueue.489"), 10000, true, 10, FIRST_INDEX);
		message.params.put(Messages.getMessage("MakeQueue.490"), GameView.saveData.userId+Messages.getMessage("MakeQueue.491"));
		message.params.put(Messages.getMessage("MakeQueue.492"), GameView.saveData.sessionKey+Messages.getMessage("MakeQueue.493"));
		sender.send(message, false, false);
	}
	
	/**
	 * Opcode 97 request with THIRD_INDEX carrying betValue; no message field is set.
	 */
	static synchronized void sendBetRequest(RequestSender sender, int betValue) {
		RequestMessage message = sender.createMessage();
		prepareRequest(message, Messages.getMessage("MakeQueue.457"), 97, true, 10, THIRD_INDEX);
		message.params.put(Messages.getMessage("MakeQueue.458"), GameView.saveData.userId+Messages.getMessage("MakeQueue.459"));
		message.params.put(Messages.getMessage("MakeQueue.460"), betValue+Messages.getMessage("MakeQueue.461"));
		message.params.put(Messages.getMessage("MakeQueue.462"), GameView.saveData.sessionKey+Messages.getMessage("MakeQueue.463"));
		sender.send(message, true, false);
	}
	
	/**
	 * Opcode 10001 request with only user id and session key.
	 */
	static synchronized void sendKickRequest(RequestSender sender) {
		RequestMessage message = sender.createMessage();
		prepareRequest(message, Messages.getMessage("MakeQueue.494"), 10001, true, 10, FIRST_INDEX);
		message.params.put(Messages.getMessage("MakeQueue.495"), GameView.saveData.userId+Messages.getMessage("MakeQueue.496"));
		message.params.put(Messages.getMessage("MakeQueue.497"), GameView.saveData.sessionKey+Messages.getMessage("MakeQueue.498"));
		sender.send(message, false, false);
	}
	
	/**
	 * Opcode 98 request with THIRD_INDEX; rewardValue is sent and kept in retries.
	 */
	static synchronized void sendRewardIndexRequest(RequestSender sender, int rewardValue) {
		RequestMessage message = sender.createMessage();
		prepareRequest(message, Messages.getMessage("MakeQueue.464"), 98, true, 10, THIRD_INDEX);
		message.params.put(Messages.getMessage("MakeQueue.465"), GameView.saveData.userId+Messages.getMessage("MakeQueue.466"));
		message.params.put(Messages.getMessage("MakeQueue.467"), rewardValue+Messages.getMessage("MakeQueue.468"));
		message.params.put(Messages.getMessage("MakeQueue.469"), GameView.saveData.sessionKey+Messages.getMessage("MakeQueue.470"));
		message.retries = rewardValue;
		sender.send(message, true, false);
	}
	
	/**
	 * Opcode 112 request with only user id and session key.
	 */
	final static synchronized void sendUnlockRequest(RequestSender sender) {
		RequestMessage message = sender.createMessage();
		prepareRequest(message, Messages.getMessage("MakeQueue.531"), 112, true, 10, FIRST_INDEX);
		message.params.put(Messages.getMessage("MakeQueue.532"), GameView.saveData.userId+Messages.getMessage("MakeQueue.533"));
		message.params.put(Messages.getMessage("MakeQueue.534"), GameView.saveData.sessionKey+Messages.getMessage("MakeQueue.535"));
		sender.send(message, false, false);
	}
	
	/**
	 * Opcode 10011 request; rollValue is sent and copied into message.size.
	 */
	static synchronized void sendCollectRequest(RequestSender sender, int rollValue) {
		RequestMessage message = sender.createMessage();
		prepareRequest(message, Messages.getMessage("MakeQueue.508"), 10011, true, 10, FIRST_INDEX);
		message.params.put(Messages.getMessage("MakeQueue.509"), GameView.saveData.userId+Messages.getMessage("MakeQueue.510"));
		message.params.put(Messages.getMessage("MakeQueue.511"), rollValue+Messages.getMessage("MakeQueue.512"));
		message.params.put(Messages.getMessage("MakeQueue.513"), GameView.saveData.sessionKey+Messages.getMessage("MakeQueue.514"));
		message.size = rollValue;
		sender.send(message, true, false);
	}
	
	/**
	 * Opcode 201 request sending a display text, a JSON array built from Network.pendingItems and
	 * the raw session key.
	 */
	final static synchronized void sendPlayerListRequest(RequestSender sender) {
		RequestMessage message = sender.createMessage();
		// The default text is looked up before prepareRequest and is kept for any loginType other
		// than 0 or 1.
		String text = Messages.getMessage("MakeQueue.543");
		prepareRequest(message, Messages.getMessage("MakeQueue.544"), 201, true, 5, FIRST_INDEX);
		message.params.put(Messages.getMessage("MakeQueue.545"), GameView.saveData.userId+Messages.getMessage("MakeQueue.546"));
		
		JSONArray jsonArray = new JSONArray();
		
		// Each pending item becomes one JSON object with a single host field; an object whose put
		// throws is still appended, empty.
		for (int i = 0; i < Network.pendingItems.size(); i++) {
			JSONObject tempObj = new JSONObject();
			
			try {
				tempObj.put(Messages.getMessage("MakeQueue.547"), Network.pendingItems.get(i).host);
			} catch (Exception e) {
			}
			
			jsonArray.put(tempObj);
		}
		
		// loginType 0 and 1 each append a different suffix to saveData.name; no other value
		// changes the text.
		switch (GameView.loginType) {
			case 0:
				text = GameView.saveData.name+Messages.getMessage("MakeQueue.548");
				break;
			case 1:
				text = GameView.saveData.name+Messages.getMessage("MakeQueue.549");
				break;
		}
		
		message.params.put(Messages.getMessage("MakeQueue.550"), text);
		message.params.put(Messages.getMessage("MakeQueue.551"), jsonArray.toString());
		message.params.put(Messages.getMessage("MakeQueue.552"), GameView.saveData.sessionKey);
		sender.send(message, true, false);
	}
	
	/**
	 * Opcode 110 request carrying voteValue; no message field is set.
	 */
	static synchronized void sendVoteRequest(RequestSender sender, int voteValue) {
		RequestMessage message = sender.createMessage();
		prepareRequest(message, Messages.getMessage("MakeQueue.515"), 110, true, 10, FIRST_INDEX);
		message.params.put(Messages.getMessage("MakeQueue.516"), GameView.saveData.userId+Messages.getMessage("MakeQueue.517"));
		message.params.put(Messages.getMessage("MakeQueue.518"), voteValue+Messages.getMessage("MakeQueue.519"));
		message.params.put(Messages.getMessage("MakeQueue.520"), GameView.saveData.sessionKey+Messages.getMessage("MakeQueue.521"));
		sender.send(message, true, false);
	}
	
	/**
	 * Opcode 202 request with only user id and session key.
	 */
	final static synchronized void sendSkillRequest(RequestSender sender) {
		RequestMessage message = sender.createMessage();
		prepareRequest(message, Messages.getMessage("MakeQueue.553"), 202, true, 10, FIRST_INDEX);
		message.params.put(Messages.getMessage("MakeQueue.554"), GameView.saveData.userId+Messages.getMessage("MakeQueue.555"));
		message.params.put(Messages.getMessage("MakeQueue.556"), GameView.saveData.sessionKey+Messages.getMessage("MakeQueue.557"));
		sender.send(message, true, false);
	}
	
	/**
	 * Opcode 111 request sending upgradeValue and its native encoding; unlike sendEncodedRequest
	 * the value is encoded directly, not summed.
	 */
	static synchronized void sendUpgradeRequest(RequestSender sender, int upgradeValue) {
		RequestMessage message = sender.createMessage();
		prepareRequest(message, Messages.getMessage("MakeQueue.522"), 111, true, 10, FIRST_INDEX);
		message.params.put(Messages.getMessage("MakeQueue.523"), GameView.saveData.userId+Messages.getMessage("MakeQueue.524"));
		message.params.put(Messages.getMessage("MakeQueue.525"), upgradeValue+Messages.getMessage("MakeQueue.526"));
		message.params.put(Messages.getMessage("MakeQueue.527"), GameView.saveData.sessionKey+Messages.getMessage("MakeQueue.528"));
		int encoded = NativeUtils.Net_Encode(upgradeValue);
		message.params.put(Messages.getMessage("MakeQueue.529"), encoded+Messages.getMessage("MakeQueue.530"));
		sender.send(message, true, false);
	}
	
	/**
	 * Opcode 38 request, the same opcode as sendQuestPageRequest but with sub-code -1, built from
	 * NetworkController.slots, which needs at least four entries.
	 */
	final static synchronized void sendSnapshotRequest(RequestSender sender) {
		RequestMessage message = sender.createMessage();
		prepareRequest(message, Messages.getMessage("MakeQueue.565"), 38, false, 5, FIRST_INDEX);
		message.params.put(Messages.getMessage("MakeQueue.566"), GameView.saveData.currentSlot+Messages.getMessage("MakeQueue.567"));
		message.params.put(Messages.getMessage("MakeQueue.568"), NetworkController.slots[FIRST_INDEX]+Messages.getMessage("MakeQueue.569"));
		message.params.put(Messages.getMessage("MakeQueue.570"), NetworkController.slots[SECOND_INDEX]+Messages.getMessage("MakeQueue.571"));
		message.params.put(Messages.getMessage("MakeQueue.572"), NetworkController.slots[THIRD_INDEX]+Messages.getMessage("MakeQueue.573"));
		message.params.put(Messages.getMessage("MakeQueue.574"), NetworkController.slots[3]+Messages.getMessage("MakeQueue.575"));
		message.params.put(Messages.getMessage("MakeQueue.576"), ChapterMap.mode+Messages.getMessage("MakeQueue.577"));
		message.params.put(Messages.getMessage("MakeQueue.578"), GameView.saveData.userId+Messages.getMessage("MakeQueue.579"));
		message.params.put(Messages.getMessage("MakeQueue.580"), GameView.saveData.sessionKey);
		
		// The native call takes the current slot and slots 0, 2 and 3; slot 1 is sent as a param
		// but not passed to NET_QuestPage.
		int result = NativeUtils.NET_QuestPage(GameView.saveData.currentSlot, NetworkController.slots[FIRST_INDEX], NetworkController.slots[THIRD_INDEX], NetworkController.slots[3]);
		message.params.put(Messages.getMessage("MakeQueue.581"), result+Messages.getMessage("MakeQueue.582"));
		message.retries = NetworkController.slots[FIRST_INDEX];
		message.sequence = NetworkController.slots[THIRD_INDEX];
		// lastSnapshotTime is set to -1 on the sender before the send call.
		sender.lastSnapshotTime = -1;
		sender.send(message, false, false);
	}
	
	/**
	 * Opcode 121 request with replyValue, also kept in retries.
	 */
	final static synchronized void sendReplyRequest(RequestSender sender, int replyValue) {
		RequestMessage message = sender.createMessage();
		prepareRequest(message, Messages.getMessage("MakeQueue.558"), 121, true, 10, FIRST_INDEX);
		message.params.put(Messages.getMessage("MakeQueue.559"), GameView.saveData.userId+Messages.getMessage("MakeQueue.560"));
		message.params.put(Messages.getMessage("MakeQueue.561"), replyValue+Messages.getMessage("MakeQueue.562"));
		message.params.put(Messages.getMessage("MakeQueue.563"), GameView.saveData.sessionKey+Messages.getMessage("MakeQueue.564"));
		message.retries = replyValue;
		sender.send(message, true, false);
	}
	
	/**
	 * Opcode 80 request that turns the first sender.batchCount rows of sender.items into JSON
	 * objects, sums their values, sends the sum's native encoding, and resets the batch state on
	 * the sender.
	 */
	final static synchronized void sendBatchRequest(RequestSender sender) {
		RequestMessage message = sender.createMessage();
		prepareRequest(message, Messages.getMessage("MakeQueue.583"), 80, false, 5, FIRST_INDEX);
		int sum = 0;
		JSONArray jsonArray = new JSONArray();
		// Rows 0 to batchCount-1 are read, so batchCount must not exceed the number of rows in
		// sender.items; a count of 0 sends an empty array and a sum of 0.
		for (int i = 0; i < sender.batchCount; i++) {
			JSONObject tempObj = new JSONObject();

			// A JSON error stops filling this entry; the entry is still added
			for (int j = 0; j < 3; j++) {
				try {
					tempObj.put(FIELD_NAMES[j], sender.items[i][j]);
					// The sum grows only after a successful put; rows {1,2,3} and {4,5,6} give 21.
					// It is an int and wraps on overflow.
					sum += sender.items[i][j];
				} catch (Exception e) {
					break;
				}
			}

			jsonArray.put(tempObj);
		}

		message.params.put(Messages.getMessage("MakeQueue.584"), GameView.saveData.userId+Messages.getMessage("MakeQueue.585"));
		message.params.put(Messages.getMessage("MakeQueue.586"), jsonArray.toString());
		message.params.put(Messages.getMessage("MakeQueue.587"), GameView.saveData.sessionKey);
		// NativeUtils.MissionHashCode is put as it is, with no suffix appended.
		message.params.put(Messages.getMessage("MakeQueue.588"), NativeUtils.MissionHashCode);
		int encoded = NativeUtils.Net_MissionEncode(sum);
		message.params.put(Messages.getMessage("MakeQueue.589"), encoded+Messages.getMessage("MakeQueue.590"));
		// batchCount and lastBatchTime are reset before send, so the rows just packed are not
		// counted again by a later call.
		sender.batchCount = 0;
		sender.lastBatchTime = -1;
		sender.send(message, false, false);
	}
	
	/**
	 * Opcode 60040 request with user id and raw session key; retryValue is only stored in
	 * message.retries.
	 */
	final static synchronized void sendRetryRequest(RequestSender sender, int retryValue) {
		RequestMessage message = sender.createMessage();
		prepareRequest(message, Messages.getMessage("MakeQueue.629"), 60040, false, 5, SECOND_INDEX);
		message.params.put(Messages.getMessage("MakeQueue.630"), GameView.saveData.userId+Messages.getMessage("MakeQueue.631"));
		message.params.put(Messages.getMessage("MakeQueue.632"), GameView.saveData.sessionKey);
		message.retries = retryValue;
		sender.send(message, false, false);
	}
	
	/**
	 * Opcode 300 request with no params and sub-code 300, sharing its opcode with sendMailRequest.
	 */
	final static synchronized void sendCheckRequest(RequestSender sender) {
		RequestMessage message = sender.createMessage();
		prepareRequest(message, Messages.getMessage("MakeQueue.591"), 300, true, 10, FIRST_INDEX);
		sender.send(message, false, false);
	}
	
	/**
	 * Opcode 70000 request sending ackValue, which is also kept in retries.
	 */
	final static synchronized void sendAckRequest(RequestSender sender, int ackValue) {
		RequestMessage message = sender.createMessage();
		prepareRequest(message, Messages.getMessage("MakeQueue.668"), 70000, false, 5, FIRST_INDEX);
		message.params.put(Messages.getMessage("MakeQueue.669"), GameView.saveData.userId+Messages.getMessage("MakeQueue.670"));
		message.params.put(Messages.getMessage("MakeQueue.671"), ackValue+Messages.getMessage("MakeQueue.672"));
		message.params.put(Messages.getMessage("MakeQueue.673"), GameView.saveData.sessionKey);
		message.retries = ackValue;
		sender.send(message, false, false);
	}
	
	/**
	 * Opcode 50010 request sending GameView.pendingPurchaseInfo and the session key raw.
	 */
	final static synchronized void sendPurchaseRequest(RequestSender sender) {
		RequestMessage message = sender.createMessage();
		prepareRequest(message, Messages.getMessage("MakeQueue.598"), 50010, false, 5, FIRST_INDEX);
		message.params.put(Messages.getMessage("MakeQueue.599"), GameView.saveData.userId+Messages.getMessage("MakeQueue.600"));
		message.params.put(Messages.getMessage("MakeQueue.601"), GameView.pendingPurchaseInfo);
		message.params.put(Messages.getMessage("MakeQueue.602"), GameView.saveData.sessionKey);
		sender.send(message, false, false);
	}
	
	/**
	 * Opcode 603 request whose only param is the session key; claimValue is stored only in
	 * retries.
	 */
	final static synchronized void sendClaimRequest(RequestSender sender, int claimValue) {
		RequestMessage message = sender.createMessage();
		prepareRequest(message, Messages.getMessage("MakeQueue.691"), 603, false, 5, FIRST_INDEX);
		message.params.put(Messages.getMessage("MakeQueue.692"), GameView.saveData.sessionKey+Messages.getMessage("MakeQueue.693"));
		message.retries = claimValue;
		sender.send(message, true, false);
	}
	
	/**
	 * Opcode 60070 request with user id and raw session key and sub-code -1.
	 */
	final static synchronized void sendDropRequest(RequestSender sender) {
		RequestMessage message = sender.createMessage();
		prepareRequest(message, Messages.getMessage("MakeQueue.648"), 60070, false, 5, SECOND_INDEX);
		message.params.put(Messages.getMessage("MakeQueue.649"), GameView.saveData.userId+Messages.getMessage("MakeQueue.650"));
		message.params.put(Messages.getMessage("MakeQueue.651"), GameView.saveData.sessionKey);
		sender.send(message, false, false);
	}
	
	/**
	 * Opcode 605 request sending the session key and assignValue, which is also kept in retries.
	 */
	final static synchronized void sendAssignRequest(RequestSender sender, int assignValue) {
		RequestMessage message = sender.createMessage();
		prepareRequest(message, Messages.getMessage("MakeQueue.697"), 605, false, 5, FIRST_INDEX);
		message.params.put(Messages.getMessage("MakeQueue.698"), GameView.saveData.sessionKey+Messages.getMessage("MakeQueue.699"));
		message.params.put(Messages.getMessage("MakeQueue.700"), assignValue+Messages.getMessage("MakeQueue.701"));
		message.retries = assignValue;
		sender.send(message, true, false);
	}
}
