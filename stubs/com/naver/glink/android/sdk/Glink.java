package com.naver.glink.android.sdk;

/**
 * Stand-in for the outside community SDK's entry class (com.naver.glink.android.sdk.Glink), which can't be had:
 * only the members this project calls.
 */
public class Glink {

  public interface OnLoggedInListener {
    void onLoggedIn(boolean isSynced);
  }
}
