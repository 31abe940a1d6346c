package com.naver.glink.android.sdk.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.net.URISyntaxException;

/**
 * Stand-in for the outside community SDK's UrlOpener, which can't be had: only the members this project calls.
 */
public class UrlOpener {

  private static final String TAG = "UrlOpener";

  /** Opens a web or intent:// link in the app that takes it. */
  public static void openUrl(Context context, String url) {
    try {
      Intent intent = url.startsWith("intent://") ? Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
          : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
      context.startActivity(intent);
    } catch (URISyntaxException | ActivityNotFoundException e) {
      Log.w(TAG, "cannot open " + url, e);
    }
  }
}
