/*
 * Queues outgoing requests on one shared static queue. The constructor creates that queue with
 * capacity 50 and attaches a RequestWorker that is given the receiver; the static methods only
 * pass sendQueue to RequestQueueBuilder, so the constructor must run first.
 */
package com.obreto.ms.cdn.network;

public class NetworkController2 {
	com.obreto.ms.battle.GameView game;	
	ReceiveProcessor receiver;
	RequestWorker sender;
	public static RequestSender sendQueue;
	public static int maxSize = 1000;
	
	public NetworkController2(com.obreto.ms.battle.GameView game, ReceiveProcessor receiver) {
		this.game = game;
		this.receiver = receiver;
		
		// Each new instance replaces the queue that every static method uses.
		sendQueue = new RequestSender();
		sendQueue.setCapacity(50);
		this.sender = new RequestWorker(this.receiver, sendQueue);
	}
	
	public static void start() {
		RequestQueueBuilder.sendStartRequest(sendQueue);
	}
	
	public static void selectCharacter(int charIndex) {
		RequestQueueBuilder.sendCharacterSelect(sendQueue, charIndex);
	}
	
	public static void close() {
		RequestQueueBuilder.sendCloseRequest(sendQueue);
	}
	
	public static void ack(int packetId) {
		RequestQueueBuilder.sendAckRequest(sendQueue, packetId);
	}	
	
	public static void purchase() {
		if(com.obreto.ms.battle.GameView.pendingPurchaseInfo.length() > 0) {
			RequestQueueBuilder.sendPurchaseRequest(sendQueue);
		}
	}
}
