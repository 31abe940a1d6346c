/*
 * Holds the game's request machinery and gives the rest of the game static methods for queueing
 * requests. The constructor builds a receive processor shared by both controllers, a request
 * sender with capacity 5 and a worker over both, then stores the sender in the static sink. Nearly
 * every static method hands sink and its own arguments to RequestQueueBuilder, so the statics use
 * whatever sink the most recent construction created. A few methods check game state or set flags
 * before queueing.
 */
package com.obreto.ms.cdn.network;

import com.obreto.ms.battle.GameScene;
import com.obreto.ms.battle.GameView;

import java.util.ArrayList;

public class Network {
	/**
	 * Two controller objects built over the same receiver; only their constructors are used here,
	 * though retryConnection resumes each one's static queue.
	 */
	NetworkController2 sendController;
	NetworkController netController;
	ReceiveProcessor receiver;
	GameView game;
	int retryCount;
	RequestWorker worker;
	/**
	 * Shared by every static send method and replaced on each construction.
	 */
	public static RequestSender sink;

	/**
	 * Host names collected by addItem and emptied by clearItems.
	 */
	static ArrayList<HostInfo> pendingItems;
	static int mode;

	/**
	 * Rebuilds every static as well: sink, pendingItems, mode back to -1 and
	 * NetworkConstants.isActive to false, so a second Network replaces what the static methods
	 * use.
	 */
	public Network(GameView gameView) {
		game = gameView;
		receiver = new ReceiveProcessor(game);
		sendController = new NetworkController2(game, receiver);
		netController = new NetworkController(game, receiver);
		sink = new RequestSender();
		sink.setCapacity(5);
		// The worker gets the same receiver as both controllers, and the sink just sized.
		worker = new RequestWorker(receiver, sink);
		mode = -1;
		NetworkConstants.isActive = false;
		pendingItems = new ArrayList<HostInfo>();
	}

	public static void sendBattleRequest(int sc) {
		// Shares its builder method with sendBattleAltRequest; only the final argument differs, 40
		// here and 42 there.
		RequestQueueBuilder.sendBattleRequest(sink, sc, 40);
	}

	/**
	 * Like most send methods, this one checks nothing itself and passes its arguments to the
	 * builder in the order received.
	 */
	public static void sendSlotRequest(int t, int si) {
		RequestQueueBuilder.sendSlotRequest(sink, t, si);
	}

	public static void sendPageRequest(int shortParam1, int shortParam2, int shortParam3) {
		RequestQueueBuilder.sendPageRequest(sink, shortParam1, shortParam2, shortParam3);
	}

	public static void sendQuestPageRequest(int shortParam1, int shortParam2, int shortParam3, int shortParam4) {
		RequestQueueBuilder.sendQuestPageRequest(sink, shortParam1, shortParam2, shortParam3, shortParam4);
	}

	public static void sendTextRequest(int sc, int shortParam1, String stringParam) {
		RequestQueueBuilder.sendTextRequest(sink, sc, shortParam1, stringParam);
	}

	public static void sendItemRequest(int si, String stringParam) {
		RequestQueueBuilder.sendItemRequest(sink, si, stringParam);
	}

	public static void sendNamedRequest(int shortParam, String str1, String str2, int shortParam2) {
		RequestQueueBuilder.sendNamedRequest(sink, shortParam, str1, str2, shortParam2);
	}

	public static void sendPvpEndRequest(int winVal, String r1, String r2, String r3) {
		RequestQueueBuilder.sendPvpEndRequest(sink, winVal, r1, r2, r3);
	}

	public static void sendIdRequest(long longParam) {
		RequestQueueBuilder.sendIdRequest(sink, longParam);
	}

	public static void sendGoldRequest(long longParam, int adj, int fixed) {
		RequestQueueBuilder.sendGoldRequest(sink, longParam, adj, fixed);
	}

	public static void sendTwoValueRequest(long longParam1, long longParam2) {
		RequestQueueBuilder.sendTwoValueRequest(sink, longParam1, longParam2);
	}

	public static void sendNameRequest(String stringParam) {
		RequestQueueBuilder.sendNameRequest(sink, stringParam);
	}

	public static void sendStringIntRequest(String stringParam, int shortParam) {
		RequestQueueBuilder.sendStringIntRequest(sink, stringParam, shortParam);
	}

	public static void sendKeyLongRequest(String key, long longParam) {
		RequestQueueBuilder.sendKeyLongRequest(sink, key, longParam);
	}

	/**
	 * The network-error dialog's retry: each queue sends its held request again.
	 */
	public void retryConnection() {
		sink.resume();
		NetworkController.connection.resume();
		NetworkController2.sendQueue.resume();
	}

	/**
	 * True only when the sink holds at least one packet and idleTime() is 1000 or more; an empty
	 * sink is never ready, however long it idles.
	 */
	public static boolean isReady() {
		if (sink.packetCount > 0 && sink.idleTime() >= 1000) {
			return true;
		} else {
			return false;
		}
	}

	public static void sendLoginRequest() {
		RequestQueueBuilder.sendLoginRequest(sink);
	}

	public static void sendBattleAltRequest(int sc) {
		// Same builder call as sendBattleRequest, but with 42 as the last argument.
		RequestQueueBuilder.sendBattleRequest(sink, sc, 42);
	}

	public static void sendSlotIndexRequest(int si, int shortParam) {
		RequestQueueBuilder.sendSlotIndexRequest(sink, si, shortParam);
	}

	public static void sendChatRequest(int shortParam, String stringParam) {
		RequestQueueBuilder.sendChatRequest(sink, shortParam, stringParam);
	}

	public static void sendAmountRequest(long longParam) {
		RequestQueueBuilder.sendAmountRequest(sink, longParam);
	}

	public static void sendNoticeRequest(String stringParam) {
		RequestQueueBuilder.sendNoticeRequest(sink, stringParam);
	}

	public static void sendKeyIndexRequest(String key, int shortParam) {
		RequestQueueBuilder.sendKeyIndexRequest(sink, key, shortParam);
	}

	public static void sendSelectRequest() {
		// A guild id above 0 sends a retry request with key 1 instead of the select request.
		if (GameView.myGuild.id > 0) {
			sendRetryRequest(1);
		} else {
			RequestQueueBuilder.sendSelectRequest(sink);
		}
	}

	public static void sendEndGameRequest(int sc) {
		RequestQueueBuilder.sendEndGameRequest(sink, sc);
	}

	public static void sendBoardRequest(int hit, int shortParam) {
		RequestQueueBuilder.sendBoardRequest(sink, hit, shortParam);
	}

	public static void sendScoreRequest(long longParam) {
		RequestQueueBuilder.sendScoreRequest(sink, longParam);
	}

	public static void sendProfileRequest(String stringParam) {
		RequestQueueBuilder.sendProfileRequest(sink, stringParam);
	}

	public static void sendTimedStringRequest(String stringParam, int shortParam) {
		RequestQueueBuilder.sendTimedStringRequest(sink, stringParam, shortParam);
	}

	public static void sendTeamRequest() {
		RequestQueueBuilder.sendTeamRequest(sink);
	}

	public static void sendLevelRequest(int lv) {
		RequestQueueBuilder.sendLevelRequest(sink, lv);
	}

	public static void sendPairRequest(int index, int value) {
		RequestQueueBuilder.sendPairRequest(sink, index, value);
	}

	public static void sendGradeRequest(long longParam) {
		RequestQueueBuilder.sendGradeRequest(sink, longParam);
	}

	public static void sendUserKeyRequest(String stringParam) {
		RequestQueueBuilder.sendUserKeyRequest(sink, stringParam);
	}

	public static void sendHistoryRequest() {
		RequestQueueBuilder.sendHistoryRequest(sink);
	}

	public static void sendLevelIndexRequest(int lv) {
		RequestQueueBuilder.sendLevelIndexRequest(sink, lv);
	}

	public static void sendRankRequest(int shortParam, int shortParam2) {
		RequestQueueBuilder.sendRankRequest(sink, shortParam, shortParam2);
	}

	public static void sendTimestampRequest(long longParam) {
		RequestQueueBuilder.sendTimestampRequest(sink, longParam);
	}

	public static void sendMessageRequest(String stringParam) {
		RequestQueueBuilder.sendMessageRequest(sink, stringParam);
	}

	public static void addItem(String name) {
		// Only the host field is filled; duplicates are kept, since the list is never checked for
		// an existing name.
		HostInfo item = new HostInfo();
		item.host = name;
		pendingItems.add(item);
	}

	public static void sendFriendRequest() {
		RequestQueueBuilder.sendFriendRequest(sink);
	}

	public static void sendCardRequest(int lv) {
		// Forwards to the builder's chapter request, not a separately named card request.
		RequestQueueBuilder.sendChapterRequest(sink, lv);
	}

	public static void sendPositionRequest(int shortParam1, int shortParam2) {
		RequestQueueBuilder.sendPositionRequest(sink, shortParam1, shortParam2);
	}

	public static void sendTimeRequest(long longParam) {
		RequestQueueBuilder.sendTimeRequest(sink, longParam);
	}

	public static void sendWinRequest() {
		RequestQueueBuilder.sendWinRequest(sink);
	}

	public static void sendUnitRequest(int id) {
		RequestQueueBuilder.sendUnitRequest(sink, id);
	}

	public static void sendPriorityRequest(int shortParam1, int shortParam2) {
		// Raises RequestMessage.unavailable before queueing, one of the few send methods with an
		// effect beyond the sink.
		com.obreto.ms.kr.ui.RequestMessage.unavailable = true;
		RequestQueueBuilder.sendPriorityRequest(sink, shortParam1, shortParam2);
	}

	public static void sendCountRequest(long longParam) {
		RequestQueueBuilder.sendCountRequest(sink, longParam);
	}

	public static void sendMailRequest(String stringParam) {
		RequestQueueBuilder.sendMailRequest(sink, stringParam);
	}

	public static void sendRoomRequest() {
		RequestQueueBuilder.sendRoomRequest(sink);
	}

	public static void sendStageRequest(int shortParam) {
		RequestQueueBuilder.sendStageRequest(sink, shortParam);
	}

	public static void sendEncodedRequest(int shortParam1, int shortParam2) {
		RequestQueueBuilder.sendEncodedRequest(sink, shortParam1, shortParam2);
	}

	public static void sendSeasonRequest(long longParam) {
		RequestQueueBuilder.sendSeasonRequest(sink, longParam);
	}

	public static void sendSubmitRequest(String stringParam) {
		RequestQueueBuilder.sendSubmitRequest(sink, stringParam);
	}

	public static void sendLobbyRequest() {
		RequestQueueBuilder.sendLobbyRequest(sink);
	}

	public static void sendTierRequest(int shortParam) {
		RequestQueueBuilder.sendTierRequest(sink, shortParam);
	}

	public static void sendMoneyRequest(long longParam) {
		// Blocked only when both counters are below 20. Counters 19 and 25 still send, while 19
		// and 10 show a notice for language 0 or 1 and queue nothing; other languages see no
		// notice.
		if (GameView.saveData.slotCounters[0][0] < 20 && GameView.saveData.slotCounters[0][1] < 20) {
			switch (GameView.language) {
			case 0: {
				GameScene.showNotice(Messages.getMessage("MainNetwork.0"), 1);
				break;
			}
			case 1: {
				GameScene.showNotice(Messages.getMessage("MainNetwork.1"), 1);
				break;
			}
			}
		}
		else {
			RequestQueueBuilder.sendMoneyRequest(sink, longParam);
		}
	}

	public static void sendReadyRequest() {
		RequestQueueBuilder.sendReadyRequest(sink);
	}

	public static void sendSeatRequest(int lv) {
		RequestQueueBuilder.sendSeatRequest(sink, lv);
	}

	public static void sendBalanceRequest(long longParam) {
		RequestQueueBuilder.sendBalanceRequest(sink, longParam);
	}

	public static void sendPlayerListRequest() {
		RequestQueueBuilder.sendPlayerListRequest(sink);
	}

	public static void sendDeckRequest(int shortParam) {
		RequestQueueBuilder.sendDeckRequest(sink, shortParam);
	}

	public static void sendDiamondRequest(long longParam) {
		RequestQueueBuilder.sendDiamondRequest(sink, longParam);
	}

	public static void sendSkillRequest() {
		RequestQueueBuilder.sendSkillRequest(sink);
	}

	public static void sendRecordRequest(int shortParam) {
		RequestQueueBuilder.sendRecordRequest(sink, shortParam);
	}

	public static void clearItems() {
		// Removes every entry added by addItem.
		pendingItems.clear();
	}

	public static void sendQuestRequest(int shortParam) {
		RequestQueueBuilder.sendQuestRequest(sink, shortParam);
	}

	public static void sendCheckRequest() {
		RequestQueueBuilder.sendCheckRequest(sink);
	}

	public static void sendSearchRequest(int value) {
		RequestQueueBuilder.sendSearchRequest(sink, value);
	}

	public static void sendDropRequest() {
		RequestQueueBuilder.sendDropRequest(sink);
	}

	public static void sendCreditRequest(int lv) {
		RequestQueueBuilder.sendCreditRequest(sink, lv);
	}

	public static void sendPlaytimeRequest() {
		// Sets the scene's transitioning flag before queueing; the request itself carries no
		// arguments.
		GameScene.transitioning = true;
		RequestQueueBuilder.sendPlaytimeRequest(sink);
	}

	public static void sendTradeRequest(int key) {
		RequestQueueBuilder.sendTradeRequest(sink, key);
	}

	public static void sendRewardRequest() {
		RequestQueueBuilder.sendRewardRequest(sink);
	}

	public static void sendCollectRequest(int value) {
		RequestQueueBuilder.sendCollectRequest(sink, value);
	}

	public static void sendVoteRequest(int key) {
		RequestQueueBuilder.sendVoteRequest(sink, key);
	}

	public static void sendUpgradeRequest(int key) {
		RequestQueueBuilder.sendUpgradeRequest(sink, key);
	}

	public static void sendReplyRequest(int key) {
		RequestQueueBuilder.sendReplyRequest(sink, key);
	}

	public static void sendRetryRequest(int key) {
		// Also used by sendSelectRequest, which passes 1 when the player has a guild.
		RequestQueueBuilder.sendRetryRequest(sink, key);
	}

	public static void sendAssignRequest(int key) {
		RequestQueueBuilder.sendAssignRequest(sink, key);
	}
}
