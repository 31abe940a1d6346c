package com.brareno.core.internal.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Static disk cache of bitmaps. Entries are keyed by the MD5 hex of the caller's key, and every
 * use of mDiskLruCache happens under mDiskCacheLock. Until init succeeds, adds do nothing and
 * reads return null.
 */
public class PPImageCache {

    public static DiskLruCache mDiskLruCache;

    /**
     * This is the 50 MB size cap, and init also requires more free space than this before it opens
     * the cache.
     */
    private static final int diskCacheSize = 50 * 1024 * 1024; // 50 MB
    private static final String DISK_CACHE_DIR = "images";
    /**
     * Set when init throws. While it is true, add and get return at once. A later init that does
     * not throw clears it.
     */
    private static boolean init_error = false;

    private static final Object mDiskCacheLock = new Object();
    private static File diskCacheDir;

    /**
     * Adds a key/value pair to the disk cache.
     * <p/>
     * Note that this should not be called on the main thread.
     *
     * @param key    the name of the image
     * @param bitmap an image for the <code>key</code>
     */
    public static void addBitmapToCache(String key, Bitmap bitmap) {
        if (key == null || bitmap == null) {
            return;
        }

        if (init_error) {
            return;
        }

        synchronized (mDiskCacheLock) {
            // Add to disk cache
            if (mDiskLruCache == null) {
                return;
            }

            // The disk name is the hash of key; the raw key is carried along and shown in log
            // lines.
            DiskLruCache.Key b_key = new DiskLruCache.Key(hashKeyForDisk(key), key);

            OutputStream out = null;
            try {
                DiskLruCache.Snapshot snapshot = mDiskLruCache.get(b_key);
                // An existing entry is never overwritten, so the first bitmap stored for a key
                // wins. On a hit only the snapshot's stream is closed, to release it.
                if (snapshot == null) {
                    DiskLruCache.Editor editor = mDiskLruCache.edit(b_key);
                    if (editor != null) {
                        out = editor.newOutputStream();
                        // PNG is lossless, so the quality argument has no effect here.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                        editor.commit();
                        out.close();
                    } else {
                        PPLog.d("pplus_cache", "editor is null");
                    }
                } else {
                    snapshot.getInputStream().close();
                }
            } catch (IOException e) {
                PPLog.e("pplus_cache", "addBitmapToCache - " + e);
            } catch (Exception e) {
                PPLog.e("pplus_cache", "addBitmapToCache - " + e);
            } finally {
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Writes two lowercase hex digits per byte, zero-padded, so byte 0x0A becomes "0a" and a
     * 16-byte MD5 digest becomes 32 characters.
     */
    private static String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            String hex = Integer.toHexString(0xFF & bytes[i]);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }

    /**
     * The method retrieves image data from disk-based cache.
     * <p/>
     * Note that this should not be called on the main thread.
     *
     * @param key the file name of the image
     * @return one image for the <code>key</code>
     */
    public static Bitmap getBitmapFromDiskCache(String key) {
        if (key == null) {
            return null;
        }

        if (init_error) {
            return null;
        }

        Bitmap origin = null;
        // Hashing touches no shared state, so it runs before the lock is taken.
        DiskLruCache.Key b_key = new DiskLruCache.Key(hashKeyForDisk(key), key);

        synchronized (mDiskCacheLock) {
            if (mDiskLruCache != null) {

                InputStream inputStream = null;
                try {
                    PPLog.i("pplus_cache", "GET KEYS : " + b_key.key);
                    DiskLruCache.Snapshot snapshot = mDiskLruCache.get(b_key);
                    if (snapshot != null) {
                        PPLog.d("pplus_cache", "Disk cache hit : " + b_key + " " + b_key.key);
                        inputStream = snapshot.getInputStream();
                        if (inputStream != null) {
                            // Decodes straight from the file descriptor, which needs the stream to
                            // be a FileInputStream. A miss, a failed decode or an IOException all
                            // return null.
                            origin = BitmapFactory.decodeFileDescriptor(
                                    ((FileInputStream) inputStream).getFD());
                        }
                    }
                } catch (IOException e) {
                    PPLog.e("pplus_cache", "getBitmapFromDiskCache - " + e);
                } finally {
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    } catch (IOException e) {
                    }
                }
            }
            return origin;
        }
    }

    /**
     * Appends uniqueName as a subdirectory, for example ".../lrucache/images" on external storage
     * or "images" under the internal cache dir.
     */
    private static File getDiskCacheDir(Context context, String uniqueName) {
        // Use the external cache dir if media is mounted,
        // otherwise use internal cache dir
        String cachePath = (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? getExternalCacheDir(context).getPath() :
                context.getCacheDir().getPath());

        return new File(cachePath + File.separator + uniqueName);
    }

    /**
     * Path is <external storage root>/Android/data/<package>/lrucache/.
     */
    private static File getExternalCacheDir(Context context) {
        String packageName = context.getPackageName();
        String downloadScrachPath = "/Android/data/" + packageName + "/lrucache/";
        String downloadScrachDir = Environment.getExternalStorageDirectory().getPath() +
                downloadScrachPath;

        return new File(downloadScrachDir);
    }

    /**
     * Get the usable space on Filesystem.
     */
    public static long getUsableSpace(File path) {
        StatFs stats = new StatFs(path.getPath());
        // Both casts come before the multiply so the product stays long: 4096-byte blocks times
        // 1,000,000 blocks is 4,096,000,000, past the int range.
        long size = (long) stats.getBlockSize() * (long) stats.getAvailableBlocks();
        return size;
    }

    /**
     * A hashing method that changes a string (like a URL) into a hash suitable
     * for using as a disk filename.
     *
     * @param key The key used to store the file
     * @return A unique hash representation of the <code>key</code>.
     */
    private static String hashKeyForDisk(String key) {
        String cacheKey;
        try {
            final MessageDigest mDigest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so the same key can hash differently if
            // that charset differs.
            mDigest.update(key.getBytes());
            cacheKey = bytesToHexString(mDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            // Fallback when MD5 is unavailable: a decimal hashCode, which may start with '-' and
            // collides far more often.
            cacheKey = String.valueOf(key.hashCode());
        }
        return cacheKey;
    }

    /**
     * Create a necessary directory to keep cache data.
     * This method have to be called before using this class.
     */
    public static void init(final Context context) {
        // Set on every call, outside the lock, even when the cache is already open.
        diskCacheDir = getDiskCacheDir(context, DISK_CACHE_DIR);

        synchronized (mDiskCacheLock) {
            // Repeat calls are no-ops unless the cache was never opened or has been closed.
            if (mDiskLruCache == null || mDiskLruCache.isClosed()) {
                if (diskCacheDir != null) {
                    PPLog.d("pplus_cache", " dir " + diskCacheDir.getPath());

                    if (!diskCacheDir.exists()) {
                        diskCacheDir.mkdirs();
                    }

                    try {
                        long usableSpace = getUsableSpace(diskCacheDir);
                        PPLog.d("pplus_cache", "usable space : " + usableSpace);
                        // With too little free space the cache stays null while init_error is
                        // cleared, so later adds and gets silently do nothing.
                        if (usableSpace > diskCacheSize) {
                            try {
                                mDiskLruCache = DiskLruCache.open(diskCacheDir, 1, 5, diskCacheSize);
                                PPLog.d("pplus_cache", "DiskLruCache initalized ");
                            } catch (IOException e) {
                                // Only the directory field is cleared on an open failure;
                                // init_error still becomes false.
                                diskCacheDir = null;
                                PPLog.e("pplus_cache", "initDiskCache - " + e);
                            }
                        }
                        init_error = false;
                    } catch (Exception e) {
                        PPLog.d("pplus_cache", "PPImageCache catch exception " + e);
                        init_error = true;
                    }
                }
            }
            // Wakes any threads waiting on mDiskCacheLock, whether or not the cache opened.
            mDiskCacheLock.notifyAll();
        }
    }

}
