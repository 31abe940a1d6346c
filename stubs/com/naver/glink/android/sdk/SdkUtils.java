package com.naver.glink.android.sdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

import java.util.Collections;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the outside community SDK's SdkUtils, which can't be had: only the members this project calls.
 */
public class SdkUtils {

  private static View customView;

  private static WebChromeClient.CustomViewCallback customViewCallback;

  /** Query options of an article page: the reader's language. */
  public static Map<String, String> articleRequestOption() {
    return Collections.singletonMap("lang", Locale.getDefault().getLanguage());
  }

  /** Shows a web page's full-screen view (a video) over the activity. */
  public static void showCustomView(Activity activity, View view, WebChromeClient.CustomViewCallback callback) {
    hideCustomView(activity);
    ((ViewGroup) activity.getWindow().getDecorView()).addView(view,
        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    customView = view;
    customViewCallback = callback;
  }

  public static void hideCustomView(Activity activity) {
    if (customView != null) {
      ((ViewGroup) customView.getParent()).removeView(customView);
      customView = null;
      customViewCallback.onCustomViewHidden();
    }
  }
}
