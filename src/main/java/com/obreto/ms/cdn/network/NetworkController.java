/*
 * Wraps one static RequestSender so game code can queue server requests through static calls. The
 * constructor builds that sender with capacity 200 and batch size 20, then hands it to a
 * RequestWorker together with the receive listener. Most static methods forward their arguments to
 * a RequestQueueBuilder method; mission rows and snapshots go straight to the sender. Because
 * connection is static and set only in the constructor, a NetworkController must exist before any
 * static method is used, and a new instance replaces the sender that every later call uses.
 */
package com.obreto.ms.cdn.network;

import com.obreto.ms.battle.GameView;

public class NetworkController {
	GameView context;
	ReceiveProcessor listener;
	
	/**
	 * Built from the listener and the sender created just above it in the constructor.
	 */
	RequestWorker dispatcher;
	public static RequestSender connection;
	
	/**
	 * 300000 ms is five minutes.
	 */
	public static int timeoutMillis = 300000;
	/**
	 * Filled by scheduleSnapshot in the order w, h, gold, hold; public, so other code can read the
	 * latest values.
	 */
	public static int[] slots = new int[4];
	/**
	 * A shared buffer reused by every addMissionRow call, so its contents are always the last row
	 * written.
	 */
	static int[] missionRow = new int[3];
		
	public NetworkController(GameView ctx, ReceiveProcessor l) {
		context = ctx;
		listener = l;
		
		// Overwrites the static sender; until a constructor has run, connection is null and each
		// static method below passes null along.
		connection = new RequestSender();
		connection.setCapacity(200);
		connection.setBatchSize(20);

		dispatcher = new RequestWorker(listener, connection);
	}
	
	public static void reset() {
		RequestQueueBuilder.sendRefreshRequest(connection);
	}
	
	public static void setPriority(int _idx) {
		RequestQueueBuilder.sendStatusRequest(connection, _idx);
	}

	public static void setRetries(int _c) {
		RequestQueueBuilder.sendRewardIndexRequest(connection, _c);
	}

	public static void setHost(String _url) {
		RequestQueueBuilder.sendUserKeyRequest(connection, _url);
	}


	public static void setMode(int mode) {
		RequestQueueBuilder.sendBetRequest(connection, mode);
	}


	public static void setWindow(int _c, int size) {
		RequestQueueBuilder.sendPriorityRequest(connection, _c, size);
	}

	public static void setRange(int startIdx, int endIdx, int startIdx2, int size) {
		RequestQueueBuilder.sendQuestPageRequest(connection, startIdx, endIdx, startIdx2, size);
	}

	public static void setDelay(long curTm) {
		RequestQueueBuilder.sendTimeRequest(connection, curTm);
	}
	
	public static void setBufferSize(int _c) {
		RequestQueueBuilder.sendItemCountRequest(connection, _c);
	}
	
	/**
	 * The row's three values are stored in the static missionRow array, and that array is passed to
	 * addMissionRow together with ttl.
	 */
	public static void addMissionRow(int w0, int w1, int w2, int ttl) {
		missionRow[0] = w0;
		missionRow[1] = w1;
		missionRow[2] = w2;
		// A later call overwrites the same three entries before passing the array to the sender
		// again.
		connection.addMissionRow(missionRow, ttl);
	}
	
	/**
	 * Only remain is passed to scheduleSnapshot; the other four values are written first to the public
	 * static slots array.
	 */
	public static void scheduleSnapshot(int w, int h, int gold, int hold, int remain) {
		slots[0] = w;
		slots[1] = h;
		slots[2] = gold;
		slots[3] = hold;
		// slots is written before the sender is called, so code that reads slots during
		// scheduleSnapshot sees the new values.
		connection.scheduleSnapshot(remain);
	}
	
	public static void setLevel(int lvl) {
		RequestQueueBuilder.sendClaimRequest(connection, lvl);
	}

	public static void setRegion() {
		RequestQueueBuilder.sendInviteRequest(connection);
	}

	public static void setTimeout(long value) {
		RequestQueueBuilder.sendTimestampRequest(connection, value);
	}

	public static void send(long session, int recID, int bet) {
		RequestQueueBuilder.sendGoldRequest(connection, session, recID, bet);
	}

	public static void flush() {
		RequestQueueBuilder.sendPingRequest(connection);
	}
	
	public static void setPath(String _user) {
		RequestQueueBuilder.sendAccountRequest(connection, _user);
	}
	
	public static void setCredentials(String _user, String _pwd, String _from) {
		RequestQueueBuilder.sendThreeStringRequest(connection, _user, _pwd, _from);
	}

	public static void open() {
		RequestQueueBuilder.sendLobbyRequest(connection);
	}

	public static void setPair(int _slot, int key) {
		RequestQueueBuilder.sendPageIndexRequest(connection, _slot, key);
	}

	public static void pause() {
		RequestQueueBuilder.sendLeaveRequest(connection);
	}

	public static void setLimit() {
		RequestQueueBuilder.sendHintRequest(connection);
	}

	public static void cancel() {
		RequestQueueBuilder.sendKickRequest(connection);
	}

	public static void retry() {
		RequestQueueBuilder.sendUnlockRequest(connection);
	}

	public static void commit() {
		RequestQueueBuilder.sendBoostRequest(connection);
	}

	public static void clear() {
		RequestQueueBuilder.sendTimedPlayerRequest(connection);
	}

	public static void abort() {
		RequestQueueBuilder.sendTimedBonusRequest(connection);
	}

	public static void finish() {
		RequestQueueBuilder.sendSkipRequest(connection);
	}
	
	public static void setConfig(int _slot, int key) {
		RequestQueueBuilder.sendSlotIndexRequest(connection, _slot, key);
	}
}
