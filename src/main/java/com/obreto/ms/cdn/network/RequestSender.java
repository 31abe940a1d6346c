package com.obreto.ms.cdn.network;

import com.obreto.ms.battle.GameView;

/**
 * One request queue, worked by one RequestWorker. The builders take a message from createMessage
 * and hand it to send, which copies it into the next free slot; the worker sends packets[0] and
 * completeRequest takes it off. The queue also keeps the mission rows of the batch request (op 80)
 * and the times at which the batch and the snapshot request (op 38) fall due (-1: none due).
 */
public class RequestSender {
	/** Pending scene that raises the network-error dialog; its retry calls Network.retryConnection. */
	public static final int NETWORK_ERROR_SCENE = 500;

	RequestMessage[] packets = new RequestMessage[0];
	int packetCount;
	int[][] items = new int[0][3];
	int batchCount;
	long lastBatchTime = -1;
	long lastSnapshotTime = -1;
	long lastActivityTime = System.currentTimeMillis();
	/** Set when a request kept failing; the worker waits until the dialog's retry clears it. */
	boolean held;

	public RequestSender() {
	}

	void setCapacity(int capacity) {
		packets = new RequestMessage[capacity];
		for (int i = 0; i < capacity; i++) {
			packets[i] = new RequestMessage();
		}
	}

	void setBatchSize(int size) {
		items = new int[size][3];
	}

	RequestMessage createMessage() {
		return new RequestMessage();
	}

	/**
	 * Queues a copy of the message. secure marks a request the player waits for: when it keeps
	 * failing, the network-error dialog is raised. A full queue drops the request.
	 */
	synchronized void send(RequestMessage message, boolean secure, boolean compressed) {
		if (packetCount >= packets.length) {
			return;
		}
		message.secure = secure;
		message.compressed = compressed;
		RequestMessage.copyFrom(message, packets[packetCount]);
		packetCount++;
		lastActivityTime = System.currentTimeMillis();
	}

	/** Adds one mission row; the batch request goes out 5 s after the last row, less ttl ms. */
	synchronized void addMissionRow(int[] values, int ttl) {
		if (batchCount < items.length) {
			System.arraycopy(values, 0, items[batchCount], 0, 3);
			batchCount++;
		}
		lastBatchTime = System.currentTimeMillis() - ttl;
	}

	/** The snapshot request goes out 2 s from now, less remain ms. */
	void scheduleSnapshot(int remain) {
		lastSnapshotTime = System.currentTimeMillis() - remain;
	}

	long idleTime() {
		return System.currentTimeMillis() - lastActivityTime;
	}

	/** Lets the worker send the held request again. */
	synchronized void resume() {
		held = false;
	}

	/**
	 * Takes the sent request off the queue. A secure request that failed (-1) is sent again, up to
	 * NetworkTimer.RETRY_LIMIT times; then it is held and the network-error dialog is raised.
	 */
	static void completeRequest(RequestSender queue, int result) {
		synchronized (queue) {
			RequestMessage head = queue.packets[0];
			if (result == -1 && head.secure) {
				head.flags++;
				if (head.flags < NetworkTimer.RETRY_LIMIT) {
					return;
				}
				head.flags = 0;
				queue.held = true;
				GameView.setPendingScene(NETWORK_ERROR_SCENE);
				return;
			}
			for (int i = 1; i < queue.packetCount; i++) {
				queue.packets[i - 1] = queue.packets[i];
			}
			queue.packets[queue.packetCount - 1] = head;
			queue.packetCount--;
			queue.lastActivityTime = System.currentTimeMillis();
		}
	}
}
