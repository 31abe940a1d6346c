/*
 * Provides an identifier string for the device, kept in a file named brareno.uuid. getUuid first
 * reads that file from this app's private files, then looks for it at the same relative path in
 * every installed application's data directory, and generates a random UUID only when both fail. A
 * value found elsewhere or newly generated is written back to this app's file, so later calls
 * succeed at the first lookup. Read and write failures are logged and swallowed, so a failed
 * lookup yields null and the next source is tried.
 */
package com.brareno.core.internal;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.brareno.core.internal.util.PPLog;
import com.brareno.core.internal.util.Util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.List;
import java.util.UUID;

class UuidManager {
    private static final String UUID_FILE_NAME = "brareno.uuid";

    /**
     * After deletion the next getUuid call falls through to the other-app search or a fresh UUID.
     */
    public static void deleteUuidFile(Context context) {
    	context.deleteFile(UUID_FILE_NAME);
    }

    static String generateUuid() {
        return UUID.randomUUID().toString();
    }

    /**
     * Returns a new random UUID on every call without reading or writing the file; the context
     * argument is not used.
     */
    static String getAloneUuid(Context context) {
        String uuid = generateUuid();
        PPLog.d("pplus", "generate new alone uuid:" + uuid);

        return uuid;
    }

    private static File getFileFromDevice(Context context, String filename) {
        // Path of the files directory relative to the data directory; for example, data dir
        // /data/data/a.b and files dir /data/data/a.b/files give /files, which is appended to each
        // package's data directory.
        String privatePathFromDataDir = context.getFilesDir().getAbsolutePath().substring(
                context.getApplicationInfo().dataDir.length());

        List<ApplicationInfo> installeds = context.getPackageManager().getInstalledApplications(
                PackageManager.GET_META_DATA);

        File f = null;
        for (ApplicationInfo applicationInfo : installeds) {
            String packageDir = applicationInfo.dataDir;
            f = new File(packageDir + privatePathFromDataDir, filename);
            PPLog.d("pplus", "search file in " + packageDir);

            // Returns the first match in the order the package manager lists apps, which can be
            // this app itself; null when no listed package has the file.
            if (f.exists()) {
            	PPLog.d("pplus", "searched file in " + packageDir);
                return f;
            }
        }

        return null;
    }

    static String getUuid(Context context) {
        String uuid = tryGetUuidFromAppContext(context);
        if (uuid == null) {
            uuid = tryGetUuidFromOtherAppContext(context);
        }

        if (uuid == null) {
            uuid = generateUuid();
            writeUuidToFile(context, uuid);
            PPLog.d("pplus", "generate new uuid");
        }

        return uuid;
    }

    /**
     * Only the first line is read, so an empty stream returns null and getUuid treats that as no
     * stored value.
     */
    static String readUuidFromInputStream(InputStream inputStream) throws Exception {
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;

        try {
            inputStreamReader = new InputStreamReader(inputStream);
            bufferedReader = new BufferedReader(inputStreamReader);
            return bufferedReader.readLine();
        } catch (Exception e) {
            PPLog.w("pplus", "falied to read uuid content from input stream" + e);
            throw e;
        } finally {
            Util.closeQuietly(bufferedReader);
            Util.closeQuietly(inputStreamReader);
        }
    }

    /**
     *
     * @return exist or null
     */
    private static String tryGetUuidFromAppContext(Context context) {
        String uuid = null;
        InputStream inputStream = null;

        try {
            String[] fileList = context.fileList();

            if (fileList == null) {
                return uuid;
            }

            for(String file : fileList) {
                if (file.equals(UUID_FILE_NAME)) {
                    inputStream = context.openFileInput(UUID_FILE_NAME);
                    uuid = readUuidFromInputStream(inputStream);
                    PPLog.d("pplus", "got uuid from app local");
                    break;
                }
            }
        } catch(Throwable e) {
            PPLog.w("pplus", e);
        } finally {
         Util.closeQuietly(inputStream);
        }

        return uuid;
    }

    private static String tryGetUuidFromOtherAppContext(Context context) {
        String uuid = null;

        File f = getFileFromDevice(context, UUID_FILE_NAME);

        if (f != null) {
            FileInputStream inputStream = null;
            try {
                inputStream = new FileInputStream(f);
                uuid = readUuidFromInputStream(inputStream);
                PPLog.d("pplus",
                        "got uuid from other app " + f.getAbsolutePath());
            } catch (Throwable e) {
                PPLog.w("pplus", e);
            } finally {
                Util.closeQuietly(inputStream);
            }

            // Copies the found value into this app's own file so later calls take the local path.
            if (uuid != null) {
                writeUuidToFile(context, uuid);
            }
        }

        return uuid;
    }

    static void writeUuidToFile(Context context, String uuid) {
        FileOutputStream outputStream = null;
        OutputStreamWriter outputStreamWriter = null;
        BufferedWriter bufferedWriter = null;

        try {
            // Below Android N the file is created world-readable so other packages'
            // getFileFromDevice can open it; from N on it is private, because world-readable mode
            // is rejected there.
            outputStream = context.openFileOutput(UUID_FILE_NAME, Build.VERSION.SDK_INT < Build.VERSION_CODES.N
                    ? Context.MODE_WORLD_READABLE : Context.MODE_PRIVATE);

            outputStreamWriter = new OutputStreamWriter(outputStream, "utf-8");

            bufferedWriter = new BufferedWriter(outputStreamWriter);

            // No newline is written; readLine still returns the whole value.
            bufferedWriter.write(uuid);
        } catch (Exception e) {
            PPLog.w("pplus", "failed to write uuid to file:" + e);
        } finally {
            Util.closeQuietly(bufferedWriter);
            Util.closeQuietly(outputStreamWriter);
            Util.closeQuietly(outputStream);
        }
    }
}
