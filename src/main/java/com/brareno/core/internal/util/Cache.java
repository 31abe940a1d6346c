/*
 * Keeps downloaded files on disk under a name derived from their URL. getCacheFileName turns the
 * URL into that name, saveFile copies a downloaded file under it, and checkAndGetFileStream opens
 * it again later. Both folders sit in the app's cache directory, are created on demand, and are
 * emptied together by cleanup.
 */
package com.brareno.core.internal.util;

import com.brareno.core.internal.PPCore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * File cache of downloaded images, in the app's cache directory, named by the hash of the URL.
 */
public class Cache {
    private static final String DIR = "pp_cache";
    private static final String TMP_DIR = "pp_tmp";

    private static File dir(String name) {
        // Runs mkdirs on every call, so a folder the system has removed is recreated before the
        // next read or write.
        File d = new File(PPCore.getInstance().getCtx().getCacheDir(), name);
        d.mkdirs();
        return d;
    }

    public static String getCacheFileName(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            // BigInteger drops leading zero bytes, so the format pads back to 32 hex digits; a
            // digest starting with byte 0x0f gives "0f…" rather than "f…".
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException | IOException e) {
            // The fallback name is the decimal hash code, which may be negative, for example
            // "-1234".
            return String.valueOf(url.hashCode());
        }
    }

    /** An open stream of the cached file, or null when it is not cached. */
    public static FileInputStream checkAndGetFileStream(String name) {
        try {
            // The caller owns the returned stream and must close it.
            return new FileInputStream(new File(dir(DIR), name));
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    public static void saveFile(String name, File file) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(file);
            out = new FileOutputStream(new File(dir(DIR), name));
            byte[] b = new byte[8192];
            int n;
            while ((n = in.read(b)) > 0) {
                out.write(b, 0, n);
            }
        } catch (IOException e) {
            PPLog.w("pplus_cache", "cache save failed: " + name);
            // Closes the output before the delete, so a failed copy leaves no truncated entry
            // under the cache name.
            Util.closeQuietly(out);
            new File(dir(DIR), name).delete();
        } finally {
            Util.closeQuietly(in);
            Util.closeQuietly(out);
        }
    }

    public static File getTmpDir() {
        return dir(TMP_DIR);
    }

    /** Deletes every cached and temporary file. */
    public static void cleanup() {
        // Deletes only the direct children of each folder; listFiles returns null for a folder
        // that cannot be read, and that folder is skipped.
        for (String name : new String[] { DIR, TMP_DIR }) {
            File[] files = dir(name).listFiles();
            if (files != null) {
                for (File f : files) {
                    f.delete();
                }
            }
        }
    }
}
