/*
 * Stand-in for the game's CDN, which can't be had: serves the index file the client's CdnDownloader fetches
 * (name CDN.3 of the client's message bundle; little-endian: int32 count, then per file int32 name length,
 * the name's bytes, int32 size, int32 crc, int32 version) and each file of the folder the caller gives,
 * with Content-Length. Part of the stand-in game server (GameServer); not part of the app.
 */
package com.obreto.server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.CRC32;

public class CdnFiles {
	final File folder;
	final String indexName;
	/** While true, every CDN request waits (a stalled download). */
	public volatile boolean held;

	public CdnFiles(File folder, String indexName) {
		this.folder = folder;
		this.indexName = indexName;
	}

	/** The files listed in the index: every regular file of the folder but a file named like the index. */
	File[] files() {
		File[] all = folder.listFiles(f -> f.isFile() && !f.getName().equals(indexName));
		if (all == null) {
			return new File[0];
		}
		Arrays.sort(all);
		return all;
	}

	/** The index built from the folder; the crc is the CRC32 of each file's bytes, the version 1. */
	byte[] index() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		File[] files = files();
		writeInt(out, files.length);
		for (File f : files) {
			byte[] name = f.getName().getBytes();
			byte[] data = Files.readAllBytes(f.toPath());
			CRC32 crc = new CRC32();
			crc.update(data);
			writeInt(out, name.length);
			out.write(name);
			writeInt(out, data.length);
			writeInt(out, (int) crc.getValue());
			writeInt(out, 1);
		}
		return out.toByteArray();
	}

	/** The bytes for a requested name, or null when there is no such file (names are flat). */
	byte[] get(String name) throws IOException {
		while (held) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return null;
			}
		}
		if (name.equals(indexName)) {
			return index();
		}
		for (File f : files()) {
			if (f.getName().equals(name)) {
				return Files.readAllBytes(f.toPath());
			}
		}
		return null;
	}

	private static void writeInt(ByteArrayOutputStream out, int v) {
		out.write(v);
		out.write(v >> 8);
		out.write(v >> 16);
		out.write(v >> 24);
	}
}
