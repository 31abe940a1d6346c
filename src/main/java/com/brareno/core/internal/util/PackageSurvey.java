/*
 * Collects the package names of installed apps without the system flag, joins them with
 * semicolons, gzip-compresses the text and returns it Base64-encoded without line wrapping, or
 * tests whether any installed package name contains one of the given strings. Both query
 * PackageManager with no flags and print and swallow exceptions, so a failed query gives a partial
 * or empty result instead of an error.
 */
package com.brareno.core.internal.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import lombok.val;

public class PackageSurvey {

	/**
	 * 문자열을 압축하여 Byte 배열형태로 변환한다.
	 */
	private static byte[] compress(final String str) throws IOException {
		// The length is only an initial capacity; the buffer grows as compressed bytes arrive.
		val obj = new ByteArrayOutputStream(str.length());
		var gzip =(GZIPOutputStream)null;
		try {
			gzip = new GZIPOutputStream(obj);
			gzip.write(str.getBytes());
			// Closing before toByteArray writes the gzip trailer, and nulling the field keeps the
			// finally block from closing it a second time.
			gzip.close();
			gzip = null;

			return obj.toByteArray();
		} finally {
			if (null != gzip) {
				gzip.close();
			}

			if (null != obj) {
				obj.close();
			}
		}
	}

	/**
	 * 압축된 read data 를 읽는다.
	 */
	private static String decompress(final byte[] buffer) throws IOException {
		val sb = new StringBuilder();
        val input = new ByteArrayInputStream(buffer);
        val gzip = new GZIPInputStream(input, 1024);

        try {
            val readBuffer = new byte[1024];
            int bytesRead = 0;
            // Reads until read returns -1, appending each chunk as text.
            while ((bytesRead = gzip.read(readBuffer)) != -1) {
                sb.append(new String(readBuffer, 0, bytesRead));
            }
        } finally {
            gzip.close();
            input.close();
        }
        return sb.toString();
    }

	/**
	 * 현재 내가 설치한 패키지 리스트를 가져옴
	 */
	public static String getAllNonSystemPackages(final Context context) {
		var makePackage = (String) null;
		try {
			val packageList = getPackageList(context);
			// isDigitsOnly is true for an empty string, so when no non-system package was found,
			// or the query failed before any was added, the method returns null rather than
			// encoding.
			if (!TextUtils.isDigitsOnly(packageList)) {
				makePackage = Base64.encodeToString(compress(packageList), Base64.NO_WRAP);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return makePackage;
	}

	/**
	 * 패키지 리스트 받아오기
	 */
	private static String getPackageList(final Context context) {
		val sb = new StringBuilder();
		final List<PackageInfo> installedList;

		try {
			installedList = context.getPackageManager().getInstalledPackages(0);

			for (val info : installedList) {
				val pkg = info.packageName;
				val mask = ApplicationInfo.FLAG_SYSTEM;

				if ((info.applicationInfo.flags & mask) == 0) {
					// Each name is followed by a semicolon, including the last, e.g.
					// "com.a.b;com.c.d;".
					sb.append(pkg).append(";");
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return sb.toString();
	}

	/**
	 * 패키지 리스트에 있는지 체크
	 * 
	 * @param context
	 * @param pkgs
	 * @return
	 */
	public static boolean isInstalledPackage(final Context context, final List<String> pkgs) {
		var isInstalled = false;
        
		try {
			val installedList = context.getPackageManager().getInstalledPackages(0);
			for (val info : installedList) {
				for (String pkg : pkgs) {
					// Substring match, so an entry "com.foo" also matches an installed
					// "com.foobar.app".
					if (info.packageName.contains(pkg)) {
						isInstalled = true;
						// This break leaves only the inner loop; the flag check below ends the
						// outer one.
						break;
					}
				}
				if(isInstalled){
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return isInstalled;
	}
}
