/*
 * Fetches images by URL in the background on a fixed pool of worker threads and reports each
 * result to an ImageCallback through the handler supplied by PPCore. When caching is allowed, a
 * worker first decodes a cached copy; otherwise it downloads to a temp file through the shared
 * RequestProcessor. ImageApiCallback then decodes that file with subsampling, delivers the bitmap,
 * and either saves the file to the cache on a separate thread or deletes it. URLs that failed for
 * a reason other than a timeout go into a static set and are refused at once until the set is
 * cleared. The class also has helpers to decode with bounded size, center-crop and rotate bitmaps
 * to a target size, and write PNG temp files.
 */
package com.brareno.core.internal;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;

import com.brareno.core.ApiCallback;
import com.brareno.core.PPConfig;
import com.brareno.core.exception.PPException;
import com.brareno.core.exception.RequestFailException;
import com.brareno.core.exception.TimeoutException;
import com.brareno.core.internal.model.ImageCallback;
import com.brareno.core.internal.request.RequestProcessor;
import com.brareno.core.internal.request.UrlFileGetRequest;
import com.brareno.core.internal.request.dto.UrlFile;
import com.brareno.core.internal.util.Cache;
import com.brareno.core.internal.util.PPLog;
import com.brareno.core.internal.util.Util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * Image Processor.
 * <ul>
 * <li>Image Downloader</li>
 * <li>Image Save, Resize, Decode for Upload</li>
 * </ul>
 * get Image by url link. <br/>
 * it is asynchronous.
 */
public class ImageGetter {

  /**
   * Edge length in pixels of the default resize target; nine times this (972) is the size limit
   * used when decoding downloads.
   */
  private static final int IMAGE_MAX_SIZE = 108;
  /**
   * Shared by all requests: filled by ImageApiCallback.onError, checked by getImage, and emptied
   * by resetNotExistUrlSet or clear.
   */
  private static HashSet<String> notExistFileSet = new HashSet<String>();
  private static ExecutorService exec = null;
  static {
    // Runs at class load, so exec already holds a pool before the first getImage call.
    resetExecutor();
  }
  /**
   * One processor, aimed at the REAL server configuration, serves every worker thread.
   */
  static RequestProcessor procssor = new RequestProcessor(PPConfig.ApiServer.REAL);

  /**
   * Turns the ApiCallback<UrlFile> outcome of a download into ImageCallback calls;
   * ImageGetRunnable posts every one of these calls to the handler.
   */
  static class ImageApiCallback implements ApiCallback<UrlFile> {
    ImageCallback callback;
    final String url;
    final boolean cacheable;

    ImageApiCallback(ImageCallback callback, String url, boolean cacheable) {
      this.callback = callback;
      this.url = url;
      this.cacheable = cacheable;
    }

    @Override
    public void onSuccess(final UrlFile file) {
      try {
        // If decoding or onLoad throws, the catch below reports onError and deletes the temp file,
        // so the callback can get onError even after onLoad.
        Bitmap bitmap = decodeFile(file.getTempFile());
        callback.onLoad(bitmap);
        if (cacheable) {
          // Copies the file to the cache off the handler thread, and deletes the temp file only
          // after saveFile has returned.
          new Thread(new Runnable() {

            @Override
            public void run() {
              Cache.saveFile(file.getFileName(), file.getTempFile());
              PPLog.d("pplus_ui", "delete temp file after save file");
              file.getTempFile().delete();
            }
          }).start();
        } else {
          file.getTempFile().delete();
        }
      } catch (Exception e) {
        callback.onError(e);
        file.getTempFile().delete();
      }
    }

    @Override
    public void onPrepare() {
      callback.onPrepare();
    }

    @Override
    public void onError(Throwable e) {
      // timeouts are not remembered as missing urls
      if (!((e instanceof TimeoutException)
          || (e instanceof SocketTimeoutException) || (e instanceof ConnectTimeoutException))) {
        // Any other failure, such as RequestFailException, marks the URL so later getImage calls
        // fail without touching the network.
        notExistFileSet.add(url);
      }
      callback.onError(e);
    }

    @Override
    public void onAlreadyRunning() {
      // do nothing
    }

  }

  /**
   * Runs on a pool thread and posts every outcome to the handler, so ImageCallback methods are not
   * called on the pool thread.
   */
  static class ImageGetRunnable implements Runnable {
    final String url;
    final boolean cacheable;
    final ImageApiCallback apiCallback;
    final Handler handler;

    public ImageGetRunnable(String url, boolean cacheable, ImageApiCallback apiCallback,
        Handler handler) {
      this.url = url;
      this.cacheable = cacheable;
      this.apiCallback = apiCallback;
      this.handler = handler;
    }

    @Override
    public void run() {
      try {
        // first try the cache
        if (cacheable) {
          // Looks the file up under Cache.getCacheFileName(url), the same key that putProfileImage
          // writes.
          FileInputStream fis = Cache.checkAndGetFileStream(Cache.getCacheFileName(url));
          if (fis != null) {
            // Decodes the cached file at full size, with no subsampling. A null bitmap, as from a
            // corrupt file, falls through to a fresh download.
            final Bitmap bitmap = BitmapFactory.decodeStream(fis);
            Util.closeQuietly(fis);
            if (bitmap != null) {
              handler.post(new Runnable() {
                @Override
                public void run() {
                  apiCallback.callback.onLoad(bitmap);
                }
              });
              return;
            }
          }
        }

        // then download
        final UrlFile file = procssor.exec(new UrlFileGetRequest(url.toString()), null);
        // procssor.exec blocks this worker until it returns, so one download holds one of the 20
        // threads.
        handler.post(new Runnable() {
          @Override
          public void run() {
            apiCallback.onSuccess(file);
          }
        });
      } catch (final Throwable e) {
        // Catching Throwable sends failures from both the cache read and the download to onError,
        // which may blacklist the URL.
        StringBuilder logMessage = new StringBuilder();
        logMessage.append("get image error. url:").append(url);
        if (e instanceof RequestFailException) {
          logMessage.append(",status line:").append(e.getMessage());
        }
        PPLog.w("pplus_ui", logMessage.toString());
        handler.post(new Runnable() {
          @Override
          public void run() {
            apiCallback.onError(e);
          }
        });
      }
    }
  }

  /**
   * shutdownNow interrupts running fetches and drops queued ones; the callbacks of dropped tasks
   * are never called.
   */
  public static synchronized void resetExecutor() {
    if (exec != null && !exec.isShutdown()) {
      exec.shutdownNow();
    }
    exec = Executors.newFixedThreadPool(20);
  }

  public static void resetNotExistUrlSet() {
    notExistFileSet.clear();
  }

  /**
   * A null URL is ignored with no callback. A known-bad URL gets onError right away on the
   * caller's thread, not on the handler.
   */
  public static void getImage(ImageCallback callback, String url, boolean cacheable) {
    if (url != null) {
      // url exist
      if (notExistFileSet.contains(url)) {
        // url already not exist
        callback.onError(new PPException("not exist url:" + url));
        return;
      }
      ImageApiCallback apiCallback = new ImageApiCallback(callback, url, cacheable);
      ImageGetRunnable runnable =
          new ImageGetRunnable(url, cacheable, apiCallback, PPCore.getInstance().getHandler());
      exec.execute(runnable);
    }
  }

  /**
   * Saves the given file under the URL's cache key, so a later cacheable getImage for that URL
   * reads it without downloading.
   */
  public static void putProfileImage(File f, String url) {
    if (url != null) {
      Cache.saveFile(Cache.getCacheFileName(url), f);
    }
  }

  /**
   * Opens two streams because the bounds pass in decodeStream reads through the first one.
   */
  public static Bitmap decodeFile(File file) throws Exception {
    FileInputStream fis1 = new FileInputStream(file);
    FileInputStream fis2 = new FileInputStream(file);
    try {
      return decodeStream(fis1, fis2);
    } catch (Exception e) {
      throw e;
    } finally {
      Util.closeQuietly(fis1);
      Util.closeQuietly(fis2);
    }
  }

  private static final int DEFAULT_COOR[] = new int[] {IMAGE_MAX_SIZE, IMAGE_MAX_SIZE};
  private static final int DEFAULT_PROCESS_COOR[] =
      new int[] {IMAGE_MAX_SIZE * 9, IMAGE_MAX_SIZE * 9};

  /**
   * Returns null if the temp file cannot be created; if compressing fails later, the file returned
   * may be incomplete. PNG ignores the quality value of 100.
   */
  public static File createTempPngFile(Bitmap bitmap) {
    File file = null;
    FileOutputStream fos = null;
    BufferedOutputStream bop = null;
    try {
      file = File.createTempFile("upload_img", ".png", Cache.getTmpDir());
      fos = new FileOutputStream(file);
      bop = new BufferedOutputStream(fos);
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, bop);
      bop.flush();
    } catch (Exception e) {
      PPLog.w("pplus", "create resized temp image file failed", e);
    } finally {
      Util.closeQuietly(bop);
      Util.closeQuietly(fos);
    }
    return file;
  }

  public static Bitmap decodeStream(InputStream is1, InputStream is2) throws Exception {
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeStream(is1, null, options);
    PPLog.d("pplus_ui", "decodeFile before:" + options.outWidth + "," + options.outHeight);
    int scale = 1;
    if (options.outHeight > DEFAULT_PROCESS_COOR[1] || options.outWidth > DEFAULT_PROCESS_COOR[0]) {
      // The sample size is a power of two near the ratio to 972. For example, with a 4000x3000
      // image, log(972/4000)/log(0.5) ≈ 2.04, which rounds to 2, so scale is 4 and the decode is
      // about 1000x750.
      scale =
          (int) Math.pow(2., (int) Math.round(Math.log(DEFAULT_PROCESS_COOR[0]
              / (double) Math.max(options.outHeight, options.outWidth))
              / Math.log(0.5)));
    }
    // Uses fresh Options so inJustDecodeBounds is false and the second pass decodes real pixels.
    options = new BitmapFactory.Options();
    options.inSampleSize = scale;

    Bitmap tempBitmap = BitmapFactory.decodeStream(is2, null, options);
    PPLog.d("pplus_ui", "on decodeFile, image:" + tempBitmap.getWidth() + ","
        + tempBitmap.getHeight() + ",scale?" + scale);
    return tempBitmap;
  }

  /**
   * if not only resize, but also crop, option required.
   * 
   * @param options
   *          [0] width [1] height
   */
  public static Bitmap resize(Bitmap bitmap, Integer orientation, int options[]) {
    // Returns null for a null bitmap. A null orientation counts as 0, and null options mean the
    // 108x108 target.
    if (bitmap == null) {
      return null;
    }
    // if orientation is null, set to 0.
    if (orientation == null) {
      orientation = 0;
    }
    int oriW = bitmap.getWidth();
    int oriH = bitmap.getHeight();

    // if options is null value, set to default constant.
    if (options == null) {
      options = DEFAULT_COOR;
    }

    int width = options[0];
    int height = options[1];

    // Compares aspect ratios by cross-multiplying, with no division: oriDiff > targetDiff means
    // the source is taller than the target shape.
    int oriDiff = oriH * width;
    int targetDiff = oriW * height;
    // if orientation is available, don't compare only ratio
    if (orientation == 0) {
      // if same size
      if (oriW == width && oriH == height) {
        return bitmap;
      }
      // if same ratio
      if (oriDiff == targetDiff) {
        bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        return bitmap;
      }

      // if too small difference between ori ratio and target ratio
      int maxH = oriH * height;
      // Stretches without cropping when width/height and oriW/oriH differ by less than 0.01.
      if (Math.abs(oriDiff - targetDiff) < maxH * 0.01) {
        bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        return bitmap;
      }
    }
    float oriTop = 0;
    float oriLeft = 0;
    /*
     * if ORI ratio is too much horizontally, '> ' if ORI ratio is too much vertically, '<'
     */
    Matrix matrix = new Matrix();
    // For example, a 200x400 bitmap resized to 108x108 gives scale 0.54 and oriTop (400 - 200) *
    // 0.5 = 100, so the middle 200x200 square becomes 108x108.
    if (oriDiff > targetDiff) {
      float scale = width / (float) oriW;
      matrix.setScale(scale, scale);
      // crop the height around its center
      oriTop = (oriH - height / scale) * 0.5f;
    } else {
      float scale = height / (float) oriH;
      matrix.setScale(scale, scale);
      // crop the width around its center
      oriLeft = (oriW - width / scale) * 0.5f;
    }
    // Rotation is applied after scaling, so for 90 or 270 degrees the result's width and height
    // come out swapped.
    matrix.postRotate(orientation);
    PPLog.d("pplus_ui", "ImageGetter.resize: orig coor:" + oriW + "," + oriH + " ==> target coor:"
        + width + "," + height);
    bitmap =
        Bitmap.createBitmap(bitmap, (int) (oriLeft + 0.4f), (int) (oriTop + 0.4f),
            (int) (oriW - oriLeft * 2), (int) (oriH - oriTop * 2), matrix, true);
    PPLog.d("pplus_ui", "ImageGetter.resize result: coor:" + bitmap.getWidth() + ","
        + bitmap.getHeight());
    return bitmap;
  }

  /** Forgets the URLs that failed, so their images are fetched again. */
  public static void clear() {
    resetNotExistUrlSet();
  }

  /** Deletes a temporary image file made by createTempPngFile. */
  public static void clearTempFile(File file) {
    // Ignores null or missing files and only logs a failed delete.
    if (file != null && file.exists() && !file.delete()) {
      PPLog.w("pplus_ui", "temp file not deleted: " + file);
    }
  }
}
