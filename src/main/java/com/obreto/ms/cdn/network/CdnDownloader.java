/*
 * Keeps a local copy of a server file set current, as a thread that steps through numbered states
 * once a caller sets state to 1. run() downloads an index, parses it, merges the saved local index
 * and queues every entry whose size or crc differs. Four worker threads then take queue slots
 * through a synchronized counter, download each file and record it in the saved index. run()
 * watches lastActivity for ten-second stalls and stops once the queue is drained and all workers
 * are idle.
 */
package com.obreto.ms.cdn.network;

import android.content.Context;

import com.obreto.ms.battle.GameScene;
import com.obreto.ms.battle.GameView;
import com.obreto.ms.battle.MiscUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class CdnDownloader extends Thread {
	/**
	 * Bytes of finished downloads, added per file in updateEntry, beside the summed size of every
	 * queued entry in pendingBytes.
	 */
	static public long totalBytes;
	static public long pendingBytes;
	private String cacheDir;
	private int cachedCount;
	int[] queue;
	public int queueSize;
	public int queueIndex;
	private int fileCount;
	/**
	 * 4 for the count plus 24 + name length per saved record.
	 */
	private int indexSize;
	final int workerCount = 4;
	private boolean started;
	private DownloadWorker[] workers;
	public long lastActivity;
	private long startTime;
	byte[] indexData;
	/**
	 * Indexed alike: remote holds server values, local holds what the cache claims, and a
	 * difference at i queues i.
	 */
	FileEntry[] remoteEntries;
	FileEntry[] localEntries;
	// state
	// 1 : download index
	// 2 : parse index and load local cache
	// 3 : download files
	public int state;
	private int phase;
	public boolean running;
	Context context;

	/**
	 * State 0 matches no case in run(), so the thread idles until a caller sets state to 1.
	 */
	public CdnDownloader(Context context) {
		this.context = context;
		fileCount = 0;
		state = 0;
		started = false;
		running = true;
		lastActivity = 0;
		cacheDir = this.context.getFilesDir().toString() + Messages.getMessage("CDN.0");
	}

	/**
	 * Synchronized since workers call it concurrently. It copies the server's values, so the
	 * stored crc is never computed from the file, and it rewrites the whole index after each file.
	 */
	private synchronized void updateEntry(int index, FileEntry entry) {
		localEntries[index].size = entry.size;
		localEntries[index].crc = entry.crc;
		localEntries[index].version = entry.version;
		localEntries[index].timestamp = entry.timestamp;
		saveIndex();
		totalBytes += entry.size;
	}

	/**
	 * Matches saved records to localEntries by name; entries never matched keep crc -1 and so get
	 * queued. The saved size is skipped and re-read from the file itself.
	 */
	private void loadIndex(byte[] data) {
		int idx = 0;
		FileInputStream file = null;
		cachedCount = MiscUtils.readInt(data, idx);
		idx += 4;
		for (int i = 0; i < cachedCount; i++) {
			int len = MiscUtils.readInt(data, idx);
			idx += 4;
			String name = new String(data, idx, len);
			idx += len;
			for (int j = 0; j < fileCount; j++) {
				if (name.compareTo(localEntries[j].name) != 0)
					continue;
				try {
					localEntries[j].crc = MiscUtils.readInt(data, idx + 4);
					localEntries[j].version = MiscUtils.readInt(data, idx + 8);
					localEntries[j].timestamp = MiscUtils.readLong(data, idx + 12);
					File temp = new File(cacheDir + localEntries[j].name);
					// A modification time that differs from the recorded one marks the file
					// changed: crc becomes -1 and size stays 0.
					if (localEntries[j].timestamp != temp.lastModified()) {
						localEntries[j].crc = -1;
						break;
					}
					file = new FileInputStream(temp);
					localEntries[j].size = file.available();
					file.close();
				} catch (Exception ignore) {
					localEntries[j].crc = -1;
				} finally {
					if (file != null) {
						try {
							file.close();
						} catch (Exception ignore) {
						}
					}
					file = null;
				}
				break;
			}
			// skip size, crc, version and timestamp of the record
			idx += 20;
		}
		totalBytes = 0;
		pendingBytes = 0;
		// Example: remote sizes 100, 200 and 300, with only the first cached and matching, give
		// queue [1, 2] and pendingBytes 500.
		for (int i = 0; i < fileCount; i++)
			if (remoteEntries[i].size != localEntries[i].size || remoteEntries[i].crc != localEntries[i].crc) {
				pendingBytes += remoteEntries[i].size;
				queue[queueSize++] = i;
			}
	}

	/**
	 * startTime feeds the elapsed time logged by finishDownloads.
	 */
	private void startWorkers() {
		workers = new DownloadWorker[workerCount];
		for (int i = 0; i < workerCount; i++) {
			workers[i] = new DownloadWorker(i);
			workers[i].running = true;
			workers[i].start();
		}
		state = 3;
		startTime = System.currentTimeMillis();
	}

	/**
	 * Reached only when allWorkersIdle() holds; clearing running ends the loop in run().
	 */
	private void finishDownloads() {
		for (int i = 0; i < workerCount; i++) {
			workers[i] = null;
		}
		workers = null;
		running = false;
		lastActivity = 0;
		NetworkConstants
				.logErrorPair(
						Messages.getMessage("CDN.1"),
						(System.currentTimeMillis() - startTime) + Messages.getMessage("CDN.2"));
	}

	/**
	 * The index array is sized from Content-Length. On any exception state stays 1 with started
	 * already true, so the request is not repeated, and lastActivity, left set, trips the stall
	 * check in run() ten seconds later.
	 */
	private void downloadIndex() {
		started = true;
		lastActivity = System.currentTimeMillis();
		HttpURLConnection con = null;
		String address = NetworkConstants.netText5 + Messages.getMessage("CDN.3");
		BufferedInputStream in = null;
		try {
			int offset = 0;
			NetworkConstants.logErrorPair(Messages.getMessage("CDN.4"), address);
			con = (HttpURLConnection) new URL(address).openConnection();
			in = new BufferedInputStream(con.getInputStream(), 8 * 1024);
			byte buffer[] = new byte[con.getContentLength()];
			indexData = new byte[con.getContentLength()];
			while (true) {
				int len = in.read(buffer);
				if (len == -1)
					break;
				System.arraycopy(buffer, 0, indexData, offset, len);
				offset += len;
			}
			state = 2;
			phase = 0;
			lastActivity = 0;
		} catch (Exception ex) {
			NetworkConstants.logErrorPair(Messages.getMessage("CDN.5"),
					Messages.getMessage("CDN.6") + ex);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignore) {
				}
			}
			if (con != null)
				con.disconnect();
		}
	}

	/**
	 * Same layout loadIndex reads: count, then name length, name, size, crc, version and an 8-byte
	 * timestamp per entry.
	 */
	private void saveIndex() {
		byte buffer[] = null;
		DataOutputStream dataStream = null;
		FileOutputStream fileStream = null;
		try {
			buffer = new byte[indexSize];
			fileStream = context.openFileOutput(Messages.getMessage("CDN.7"), Context.MODE_PRIVATE);
			dataStream = new DataOutputStream(fileStream);
			int idx = MiscUtils.writeInt(buffer, fileCount, 0);
			for (int i = 0; i < fileCount; i++) {
				idx = MiscUtils.writeInt(buffer, localEntries[i].name.length(), idx);
				System.arraycopy(localEntries[i].name.getBytes(), 0, buffer, idx, localEntries[i].name.length());
				idx += localEntries[i].name.length();
				idx = MiscUtils.writeInt(buffer, localEntries[i].size, idx);
				idx = MiscUtils.writeInt(buffer, localEntries[i].crc, idx);
				idx = MiscUtils.writeInt(buffer, localEntries[i].version, idx);
				idx = MiscUtils.writeLong(buffer, localEntries[i].timestamp, idx);
			}
			dataStream.write(buffer);
			dataStream.close();
			fileStream.close();
		} catch (Exception ex) {
			NetworkConstants.logErrorPair(Messages.getMessage("CDN.8"), Messages.getMessage("CDN.9"));
		}
	}

	/**
	 * Server records lack the timestamp. Local entries start at size 0 and crc -1, so each counts
	 * as missing until loadIndex finds it; phase 1 sends run() to loadCache next.
	 */
	private void parseIndex() {
		int offset = 0;
		fileCount = MiscUtils.readInt(indexData, offset);
		remoteEntries = new FileEntry[fileCount];
		localEntries = new FileEntry[fileCount];
		queue = new int[fileCount];
		indexSize = 4;
		offset += 4;
		for (int i = 0; i < fileCount; i++) {
			remoteEntries[i] = new FileEntry();
			localEntries[i] = new FileEntry();
			int len = MiscUtils.readInt(indexData, offset);
			offset += 4;
			localEntries[i].name = remoteEntries[i].name = new String(indexData, offset, len);
			offset += len;
			remoteEntries[i].ready = true;
			remoteEntries[i].size = MiscUtils.readInt(indexData, offset);
			offset += 4;
			remoteEntries[i].crc = MiscUtils.readInt(indexData, offset);
			offset += 4;
			remoteEntries[i].version = MiscUtils.readInt(indexData, offset);
			offset += 4;
			localEntries[i].size = 0;
			localEntries[i].crc = -1;
			indexSize += 24 + len;
		}
		indexData = null;
		phase = 1;
	}

	/**
	 * Without a readable saved index every entry is queued. Afterwards it starts workers, or, with
	 * nothing queued, clears running to end the thread.
	 */
	private void loadCache() {
		FileInputStream in = null;
		byte[] buffer;
		try {
			in = context.openFileInput(Messages.getMessage("CDN.10"));
			buffer = new byte[in.available()];
			BufferedInputStream bufferStream = new BufferedInputStream(in);
			bufferStream.read(buffer);
			bufferStream.close();
			in.close();
			queueSize = 0;
			loadIndex(buffer);
		} catch (Exception ex) {
			// no usable local cache: queue every file
			queueSize = fileCount;
			pendingBytes = 0;
			for (int i = 0; i < fileCount; i++) {
				queue[i] = i;
				pendingBytes += remoteEntries[i].size;
			}
			System.err.println(Messages.getMessage("CDN.11"));
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (Exception ignore) {
			}
		}
		queueIndex = 0;
		if (queueSize > 0) {
			startWorkers();
		} else {
			running = false;
		}
		NetworkConstants.logErrorPair(Messages.getMessage("CDN.12"),
				String.valueOf(queueSize) + Messages.getMessage("CDN.13"));
	}

	/**
	 * Each worker clears its own flag only when the queue runs dry, so all flags clear means no
	 * download is in flight.
	 */
	private boolean allWorkersIdle() {
		for (int i = 0; i < workerCount; i++) {
			if (workers[i].running)
				return false;
		}
		return true;
	}

	public boolean isBusy() {
		return false;
	}

	/**
	 * Synchronized so no two workers get the same slot; each hand-out refreshes lastActivity for
	 * the state 3 stall check.
	 */
	private synchronized int nextQueueIndex() {
		if (queueIndex >= queueSize)
			return -1;
		int handle = queue[queueIndex];
		queueIndex++;
		lastActivity = System.currentTimeMillis();
		return handle;
	}

	@Override
	public void run() {
		while (running) {
			switch (state) {
			case 2:
				switch (phase) {
				case 0:
					parseIndex();
					break;
				case 1:
					loadCache();
					break;
				}
				break;

			case 1:
				if (!started)
					downloadIndex();
				else {
					// Only reached after a failed index request, since success clears
					// lastActivity; it fires once, then is disarmed.
					if (lastActivity > 0 && System.currentTimeMillis() - lastActivity >= 10 * 1000) {
						GameView.setPendingScene(300);
						lastActivity = 0;
					}
				}
				break;

			case 3:
				// Ten seconds without a new slot handed out shows a notice, then restarts the
				// timer so it repeats at most every ten seconds.
				if (lastActivity > 0 && System.currentTimeMillis() - lastActivity >= 10 * 1000) {
					switch (GameView.language) {
					case 0: {
						GameScene.showNotice(Messages.getMessage("CDN.14"), 1);
						break;
					}
					case 1: {
						GameScene.showNotice(Messages.getMessage("CDN.15"), 1);
						break;
					}
					}
					lastActivity = System.currentTimeMillis();
				}
				// The queue can be empty while workers are still finishing their last files.
				if (queueIndex >= queueSize && allWorkersIdle()) {
					finishDownloads();
				}
				break;

			default:
				break;
			}
			try {
				Thread.sleep(100);
				Thread.yield();
			} catch (Exception ignore) {
			}
		}

	}

	class DownloadWorker extends Thread {
		public volatile boolean running = false;
		private int entryIndex = -1;
		private int workerId;

		public DownloadWorker(int id) {
			workerId = id;
		}

		/**
		 * Clearing running is what ends this worker's loop and lets allWorkersIdle() count it.
		 */
		private void claimEntry() {
			entryIndex = nextQueueIndex();
			if (entryIndex < 0)
				running = false;
		}

		/**
		 * A failure keeps entryIndex, so the worker's loop retries the same entry on its next
		 * pass; success records the file's modification time for loadIndex to compare later.
		 */
		private void downloadEntry() {
			FileEntry entry = remoteEntries[entryIndex];
			HttpURLConnection con = null;
			InputStream in = null;
			BufferedOutputStream out = null;
			FileOutputStream fileStream = null;
			boolean success = false;
			try {
				con = (HttpURLConnection) new URL(NetworkConstants.netText5 + entry.name).openConnection();
				in = new BufferedInputStream(con.getInputStream(), 8 * 1024);
				fileStream = context.openFileOutput(entry.name, Context.MODE_PRIVATE);
				out = new BufferedOutputStream(fileStream, 8 * 1024);
				int b;
				while ((b = in.read()) != -1) {
					out.write(b);
				}
				NetworkConstants.logErrorPair(Messages.getMessage("CDN.16") + workerId + Messages.getMessage("CDN.17")
						+ (entryIndex + 1) + Messages.getMessage("CDN.18") + queueSize, entry.name);
				success = true;
			} catch (Exception ex) {
				NetworkConstants.logErrorPair(Messages.getMessage("CDN.19"), Messages.getMessage("CDN.20")
						+ entry.name);
				NetworkConstants.logErrorPair(Messages.getMessage("CDN.21"), ex.toString());
			} finally {
				if (con != null)
					con.disconnect();
				if (in != null) {
					try {
						in.close();
					} catch (IOException ignore) {
					}
				}
				if (out != null) {
					try {
						out.close();
					} catch (IOException ignore) {
					}
				}
				if (fileStream != null) {
					try {
						fileStream.close();
					} catch (Exception ignore) {
					}
				}
			}
			if (success) {
				entry.timestamp = (new File(cacheDir + entry.name)).lastModified();
				updateEntry(entryIndex, entry);
				entryIndex = -1;
			}
		}

		@Override
		public void run() {
			// Sleeps 10 ms between passes, retries included.
			while (running) {
				if (entryIndex < 0) {
					claimEntry();
				}
				if (entryIndex >= 0) {
					downloadEntry();
				}
				try {
					Thread.sleep(10);
					Thread.yield();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * ready is only ever set on remote entries.
	 */
	class FileEntry {
		String name;
		boolean ready;
		int size;
		int crc;
		int version;
		long timestamp;
	}
}
