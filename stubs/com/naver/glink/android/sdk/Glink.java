package com.naver.glink.android.sdk;

import android.app.Activity;

import com.naver.glink.android.sdk.ui.tabs.TabNavigator;

/**
 * Stand-in for the outside community SDK's entry class (com.naver.glink.android.sdk.Glink), which can't be had:
 * only the members this project calls.
 */
public class Glink {

  public interface OnLoggedInListener {
    void onLoggedIn(boolean isSynced);
  }

  /** Opens the community's notice board over activity; the stand-in has no board screen, so it only takes the host. */
  public static void startNotice(Activity activity) {
    TabNavigator.setHost(activity);
  }

  /** Opens one community article over activity. */
  public static void startArticle(Activity activity, int articleId) {
    TabNavigator.setHost(activity);
    TabNavigator.showArticle(articleId);
  }
}
