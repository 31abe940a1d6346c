/*
 * Stores each entry as a file named by Key.hash. edit returns an Editor that writes a ".tmp" file
 * and commit renames it into place, while get returns a Snapshot for reading. Recency is the
 * file's modification time, which get refreshes, and each commit deletes the oldest files until
 * the total size fits maxSize. After close, get and edit return null and the files stay on disk.
 */
package com.brareno.core.internal.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;

/**
 * A size-bounded file cache in one directory: one file per key, named by the key's hash. When the
 * files pass maxSize the least recently used ones are deleted.
 */
public final class DiskLruCache {

    public static final class Key {
        public final String hash;
        public final String key;

        public Key(String hash, String key) {
            this.hash = hash;
            this.key = key;
        }

        @Override
        public String toString() {
            return hash;
        }
    }

    /**
     * Holds only the file; each getInputStream call opens a new stream, which the caller must
     * close.
     */
    public final class Snapshot {
        private final File file;

        Snapshot(File file) {
            this.file = file;
        }

        public InputStream getInputStream() throws IOException {
            return new FileInputStream(file);
        }
    }

    public final class Editor {
        private final Key key;
        private final File tmp;

        Editor(Key key) {
            this.key = key;
            // Writes go to a separate ".tmp" file, so readers never see a half-written entry under
            // the real name.
            this.tmp = new File(directory, key.hash + ".tmp");
        }

        public OutputStream newOutputStream() throws IOException {
            return new FileOutputStream(tmp);
        }

        public void commit() throws IOException {
            // The entry is replaced only when renameTo succeeds; on false an IOException is thrown
            // and no trim runs.
            if (!tmp.renameTo(new File(directory, key.hash))) {
                throw new IOException("commit failed: " + key.hash);
            }
            // Trimming runs after every commit, so the directory can exceed maxSize only between
            // commits.
            trimToSize();
        }
    }

    private final File directory;
    private final long maxSize;
    private boolean closed;

    private DiskLruCache(File directory, long maxSize) {
        this.directory = directory;
        this.maxSize = maxSize;
    }

    public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize) throws IOException {
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("cannot create " + directory);
        }
        return new DiskLruCache(directory, maxSize);
    }

    public synchronized Snapshot get(Key key) {
        File f = new File(directory, key.hash);
        if (closed || !f.isFile()) {
            return null;
        }
        // Touching the file on each read makes it the most recent one, so trimToSize evicts it
        // last.
        f.setLastModified(System.currentTimeMillis());
        return new Snapshot(f);
    }

    public synchronized Editor edit(Key key) {
        // Returns null once the cache is closed, otherwise a new Editor on each call.
        return closed ? null : new Editor(key);
    }

    public boolean isClosed() {
        return closed;
    }

    public void close() {
        closed = true;
    }

    private synchronized void trimToSize() {
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        // The total counts every file in the directory, including the ".tmp" files of open
        // editors.
        long size = 0;
        for (File f : files) {
            size += f.length();
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        // Deletes the oldest files first until the total fits. For example, with maxSize 100 and
        // files of 60 bytes (oldest) and 50 bytes, the total is 110; deleting the 60-byte file
        // leaves 50 and the loop stops.
        for (int i = 0; size > maxSize && i < files.length; i++) {
            size -= files[i].length();
            files[i].delete();
        }
    }
}
